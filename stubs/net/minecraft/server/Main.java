// Stand-in for Minecraft's dedicated-server entry point: --seed N --radius R --biome ID --gamedir DIR.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws IOException {
        MinecraftServer server = start(args);
        BlockPos spawn = server.getLevel(Level.OVERWORLD).getSharedSpawnPos();
        System.out.println("Done: " + server.getGeneratedChunks().size() + " chunks generated (seed "
                + server.getLevel(Level.OVERWORLD).getSeed() + "), world spawn at "
                + spawn.getX() + ", " + spawn.getY() + ", " + spawn.getZ());
    }

    /** Starts a server: the seed (random when not given), the radius in chunks (8), one biome everywhere, the game directory (run). */
    public static MinecraftServer start(String... args) throws IOException {
        long seed = new Random().nextLong();
        int radius = 8;
        String biome = null;
        Path gameDir = Path.of("run");
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--seed" -> seed = Long.parseLong(args[i + 1]);
                case "--radius" -> radius = Integer.parseInt(args[i + 1]);
                case "--biome" -> biome = args[i + 1];
                case "--gamedir" -> gameDir = Path.of(args[i + 1]);
                default -> throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        if (args.length % 2 != 0) throw new IllegalArgumentException("Option " + args[args.length - 1] + " needs a value");
        return new MinecraftServer(gameDir, seed, radius, biome).run();
    }
}
