/*
 * Checks the loot queue filled by IslandAnimals.scheduleLoot. A scheduled container is filled only
 * after a ChunkEvent.Load for its chunk in the overworld and a following server tick; a load of
 * the same chunk in the nether changes nothing. The second test shows that each tick drains at
 * most 64 chunks of queued work and leaves the rest for later ticks. All containers sit far from
 * the origin, away from the spawn island's own chests and spawners.
 */
package com.talledor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QueuedLootTest {
    @Test
    void queuedContainersAreFilledAfterTheirOverworldChunkLoadsAndATick(@TempDir Path gameDir) throws Exception {
        MinecraftServer server = Worlds.start(gameDir, null, "--seed", "5", "--radius", "0", "--biome", "minecraft:ocean");
        ServerLevel overworld = Worlds.overworld(server);
        ServerLevel nether = new ServerLevel(Level.NETHER, 5L, "minecraft:ocean");

        // Both positions fall in chunk (100, 100), since 1600 / 16 and 1602 / 16 are both 100, so
        // a single load event covers them.
        BlockPos chestPos = new BlockPos(1600, 50, 1600), spawnerPos = new BlockPos(1602, 50, 1600);
        // The same blocks go into both dimensions, so a fill in the wrong dimension would show up
        // in the nether copies.
        for (ServerLevel level : new ServerLevel[] {overworld, nether}) {
            level.setBlock(chestPos, Blocks.CHEST.defaultBlockState(), 3);
            level.setBlock(spawnerPos, Blocks.SPAWNER.defaultBlockState(), 3);
        }
        // Scheduling alone does not fill anything; the chest is still empty after both the nether
        // load and the overworld load.
        IslandAnimals.scheduleLoot(chestPos, IslandAnimals.ContainerType.CAVE_CHEST, 0, 11L);
        IslandAnimals.scheduleLoot(spawnerPos, IslandAnimals.ContainerType.CAVE_SPAWNER, 7, 12L);

        // A nether load of the same chunk position, followed by a tick, must leave the nether
        // chest empty and its spawner without a mob.
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(nether, new ChunkAccess(new ChunkPos(chestPos))));
        server.tick();
        assertTrue(((ChestBlockEntity) nether.getBlockEntity(chestPos)).isEmpty());
        assertNull(((SpawnerBlockEntity) nether.getBlockEntity(spawnerPos)).getEntityType());

        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(overworld, new ChunkAccess(new ChunkPos(chestPos))));
        ChestBlockEntity chest = (ChestBlockEntity) overworld.getBlockEntity(chestPos);
        // Even after the overworld load the chest stays empty, because filling waits for the tick.
        assertTrue(chest.isEmpty());
        server.tick();
        assertFalse(chest.isEmpty());
        assertEquals(EntityType.BLAZE, ((SpawnerBlockEntity) overworld.getBlockEntity(spawnerPos)).getEntityType());
        // The nether chest stays empty after the overworld fill, so only the overworld copy
        // received loot.
        assertTrue(((ChestBlockEntity) nether.getBlockEntity(chestPos)).isEmpty());
    }

    @Test
    void atMostSixtyFourChunksOfWorkAreDrainedPerTick(@TempDir Path gameDir) throws Exception {
        MinecraftServer server = Worlds.start(gameDir, null, "--seed", "5", "--radius", "0", "--biome", "minecraft:ocean");
        ServerLevel level = Worlds.overworld(server);
        // There are 65 chests, one more than the per-tick limit.
        BlockPos[] chests = new BlockPos[65];
        for (int i = 0; i < chests.length; i++) {
            // Each chest lies 16 blocks further along x, so chest i sits alone in chunk x 200 + i;
            // for example, i = 64 gives x 4224, which is chunk 264.
            chests[i] = new BlockPos(3200 + 16 * i, 50, 3200);
            level.setBlock(chests[i], Blocks.CHEST.defaultBlockState(), 3);
            // The index i, widened to long, serves as each chest's last argument, so every chest
            // gets a different value.
            IslandAnimals.scheduleLoot(chests[i], IslandAnimals.ContainerType.OCEAN_CHEST, 0, i);
            NeoForge.EVENT_BUS.post(new ChunkEvent.Load(level, new ChunkAccess(new ChunkPos(chests[i]))));
        }
        // Chest 63, the 64th chunk loaded, is filled on the first tick, while chest 64, the 65th,
        // waits for the second tick, so chunks are drained in load order up to 64 per tick.
        server.tick();
        assertFalse(((ChestBlockEntity) level.getBlockEntity(chests[63])).isEmpty());
        assertTrue(((ChestBlockEntity) level.getBlockEntity(chests[64])).isEmpty());
        server.tick();
        assertFalse(((ChestBlockEntity) level.getBlockEntity(chests[64])).isEmpty());
    }
}
