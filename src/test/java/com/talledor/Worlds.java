package com.talledor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/** Starts the stand-in server as the README does, with a config file written first when one is given. */
final class Worlds {
    private Worlds() {}

    static MinecraftServer start(Path gameDir, String config, String... args) throws IOException {
        // With no config text, any existing file is left as it is and start writes the defaults.
        if (config != null) {
            Files.createDirectories(gameDir.resolve("config"));
            Files.writeString(gameDir.resolve("config/talledor-common.toml"), config);
        }
        // --gamedir and its path go in front of the caller's arguments: for two arguments, all
        // holds 4.
        String[] all = new String[args.length + 2];
        all[0] = "--gamedir";
        all[1] = gameDir.toString();
        System.arraycopy(args, 0, all, 2, args.length);
        return Main.start(all);
    }

    static ServerLevel overworld(MinecraftServer server) {
        return server.getLevel(Level.OVERWORLD);
    }

    /** Columns of the generated chunks, outside the square around (0,0) that the spawn island may cover, with land at y 63. */
    static int landColumns(MinecraftServer server, int spawnClearance) {
        ServerLevel level = overworld(server);
        int land = 0;
        for (ChunkPos chunk : server.getGeneratedChunks()) {
            for (int x = chunk.getMinBlockX(); x < chunk.getMinBlockX() + 16; x++) {
                for (int z = chunk.getMinBlockZ(); z < chunk.getMinBlockZ() + 16; z++) {
                    // With clearance 0 no column is skipped; with 100, the square |x| < 100 and
                    // |z| < 100 is skipped.
                    if (Math.abs(x) < spawnClearance && Math.abs(z) < spawnClearance) continue;
                    // A solid block at y 63 counts as land in that column.
                    if (level.getBlockState(new BlockPos(x, 63, z)).blocksMotion()) land++;
                }
            }
        }
        return land;
    }
}
