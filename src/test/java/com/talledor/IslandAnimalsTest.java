/*
 * Checks that island animals are queued rather than spawned at once. IslandAnimals.scheduleAnimals
 * records a roster for a theme and position, and the mobs appear only after ChunkEvent.Load posts
 * for the covering chunks and a server tick. Land mobs must stand on solid, dry ground with air at
 * their feet and carry the chunk-generation spawn type; theme 8's fish must end up in fluid. New
 * entities are found by slicing the level's entity list past the count taken before each step, so
 * the slicing assumes new entities are appended at the end.
 */
package com.talledor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IslandAnimalsTest {
    @Test
    void scheduledRosterSpawnsOnGroundWhenItsChunksLoad(@TempDir Path gameDir) throws Exception {
        MinecraftServer server = Worlds.start(gameDir, null, "--seed", "42", "--radius", "0", "--biome", "minecraft:ocean");
        ServerLevel level = Worlds.overworld(server);
        int before = entities(level).size();

        // The spawn island stands at (0, 0): theme 0's farm roster goes on it; themes 9 and 10 have none.
        IslandAnimals.scheduleAnimals(0, 0, level.getSeaLevel(), 0, 30, 12, RandomSource.create(9));
        IslandAnimals.scheduleAnimals(9, 0, level.getSeaLevel(), 0, 30, 12, RandomSource.create(9));
        IslandAnimals.scheduleAnimals(10, 0, level.getSeaLevel(), 0, 30, 12, RandomSource.create(9));
        // Chunks -2 through 1 on each axis cover blocks -32 through 31 around the origin; these
        // Load posts are what release the queued roster.
        for (int x = -2; x <= 1; x++) {
            for (int z = -2; z <= 1; z++) NeoForge.EVENT_BUS.post(new ChunkEvent.Load(level, new ChunkAccess(new ChunkPos(x, z))));
        }
        // Posting the load events spawns nothing by itself; the queue is drained on the following
        // tick.
        assertEquals(before, entities(level).size());
        server.tick();

        List<Entity> spawned = entities(level).subList(before, entities(level).size());
        // The roster for seed 9 must yield at least nine mobs; the message reports the actual
        // count when it falls short.
        assertTrue(spawned.size() >= 9, "spawned " + spawned.size());
        for (Entity entity : spawned) {
            assertTrue(Set.of(EntityType.SHEEP, EntityType.COW, EntityType.PIG, EntityType.CHICKEN).contains(entity.getType()));
            assertEquals(MobSpawnType.CHUNK_GENERATION, ((Mob) entity).getSpawnType());
            BlockState ground = level.getBlockState(entity.blockPosition().below());
            assertFalse(ground.isAir());
            assertTrue(ground.getFluidState().isEmpty());
            assertTrue(level.getBlockState(entity.blockPosition()).isAir());
        }

        // Theme 8's fish go into the water around the island, never onto its dry ground.
        int landed = entities(level).size();
        IslandAnimals.scheduleAnimals(8, 0, level.getSeaLevel(), 0, 100, 12, RandomSource.create(9));
        // A wider square of chunks, -4 through 3, covering blocks -64 through 63, is loaded so
        // that the water around the island is loaded as well.
        for (int x = -4; x <= 3; x++) {
            for (int z = -4; z <= 3; z++) NeoForge.EVENT_BUS.post(new ChunkEvent.Load(level, new ChunkAccess(new ChunkPos(x, z))));
        }
        server.tick();
        List<Entity> fish = entities(level).subList(landed, entities(level).size());
        assertFalse(fish.isEmpty());
        for (Entity entity : fish) {
            assertTrue(Set.of(EntityType.COD, EntityType.SALMON).contains(entity.getType()));
            assertFalse(level.getBlockState(entity.blockPosition()).getFluidState().isEmpty(), "fish at " + entity.blockPosition());
        }
    }

    /**
     * Copies the level's entity iterable into a list so it can be sized and cut with subList.
     */
    private static List<Entity> entities(ServerLevel level) {
        List<Entity> all = new ArrayList<>();
        level.getAllEntities().forEach(all::add);
        return all;
    }
}
