// Stand-in for Minecraft's dedicated server: loads the mods, their configs and data packs, generates an ocean world and fires the server events.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

public class MinecraftServer {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * The server runs these 100 ticks and returns, while the game's server ticks until it is
     * stopped.
     */
    public static final int TICKS = 100;

    private final Path gameDir;
    private final int radius;
    private final ServerLevel overworld;
    private final List<ChunkPos> chunks = new ArrayList<>();

    /** biome: one ocean biome everywhere, or null for the seed-driven layout. */
    public MinecraftServer(Path gameDir, long seed, int radius, String biome) {
        this.gameDir = gameDir;
        this.radius = radius;
        this.overworld = new ServerLevel(Level.OVERWORLD, seed, biome);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return dimension.equals(Level.OVERWORLD) ? overworld : null;
    }

    public List<ChunkPos> getGeneratedChunks() {
        return chunks;
    }

    /**
     * Loads the mods (once a process) and their configs from gameDir/config, generates every chunk within
     * the radius of (0,0) with the mods' data packs, loads those chunks, starts and runs TICKS ticks.
     */
    public MinecraftServer run() throws IOException {
        List<ModContainer> mods = ModLoader.loadMods();
        List<WorldGenPack> packs = new ArrayList<>();
        for (ModContainer mod : mods) {
            for (ModConfig config : mod.getConfigs()) config.load(gameDir.resolve("config"));
            packs.add(WorldGenPack.load(mod.getRoot()));
        }
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) chunks.add(new ChunkPos(x, z));
        }
        for (ChunkPos chunk : chunks) {
            for (WorldGenPack pack : packs) pack.decorate(overworld, chunk);
        }
        for (ChunkPos chunk : chunks) NeoForge.EVENT_BUS.post(new ChunkEvent.Load(overworld, new ChunkAccess(chunk)));
        LOGGER.info("Generated {} chunks around (0,0)", chunks.size());
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
        for (int tick = 0; tick < TICKS; tick++) tick();
        return this;
    }

    public void tick() {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
