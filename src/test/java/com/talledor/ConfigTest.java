/*
 * Checks the common TOML config in both directions. When no file exists, a world start writes one
 * with every section, and each option's comment, default and range. When a file exists, valid
 * values are read, invalid ones fall back to their defaults, and the file is rewritten with the
 * corrected values. Each test starts a fresh server in its own JUnit temporary directory through
 * Worlds.start.
 */
package com.talledor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {
    @Test
    void missingFileIsWrittenWithEveryOptionItsCommentAndDefault(@TempDir Path gameDir) throws Exception {
        // A null config means no file is written before the start, so the start itself must create
        // the file.
        Worlds.start(gameDir, null, "--seed", "3", "--radius", "0", "--biome", "minecraft:ocean");
        String written = Files.readString(gameDir.resolve("config/talledor-common.toml"));
        for (String section : new String[] {"[global]", "[spawn_island]", "[features]", "[loot]", "[archipelago]", "[large_sparse]", "[tropical]"}) {
            assertTrue(written.contains(section), section);
        }
        assertTrue(written.contains("#Generate a hidden End Portal room below the spawn island.\n\t#Default: true\n\tend_portal_enabled = true"));
        assertTrue(written.contains("#Minimum spawn island radius in blocks.\n\t#Default: 36\n\t#Range: 10 ~ 200\n\tradius_min = 36"));
        assertTrue(written.contains("barrel_rare_chance = 0.08"));
        // Counts the key = value lines, which must equal the number of options in the spec; adding
        // or removing an option changes this number.
        assertEquals(46, written.lines().filter(line -> line.matches("\\s*\\w+ = .*")).count());
    }

    @Test
    void presentFileIsReadAndBadValuesFallBackToTheirDefaults(@TempDir Path gameDir) throws Exception {
        // radius_min 5 lies below its range of 10 ~ 200 and height_min is a string, so both must
        // be replaced by defaults; end_portal_enabled false is valid and kept.
        ServerLevel level = Worlds.overworld(Worlds.start(gameDir, """
                [spawn_island]
                radius_min = 5
                height_min = "tall"
                [features]
                end_portal_enabled = false
                """, "--seed", "3", "--radius", "0", "--biome", "minecraft:ocean"));

        assertFalse(TalleDorConfig.END_PORTAL_ENABLED.get());
        assertEquals(36, TalleDorConfig.SPAWN_RADIUS_MIN.get());
        assertEquals(10, TalleDorConfig.SPAWN_HEIGHT_MIN.get());
        String rewritten = Files.readString(gameDir.resolve("config/talledor-common.toml"));
        assertTrue(rewritten.contains("radius_min = 36") && rewritten.contains("end_portal_enabled = false"));

        // With the portal off, there are no frames in the 5x5 square at y 46 and no spawner at
        // (-3, 45, -3), yet bedrock at y 33 is still placed.
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                assertFalse(level.getBlockState(new BlockPos(x, 46, z)).is(Blocks.END_PORTAL_FRAME));
            }
        }
        assertFalse(level.getBlockState(new BlockPos(-3, 45, -3)).is(Blocks.SPAWNER));
        assertTrue(level.getBlockState(new BlockPos(0, 33, 0)).is(Blocks.BEDROCK));
    }
}
