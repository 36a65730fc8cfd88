/*
 * Checks mod construction through ModLoader.loadMods. It expects exactly one container with the
 * mod's ID, four features registered under the talledor namespace as the expected classes, and one
 * common config bound to TalleDorConfig.SPEC under the file name the other tests write. It then
 * builds a server by hand instead of through Worlds.start, loads the config, and posts
 * ServerStartedEvent itself. The bedrock under the origin shows that the mod's registered listener
 * built the spawn island.
 */
package com.talledor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.talledor.worldgen.feature.BarrelFeature;
import com.talledor.worldgen.feature.IslandFeature;
import com.talledor.worldgen.feature.OceanFloorFeature;
import com.talledor.worldgen.feature.SubOceanCaveFeature;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadModTest {
    @Test
    void loaderConstructsTheModWhichRegistersFeaturesConfigAndListeners(@TempDir Path gameDir) throws Exception {
        List<ModContainer> mods = ModLoader.loadMods();
        assertEquals(1, mods.size());
        ModContainer mod = mods.get(0);
        assertEquals(TalleDor.MOD_ID, mod.getModId());

        assertInstanceOf(IslandFeature.class, feature("island"));
        assertInstanceOf(BarrelFeature.class, feature("ocean_barrel"));
        assertInstanceOf(OceanFloorFeature.class, feature("ocean_floor_decoration"));
        assertInstanceOf(SubOceanCaveFeature.class, feature("sub_ocean_caves"));
        // The registry entry must be the very object held by TalleDorFeatures.ISLAND, not a second
        // instance.
        assertSame(TalleDorFeatures.ISLAND.get(), feature("island"));

        assertEquals(1, mod.getConfigs().size());
        ModConfig config = mod.getConfigs().get(0);
        assertEquals(ModConfig.Type.COMMON, config.getType());
        assertSame(TalleDorConfig.SPEC, config.getSpec());
        assertEquals("talledor-common.toml", config.getFileName());

        // Loads the config from the test's config directory before any world is created or any
        // event is posted.
        config.load(gameDir.resolve("config"));
        MinecraftServer server = new MinecraftServer(gameDir, 1L, 0, "minecraft:ocean");
        ServerLevel level = Worlds.overworld(server);
        // Posting the event by hand runs the mod's started listener; bedrock at y 33 and 34 below
        // the origin is the sign that the island was built.
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        assertTrue(level.getBlockState(new BlockPos(0, 33, 0)).is(Blocks.BEDROCK));
        assertTrue(level.getBlockState(new BlockPos(0, 34, 0)).is(Blocks.BEDROCK));
    }

    /**
     * Looks up a feature by path in the talledor namespace; the result is typed Object so
     * assertInstanceOf and assertSame can take it directly.
     */
    private static Object feature(String name) {
        return BuiltInRegistries.FEATURE.get(ResourceLocation.parse("talledor:" + name));
    }
}
