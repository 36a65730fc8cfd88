// Stand-in for Minecraft's ServerLevel: a level that stores any block, block entity and entity, over an ocean terrain.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

/**
 * Untouched positions answer the ocean terrain of their chunk's biome: bedrock at the bottom (y -64),
 * deepslate below y 0, stone up to the ocean floor with a sand top (y 30 in deep oceans, y 45 in the
 * others), water up to sea level 63 (the top water block is y 62) and air above.
 */
public class ServerLevel extends Level implements WorldGenLevel {
    public static final List<String> OCEAN_BIOMES = List.of("minecraft:ocean", "minecraft:deep_ocean",
            "minecraft:cold_ocean", "minecraft:deep_cold_ocean", "minecraft:frozen_ocean", "minecraft:deep_frozen_ocean",
            "minecraft:lukewarm_ocean", "minecraft:deep_lukewarm_ocean", "minecraft:warm_ocean");
    private static final int SEA_LEVEL = 63, MIN_Y = -64, MAX_Y = 320, CELL_CHUNKS = 4;

    private final long seed;
    private final String biome;
    private final RandomSource random;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private BlockPos spawnPos = new BlockPos(0, SEA_LEVEL + 1, 0);

    /** biome: one of OCEAN_BIOMES everywhere, or null for the seed-driven layout. */
    public ServerLevel(ResourceKey<Level> dimension, long seed, String biome) {
        super(dimension);
        if (biome != null && !OCEAN_BIOMES.contains(biome)) throw new IllegalArgumentException("Not an ocean biome: " + biome);
        this.seed = seed;
        this.biome = biome;
        this.random = RandomSource.create(seed);
    }

    public long getSeed() { return seed; }
    public RandomSource getRandom() { return random; }
    @Override public int getSeaLevel() { return SEA_LEVEL; }
    @Override public int getMinBuildHeight() { return MIN_Y; }

    /** The biome of a chunk: the fixed one, or one of the nine oceans for each cell of 4 x 4 chunks. */
    public String getBiome(ChunkPos chunk) {
        if (biome != null) return biome;
        long h = seed + Math.floorDiv(chunk.x(), CELL_CHUNKS) * 0x9E3779B97F4A7C15L + Math.floorDiv(chunk.z(), CELL_CHUNKS) * 0xC2B2AE3D27D4EB4FL;
        h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
        h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
        return OCEAN_BIOMES.get((int) Math.floorMod(h ^ (h >>> 31), (long) OCEAN_BIOMES.size()));
    }

    private BlockState terrain(int x, int y, int z) {
        if (y < MIN_Y || y >= MAX_Y) return Blocks.AIR.defaultBlockState();
        if (y == MIN_Y) return Blocks.BEDROCK.defaultBlockState();
        if (y < 0) return Blocks.DEEPSLATE.defaultBlockState();
        int floor = getBiome(new ChunkPos(x >> 4, z >> 4)).contains("deep_") ? 30 : 45;
        if (y < floor) return Blocks.STONE.defaultBlockState();
        if (y == floor) return Blocks.SAND.defaultBlockState();
        return (y < SEA_LEVEL ? Blocks.WATER : Blocks.AIR).defaultBlockState();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos.asLong());
        return state != null ? state : terrain(pos.getX(), pos.getY(), pos.getZ());
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /** Replacing a block by another removes its block entity; a block that carries one gets it. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (pos.getY() < MIN_Y || pos.getY() >= MAX_Y) return false;
        long key = pos.asLong();
        if (!getBlockState(pos).is(state.getBlock())) blockEntities.remove(key);
        blocks.put(key, state);
        if (!blockEntities.containsKey(key)) {
            BlockEntity blockEntity = state.getBlock().newBlockEntity(pos, state);
            if (blockEntity != null) blockEntities.put(key, blockEntity);
        }
        return true;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos.asLong());
    }

    public Collection<BlockEntity> getBlockEntities() {
        return Collections.unmodifiableCollection(blockEntities.values());
    }

    /**
     * The type is ignored: every heightmap gives one above the top block that blocks motion,
     * whereas in the game WORLD_SURFACE and MOTION_BLOCKING also count water.
     */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = MAX_Y - 1; y >= MIN_Y; y--) {
            if (getBlockState(new BlockPos(x, y, z)).blocksMotion()) return y + 1;
        }
        return MIN_Y;
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance();
    }

    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    /**
     * Only the entity itself is added here; the game also adds its passengers.
     */
    public void addFreshEntityWithPassengers(Entity entity) {
        addFreshEntity(entity);
    }

    public Iterable<Entity> getAllEntities() {
        return Collections.unmodifiableList(entities);
    }

    public void setDefaultSpawnPos(BlockPos pos, float angle) {
        spawnPos = pos.immutable();
    }

    public BlockPos getSharedSpawnPos() {
        return spawnPos;
    }
}
