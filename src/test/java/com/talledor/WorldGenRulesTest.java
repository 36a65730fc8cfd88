/*
 * Checks how config options steer generation in deep ocean with seed 7. It covers the large_sparse
 * preset's minimum ocean depth, root depth and beach band, the master and feature switches, the
 * barrel count, and the height guards on feature origins. Each test writes its own config text
 * into a fresh temporary directory before starting, so options do not carry over between tests.
 * The land, beach and cave checks scan either the generated chunks or a fixed square, and most of
 * them skip the area around the origin that the spawn island may cover.
 */
package com.talledor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldGenRulesTest {
    /**
     * These are the shared start arguments: seed 7, radius 10, and a deep ocean biome everywhere.
     */
    private static final String[] DEEP_OCEAN = {"--seed", "7", "--radius", "10", "--biome", "minecraft:deep_ocean"};

    @Test
    void waterShallowerThanThePresetMinimumGetsNoIsland(@TempDir Path gameDir) throws Exception {
        // A deep-ocean origin here measures 31 blocks of water above it.
        MinecraftServer server = Worlds.start(gameDir, """
                [large_sparse]
                min_ocean_depth = 32
                """, DEEP_OCEAN);
        // With a spawn clearance of 100, no land at y 63 outside the spawn square shows that 31
        // blocks of water fall short of the 32-block minimum.
        assertEquals(0, Worlds.landColumns(server, 100));
    }

    @Test
    void presetDepthRootsIslandsBelowTheOceanFloor(@TempDir Path gameDir) throws Exception {
        ServerLevel level = Worlds.overworld(Worlds.start(gameDir, """
                [features]
                sub_ocean_caves_enabled = false
                [large_sparse]
                depth_min = 40
                depth_max = 40
                """, DEEP_OCEAN));
        // The floor is at y 30: only roots 40 deep reach y -5, where the terrain is deepslate.
        boolean rooted = false;
        // Scans x and z from -160 to 175 and stops at the first column whose y -5 block is not
        // deepslate; a single such column proves a root reached that depth.
        for (int x = -160; x < 176 && !rooted; x++) {
            for (int z = -160; z < 176 && !rooted; z++) {
                rooted = !level.getBlockState(new BlockPos(x, -5, z)).is(Blocks.DEEPSLATE);
            }
        }
        assertTrue(rooted);
    }

    @Test
    void presetBeachBandWidensTheShoreline(@TempDir Path narrow, @TempDir Path wide) throws Exception {
        // The two worlds differ only in beach_band, 0.0 against 0.45, and each runs in its own
        // temporary directory.
        int narrowBeach = raisedBeachColumns(Worlds.start(narrow, "[large_sparse]\nbeach_band = 0.0\n", DEEP_OCEAN));
        int wideBeach = raisedBeachColumns(Worlds.start(wide, "[large_sparse]\nbeach_band = 0.45\n", DEEP_OCEAN));
        assertTrue(wideBeach > narrowBeach, wideBeach + " against " + narrowBeach);
    }

    /** Columns outside the spawn island whose surface, above y 63, is one of the themes' beach blocks. */
    private static int raisedBeachColumns(MinecraftServer server) {
        ServerLevel level = Worlds.overworld(server);
        Set<Block> beach = Set.of(Blocks.SAND, Blocks.GRAVEL, Blocks.COARSE_DIRT, Blocks.RED_SAND, Blocks.SOUL_SAND);
        int columns = 0;
        for (int x = -160; x < 176; x++) {
            for (int z = -160; z < 176; z++) {
                // Skips the 199x199 square around the origin, where the spawn island's own beach
                // would be counted.
                if (Math.abs(x) < 100 && Math.abs(z) < 100) continue;
                int y = 100;
                while (y > 63 && !level.getBlockState(new BlockPos(x, y, z)).blocksMotion()) y--;
                if (y > 63 && beach.contains(level.getBlockState(new BlockPos(x, y, z)).getBlock())) columns++;
            }
        }
        return columns;
    }

    @Test
    void masterAndFeatureSwitchesStopIslandsBarrelsAndCaves(@TempDir Path gameDir) throws Exception {
        MinecraftServer server = Worlds.start(gameDir, """
                [global]
                enabled = false
                [features]
                sub_ocean_caves_enabled = false
                [loot]
                barrel_spawn_enabled = false
                """, DEEP_OCEAN);
        ServerLevel level = Worlds.overworld(server);
        // A clearance of 0 includes the origin, so with the master switch off even the spawn
        // island must be absent.
        assertEquals(0, Worlds.landColumns(server, 0));
        assertFalse(level.getBlockEntities().stream().anyMatch(be -> be instanceof BarrelBlockEntity));
        // At the centre column of each generated chunk, the absence of cave air from y -59 to 27
        // shows that the cave feature carved nothing.
        for (ChunkPos chunk : server.getGeneratedChunks()) {
            for (int y = -59; y < 28; y++) {
                assertFalse(level.getBlockState(new BlockPos(chunk.getMinBlockX() + 8, y, chunk.getMinBlockZ() + 8)).is(Blocks.CAVE_AIR));
            }
        }
    }

    @Test
    void barrelCountFollowsItsSettingsAndFeatureOriginsAreGuarded(@TempDir Path gameDir) throws Exception {
        ServerLevel level = Worlds.overworld(Worlds.start(gameDir, """
                [loot]
                barrel_count_min = 3
                barrel_count_max = 3
                """, "--seed", "7", "--radius", "0", "--biome", "minecraft:deep_ocean"));
        // Placing the barrel feature directly at (5000, 31, 5000) must succeed and leave exactly 3
        // barrels within 6 blocks horizontally, matching min = max = 3.
        assertTrue(TalleDorFeatures.BARREL.get().place(NoneFeatureConfiguration.INSTANCE, level, RandomSource.create(1), new BlockPos(5000, 31, 5000)));
        assertEquals(3, level.getBlockEntities().stream().filter(be -> be instanceof BarrelBlockEntity
                && Math.abs(be.getBlockPos().getX() - 5000) <= 6 && Math.abs(be.getBlockPos().getZ() - 5000) <= 6).count());

        // Origins at y 61 for the floor feature and at y -44 for the caves are refused, while y
        // -43 is accepted; each call uses its own far-off position so that earlier placements
        // cannot interfere.
        assertFalse(TalleDorFeatures.OCEAN_FLOOR.get().place(NoneFeatureConfiguration.INSTANCE, level, RandomSource.create(1), new BlockPos(6000, 61, 6000)));
        assertFalse(TalleDorFeatures.SUB_OCEAN_CAVES.get().place(NoneFeatureConfiguration.INSTANCE, level, RandomSource.create(1), new BlockPos(7000, -44, 7000)));
        assertTrue(TalleDorFeatures.SUB_OCEAN_CAVES.get().place(NoneFeatureConfiguration.INSTANCE, level, RandomSource.create(1), new BlockPos(8000, -43, 8000)));
    }
}
