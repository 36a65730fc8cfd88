/*
 * Checks that the first world start for seed 42 builds the spawn island and that posting
 * ServerStartedEvent again changes nothing. It inspects the starter chest in column (6, 6) slot by
 * slot, including a four-page written journal, and two villagers on the shack floor beside it. It
 * also checks the end portal room below the origin, with twelve empty frames facing inward, lava,
 * a silverfish spawner and bedrock. The shared spawn must lie at the origin above sea level, on
 * solid ground. The second start compares entity and block entity counts and checks that a spawn
 * point moved by hand is kept.
 */
package com.talledor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EndPortalFrameBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpawnIslandTest {
    @Test
    void firstStartBuildsTheSpawnIslandAndASecondStartChangesNothing(@TempDir Path gameDir) throws Exception {
        // Seed 42 rolls theme 0 (classic forest) for the spawn island.
        MinecraftServer server = Worlds.start(gameDir, null, "--seed", "42", "--radius", "0", "--biome", "minecraft:ocean");
        ServerLevel level = Worlds.overworld(server);

        List<ChestBlockEntity> chests = new ArrayList<>();
        // Filters block entities by column (6, 6) at any height, so exactly one chest must stand
        // in that column.
        for (BlockEntity blockEntity : level.getBlockEntities()) {
            if (blockEntity instanceof ChestBlockEntity chest && blockEntity.getBlockPos().getX() == 6 && blockEntity.getBlockPos().getZ() == 6) chests.add(chest);
        }
        assertEquals(1, chests.size());
        ChestBlockEntity chest = chests.get(0);
        // The checks use fixed slot numbers, so moving an item within the starter kit breaks them
        // even if the item is still present.
        assertTrue(chest.getItem(0).is(Items.WOODEN_PICKAXE) && chest.getItem(21).is(Items.FISHING_ROD));
        assertTrue(chest.getItem(9).is(Items.BREAD) && chest.getItem(9).getCount() == 12);
        assertTrue(chest.getItem(12).is(Items.WHEAT_SEEDS));
        ItemStack journal = chest.getItem(17);
        assertTrue(journal.is(Items.WRITTEN_BOOK));
        WrittenBookContent book = journal.get(DataComponents.WRITTEN_BOOK_CONTENT);
        assertEquals("Stranded", book.title().raw());
        assertEquals("S.", book.author());
        assertEquals(4, book.pages().size());

        // The chest's y is taken as the shack floor height, which each villager's y must equal
        // once truncated to int.
        int shackFloor = chest.getBlockPos().getY();
        int villagers = 0;
        for (Entity entity : level.getAllEntities()) {
            if (entity.getType() != EntityType.VILLAGER) continue;
            villagers++;
            // Every villager stands at x 4.5, the middle of block 4, with z strictly between 4 and
            // 7.
            assertEquals(4.5, entity.getX());
            assertEquals(shackFloor, (int) entity.getY());
            assertTrue(entity.getZ() > 4 && entity.getZ() < 7);
        }
        assertEquals(2, villagers);

        // End portal room 18 below sea level: frames at y 46 around (0, 0), each facing the centre.
        int frames = 0;
        // Scans the 7x7 square at y 46 around the origin; frames are expected only on the ring
        // where x or z is ±2.
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                BlockState state = level.getBlockState(new BlockPos(x, 46, z));
                if (!state.is(Blocks.END_PORTAL_FRAME)) continue;
                frames++;
                assertFalse(state.getValue(EndPortalFrameBlock.HAS_EYE));
                Direction facing = state.getValue(EndPortalFrameBlock.FACING);
                // Each frame must face the centre: the frame at (0, 46, 2) needs z step -2 / 2 =
                // -1, and the frame at (-2, 46, 1) needs x step 2 / 2 = 1.
                if (Math.abs(z) == 2) assertEquals(-z / 2, facing.getStepZ());
                else assertEquals(-x / 2, facing.getStepX());
            }
        }
        // Twelve frames, three on each side of the ring.
        assertEquals(12, frames);
        assertTrue(level.getBlockState(new BlockPos(0, 44, 0)).is(Blocks.LAVA));
        assertEquals(EntityType.SILVERFISH, ((SpawnerBlockEntity) level.getBlockEntity(new BlockPos(-3, 45, -3))).getEntityType());
        assertTrue(level.getBlockState(new BlockPos(0, 33, 0)).is(Blocks.BEDROCK));

        BlockPos spawn = level.getSharedSpawnPos();
        assertEquals(0, spawn.getX());
        assertEquals(0, spawn.getZ());
        // The spawn must be above sea level, and the block at sea level under the origin must
        // block motion, so the island's ground reaches the surface at the centre.
        assertTrue(spawn.getY() > level.getSeaLevel());
        assertTrue(level.getBlockState(new BlockPos(0, level.getSeaLevel(), 0)).blocksMotion());

        int entities = count(level.getAllEntities());
        int blockEntities = level.getBlockEntities().size();
        // Moving the spawn to y 200 before the repeat event shows whether the handler resets it;
        // the spawn must stay at y 200.
        level.setDefaultSpawnPos(new BlockPos(0, 200, 0), 0f);
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        assertEquals(entities, count(level.getAllEntities()));
        assertEquals(blockEntities, level.getBlockEntities().size());
        assertEquals(new BlockPos(0, 200, 0), level.getSharedSpawnPos());
    }

    /**
     * Counts the elements of an iterable, since the level's entities are not exposed as a
     * collection.
     */
    private static int count(Iterable<Entity> entities) {
        int n = 0;
        for (Entity ignored : entities) n++;
        return n;
    }
}
