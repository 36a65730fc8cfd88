// Stand-in for the game's data-pack loading and feature decoration: configured and placed features and NeoForge biome modifiers from a mod's data/.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

/**
 * Only neoforge:add_features modifiers, the ocean biomes of ServerLevel with the two ocean tags,
 * and four placement modifier types are known, and anything else stops the load, where the game
 * supports many more of each.
 */
public final class WorldGenPack {
    /** The game's decoration steps, in the order they run. */
    public static final List<String> STEPS = List.of("raw_generation", "lakes", "local_modifications",
            "underground_structures", "surface_structures", "strongholds", "underground_ores",
            "underground_decoration", "fluid_springs", "vegetal_decoration", "top_layer_modification");

    /** A placed feature: its configured feature, its placement modifiers and the biomes that add it. */
    public record PlacedFeature(String id, ConfiguredFeature<?, ?> feature, List<JsonObject> placement, Set<String> biomes) {}

    /** A biome modifier of type neoforge:add_features. */
    public record AddFeatures(String id, Set<String> biomes, List<PlacedFeature> features, int step) {}

    private final Map<String, ConfiguredFeature<?, ?>> configured = new LinkedHashMap<>();
    private final Map<String, PlacedFeature> placed = new LinkedHashMap<>();
    private final List<AddFeatures> modifiers = new ArrayList<>();

    public Map<String, ConfiguredFeature<?, ?>> configuredFeatures() { return configured; }
    public Map<String, PlacedFeature> placedFeatures() { return placed; }
    public List<AddFeatures> biomeModifiers() { return modifiers; }

    /** Reads data/<namespace>/… under the mod root; a bad file stops the load with an error that names it. */
    public static WorldGenPack load(Path root) throws IOException {
        WorldGenPack pack = new WorldGenPack();
        Path data = root.resolve("data");
        read(data, "worldgen/configured_feature", (id, json) -> pack.configured.put(id, configure(json)));
        read(data, "worldgen/placed_feature", (id, json) -> {
            // The feature must be an id string, whereas the game also accepts a configured feature
            // written inline here.
            ConfiguredFeature<?, ?> feature = pack.configured.get(json.get("feature").getAsString());
            if (feature == null) throw new IllegalArgumentException("Unknown configured feature " + json.get("feature"));
            List<JsonObject> placement = new ArrayList<>();
            for (JsonElement modifier : json.getAsJsonArray("placement")) placement.add(checkPlacement(modifier.getAsJsonObject()));
            pack.placed.put(id, new PlacedFeature(id, feature, placement, new HashSet<>()));
        });
        read(data, "neoforge/biome_modifier", (id, json) -> {
            if (!json.get("type").getAsString().equals("neoforge:add_features")) throw new IllegalArgumentException("Unknown biome modifier type " + json.get("type"));
            int step = STEPS.indexOf(json.get("step").getAsString());
            if (step < 0) throw new IllegalArgumentException("Unknown step " + json.get("step"));
            Set<String> biomes = biomes(json.get("biomes"));
            List<PlacedFeature> features = new ArrayList<>();
            for (JsonElement feature : list(json.get("features"))) {
                // A tag such as #ns:path is looked up here as a plain id and fails, whereas the
                // game's holder sets accept tags.
                PlacedFeature placedFeature = pack.placed.get(feature.getAsString());
                if (placedFeature == null) throw new IllegalArgumentException("Unknown placed feature " + feature);
                placedFeature.biomes().addAll(biomes);
                features.add(placedFeature);
            }
            pack.modifiers.add(new AddFeatures(id, biomes, features, step));
        });
        pack.modifiers.sort(Comparator.comparingInt(AddFeatures::step));
        return pack;
    }

    private interface Entry {
        void accept(String id, JsonObject json);
    }

    private static void read(Path data, String kind, Entry entry) throws IOException {
        if (!Files.isDirectory(data)) return;
        List<Path> files = new ArrayList<>();
        try (Stream<Path> namespaces = Files.list(data)) {
            for (Path folder : (Iterable<Path>) namespaces.map(ns -> ns.resolve(kind)).filter(Files::isDirectory)::iterator) {
                try (Stream<Path> walk = Files.walk(folder)) {
                    walk.filter(f -> f.toString().endsWith(".json")).forEach(files::add);
                }
            }
        }
        files.sort(Comparator.comparing(Path::toString));
        for (Path file : files) {
            String relative = data.relativize(file).toString().replace('\\', '/'); // <namespace>/<kind>/<path>.json
            String namespace = relative.substring(0, relative.indexOf('/'));
            String id = namespace + ":" + relative.substring(namespace.length() + kind.length() + 2, relative.length() - ".json".length());
            try (Reader reader = Files.newBufferedReader(file)) {
                entry.accept(id, JsonParser.parseReader(reader).getAsJsonObject());
            } catch (RuntimeException e) {
                throw new IllegalStateException("Bad data pack file " + data.getParent().relativize(file) + ": " + e.getMessage(), e);
            }
        }
    }

