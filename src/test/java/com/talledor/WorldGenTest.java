/*
 * Checks the mod's worldgen data and its results. Most tests read one shared deep-ocean world for
 * seed 7, built once in @BeforeAll. The data pack test decodes the mod's configured features,
 * placed features and biome modifiers, then checks the ocean biomes each placed feature targets
 * and the order of the modifiers. The other tests scan the generated chunks for islands sized by
 * their config, barrels floating on water with loot, and floor structures at y 31 with filled
 * chests and a drowned spawner. They also look for caves below the floor whose ores switch to
 * deepslate variants with depth.
 */
package com.talledor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.WorldGenPack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldGenTest {
    private static final String DEEP = "minecraft:deep_ocean";
    /**
     * One server is shared by the whole class; the tests only read it, so they do not depend on
     * the order in which they run.
     */
    private static MinecraftServer deepOcean;

    @BeforeAll
    static void generateDeepOcean(@TempDir Path gameDir) throws Exception {
        deepOcean = Worlds.start(gameDir, null, "--seed", "7", "--radius", "10", "--biome", DEEP);
    }

    @Test
    void dataPackDecodesAndEachModifierAddsExistingFeaturesToItsOceans() throws Exception {
        WorldGenPack pack = WorldGenPack.load(ModLoader.loadMods().get(0).getRoot());
        assertEquals(6, pack.configuredFeatures().size());
        assertEquals(6, pack.placedFeatures().size());
        assertEquals(6, pack.biomeModifiers().size());
        // The large_sparse_island entry must point at the same Feature object that is registered
        // under ISLAND's ID.
        assertEquals(BuiltInRegistries.FEATURE.get(TalleDorFeatures.ISLAND.getId()), pack.configuredFeatures().get("talledor:large_sparse_island").feature());
        assertEquals(Set.of("minecraft:ocean", "minecraft:cold_ocean", "minecraft:frozen_ocean"), biomesOf(pack, "talledor:archipelago_island"));
        assertEquals(Set.of(DEEP, "minecraft:deep_cold_ocean", "minecraft:deep_frozen_ocean", "minecraft:deep_lukewarm_ocean"), biomesOf(pack, "talledor:large_sparse_island"));
        assertEquals(Set.of("minecraft:warm_ocean", "minecraft:lukewarm_ocean"), biomesOf(pack, "talledor:tropical_island"));
        // The barrel feature lists nine biomes, more than any of the three island features.
        assertEquals(9, biomesOf(pack, "talledor:ocean_barrel").size());
        // Takes the first feature ID of each modifier in pack order: caves must come first and
        // barrels last, at index 5.
        List<String> steps = new ArrayList<>();
        pack.biomeModifiers().forEach(modifier -> steps.add(modifier.features().get(0).id()));
        assertEquals("talledor:sub_ocean_caves", steps.get(0));
        assertEquals("talledor:ocean_barrel", steps.get(5));
    }

    @Test
    void largeSparseIslandsInDeepOceanAreSizedByTheirConfig(@TempDir Path gameDir) throws Exception {
        // Counts land outside a 100-block clearance in the default world, then in a world whose
        // large_sparse radius is fixed at 6.
        int land = Worlds.landColumns(deepOcean, 100);
        int smallLand = Worlds.landColumns(Worlds.start(gameDir, """
                [large_sparse]
                radius_min = 6
                radius_max = 6
                """, "--seed", "7", "--radius", "10", "--biome", DEEP), 100);
        assertTrue(smallLand > 0, "no small island");
        // Default-sized islands must cover more than four times the land of the radius-6 islands,
        // and the small world must still have some land.
        assertTrue(land > 4 * smallLand, land + " land columns against " + smallLand);
    }

    @Test
    void barrelsFloatOnTheTopWaterAndHoldLootOnceLoaded() {
        ServerLevel level = Worlds.overworld(deepOcean);
        int barrels = 0, filled = 0;
        for (BlockEntity blockEntity : level.getBlockEntities()) {
            if (!(blockEntity instanceof BarrelBlockEntity barrel)) continue;
            barrels++;
            BlockPos pos = barrel.getBlockPos();
            // Each barrel must have water directly below it and none above it, so it sits on the
            // top layer of water.
            assertTrue(level.getBlockState(pos.below()).is(Blocks.WATER));
            assertFalse(level.getBlockState(pos.above()).is(Blocks.WATER));
            // Only some barrels need loot: the test requires at least one filled barrel, not all
            // of them.
            if (!barrel.isEmpty()) filled++;
        }
        assertTrue(barrels > 0);
        assertTrue(filled > 0);
    }

    @Test
    void oceanFloorStructuresStandOnTheFloorWithTheirChestsFilled() {
        ServerLevel level = Worlds.overworld(deepOcean);
        // These are the blocks any floor structure may use; y 31 is the layer just above the y 30
        // floor.
        Set<Block> structure = Set.of(Blocks.KELP, Blocks.MAGMA_BLOCK, Blocks.SOUL_SAND, Blocks.PRISMARINE,
                Blocks.PRISMARINE_BRICKS, Blocks.DARK_PRISMARINE, Blocks.STONE_BRICKS, Blocks.MOSSY_STONE_BRICKS,
                Blocks.GRAVEL, Blocks.OAK_PLANKS, Blocks.SPRUCE_LOG, Blocks.BASALT, Blocks.MOSSY_COBBLESTONE);
        int found = 0;
        for (ChunkPos chunk : deepOcean.getGeneratedChunks()) {
            for (int x = chunk.getMinBlockX(); x < chunk.getMinBlockX() + 16; x++) {
                for (int z = chunk.getMinBlockZ(); z < chunk.getMinBlockZ() + 16; z++) {
                    if (Math.abs(x) < 100 && Math.abs(z) < 100) continue;
                    if (structure.contains(level.getBlockState(new BlockPos(x, 31, z)).getBlock())) found++;
                }
            }
        }
        assertTrue(found > 0);
        // Floor structure chests sit between y 29 and 39 and must hold loot, and a drowned spawner
        // must sit exactly at y 31.
        assertTrue(level.getBlockEntities().stream().anyMatch(be -> be instanceof ChestBlockEntity chest
                && be.getBlockPos().getY() > 28 && be.getBlockPos().getY() < 40 && !chest.isEmpty()));
        assertTrue(level.getBlockEntities().stream().anyMatch(be -> be instanceof SpawnerBlockEntity spawner
                && spawner.getEntityType() == EntityType.DROWNED && be.getBlockPos().getY() == 31));
    }

    @Test
    void subOceanCavesAreCarvedBelowTheFloorWithOresAndDungeons() {
        ServerLevel level = Worlds.overworld(deepOcean);
        int shallowOres = 0, deepOres = 0;
        for (ChunkPos chunk : deepOcean.getGeneratedChunks()) {
            for (int x = chunk.getMinBlockX(); x < chunk.getMinBlockX() + 16; x++) {
                for (int z = chunk.getMinBlockZ(); z < chunk.getMinBlockZ() + 16; z++) {
                    // Scans y -59 to 27, the range below the ocean floor where the caves are
                    // carved.
                    for (int y = -59; y < 28; y++) {
                        BlockPos pos = new BlockPos(x, y, z);
                        String name = BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock()).path();
                        // Only ore blocks that touch cave air count, so ores left unexposed in
                        // solid rock are ignored.
                        if (!name.endsWith("_ore") || !nextToCaveAir(level, pos)) continue;
                        // From y -4 to 4 either variant passes; at y 5 and above ores must be
                        // plain, and at y -5 and below they must be deepslate.
                        if (y >= 5) {
                            assertFalse(name.startsWith("deepslate_"), name + " at " + pos);
                            shallowOres++;
                        } else if (y <= -5) {
                            assertTrue(name.startsWith("deepslate_"), name + " at " + pos);
                            deepOres++;
                        }
                    }
                }
            }
        }
        assertTrue(shallowOres > 0 && deepOres > 0, shallowOres + " ores above y 5, " + deepOres + " below y -5");
        // Dungeons below y 28 must include at least one chest with loot and a spawner with a mob
        // set.
        assertTrue(level.getBlockEntities().stream().anyMatch(be -> be instanceof ChestBlockEntity chest
                && be.getBlockPos().getY() < 28 && !chest.isEmpty()));
        assertTrue(level.getBlockEntities().stream().anyMatch(be -> be instanceof SpawnerBlockEntity spawner
                && be.getBlockPos().getY() < 28 && spawner.getEntityType() != null));
    }

    /**
     * Checks all six neighbours, including above and below.
     */
    private static boolean nextToCaveAir(ServerLevel level, BlockPos pos) {
        for (Direction direction : Direction.values()) {
            if (level.getBlockState(pos.relative(direction)).is(Blocks.CAVE_AIR)) return true;
        }
        return false;
    }

    /**
     * Asserts that the placed feature exists before reading its biomes, so an unknown ID fails the
     * assertion instead of throwing.
     */
    private static Set<String> biomesOf(WorldGenPack pack, String placedFeature) {
        WorldGenPack.PlacedFeature feature = pack.placedFeatures().get(placedFeature);
        assertNotNull(feature);
        return feature.biomes();
    }
}