    private static ConfiguredFeature<?, ?> configure(JsonObject json) {
        Feature<?> feature = BuiltInRegistries.FEATURE.get(ResourceLocation.parse(json.get("type").getAsString()));
        if (feature == null) throw new IllegalArgumentException("Unknown feature type " + json.get("type"));
        return configure(feature, json.get("config"));
    }

    private static <FC extends FeatureConfiguration> ConfiguredFeature<FC, Feature<FC>> configure(Feature<FC> feature, JsonElement config) {
        return new ConfiguredFeature<>(feature, feature.codec().parse(config));
    }

    private static JsonObject checkPlacement(JsonObject modifier) {
        switch (modifier.get("type").getAsString()) {
            case "minecraft:rarity_filter" -> {
                if (modifier.get("chance").getAsInt() < 1) throw new IllegalArgumentException("Chance below 1: " + modifier);
            }
            case "minecraft:heightmap" -> Heightmap.Types.valueOf(modifier.get("heightmap").getAsString());
            case "minecraft:in_square", "minecraft:biome" -> { }
            default -> throw new IllegalArgumentException("Unknown placement modifier " + modifier.get("type"));
        }
        return modifier;
    }

    private static JsonArray list(JsonElement element) {
        if (element.isJsonArray()) return element.getAsJsonArray();
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    /** A biome id, a list of them, or the tags #minecraft:is_ocean and #minecraft:is_deep_ocean. */
    private static Set<String> biomes(JsonElement element) {
        Set<String> biomes = new HashSet<>();
        for (JsonElement biome : list(element)) {
            String id = biome.getAsString();
            if (id.equals("#minecraft:is_ocean")) biomes.addAll(ServerLevel.OCEAN_BIOMES);
            else if (id.equals("#minecraft:is_deep_ocean")) ServerLevel.OCEAN_BIOMES.stream().filter(b -> b.contains("deep_")).forEach(biomes::add);
            else if (ServerLevel.OCEAN_BIOMES.contains(id)) biomes.add(id);
            else throw new IllegalArgumentException("Unknown biome " + id);
        }
        return biomes;
    }

    /** Runs, in step order, each placed feature that a modifier adds to the chunk's biome. */
    public void decorate(ServerLevel level, ChunkPos chunk) {
        String biome = level.getBiome(chunk);
        for (AddFeatures modifier : modifiers) {
            if (!modifier.biomes().contains(biome)) continue;
            for (PlacedFeature feature : modifier.features()) {
                // This seed mixes the world seed, the chunk and the feature id in the stub's own
                // way rather than using the game's decoration seed, so placements differ from the
                // game's for the same world seed.
                long seed = level.getSeed() ^ chunk.x() * 341873128712L ^ chunk.z() * 132897987541L ^ feature.id().hashCode() * 0x9E3779B97F4A7C15L;
                place(feature, level, RandomSource.create(seed), chunk);
            }
        }
    }

    private static boolean place(PlacedFeature feature, ServerLevel level, RandomSource random, ChunkPos chunk) {
        BlockPos pos = new BlockPos(chunk.getMinBlockX(), 0, chunk.getMinBlockZ());
        for (JsonObject modifier : feature.placement()) {
            switch (modifier.get("type").getAsString()) {
                case "minecraft:rarity_filter" -> {
                    if (random.nextFloat() >= 1.0f / modifier.get("chance").getAsInt()) return false;
                }
                case "minecraft:in_square" -> pos = pos.offset(random.nextInt(16), 0, random.nextInt(16));
                case "minecraft:heightmap" -> {
                    int y = level.getHeight(Heightmap.Types.valueOf(modifier.get("heightmap").getAsString()), pos.getX(), pos.getZ());
                    if (y <= level.getMinBuildHeight()) return false;
                    pos = new BlockPos(pos.getX(), y, pos.getZ());
                }
                default -> { // minecraft:biome: the biome at the position must be one that adds the feature
                    if (!feature.biomes().contains(level.getBiome(new ChunkPos(pos)))) return false;
                }
            }
        }
        return feature.feature().place(level, random, pos);
    }
}
