/*
 * Defers island setup work until the affected chunk actually loads. World-generation code calls
 * scheduleAnimals and scheduleLoot, which only record entries in two concurrent maps keyed by
 * chunk position. When a server-side overworld chunk loads, onChunkLoad removes that chunk's lists
 * and wraps each one in a Runnable on TICK_WORK, and onServerTick runs a bounded number of those
 * per tick. Animal entries carry only an estimated height, so spawnAnimals rescans the real column
 * before placing a mob. Loot entries carry their own seed, so the random choices for each barrel,
 * chest or spawner start from that seed rather than from the level's random.
 */
package com.talledor;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;

import org.slf4j.Logger;

/**
 * Lazy, per-chunk spawning of starter animals and filling of containers.
 * <p>
 * Spawns and loot are queued per chunk and, once the chunk loads in the
 * overworld, handed to a work queue that is drained on the server tick
 * against the real {@link net.minecraft.server.level.ServerLevel}.
 */
public final class IslandAnimals {
    /**
     * Static-only holder; all state lives in the static maps and queue below.
     */
    private IslandAnimals() {}

    /**
     * Used only for verbose config output and for exceptions caught while draining the tick queue.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * x and z are block centres (the column plus 0.5); y holds the dome estimate from
     * scheduleAnimals, but spawnAnimals ignores it and uses the height it finds in the world.
     */
    public record SpawnEntry(net.minecraft.world.entity.EntityType<?> type,
                             double x, double y, double z) {}

    /**
     * Animal spawns waiting for their chunk. computeIfAbsent creates a chunk's list on its first
     * entry, and onChunkLoad removes the whole list at once, so each queued spawn is handed off at
     * most once.
     */
    private static final ConcurrentHashMap<ChunkPos, List<SpawnEntry>> PENDING = new ConcurrentHashMap<>();

    /** Types of container content that can be deferred to chunk load time. */
    public enum ContainerType {
        /**
         * Each constant selects one branch of drainLoot, which fixes both the block entity class
         * expected at the position and how it is filled.
         */
        BARREL, CAVE_CHEST, CAVE_SPAWNER, OCEAN_CHEST, OCEAN_SPAWNER,
        SUB_CAVE_CHEST, SUB_CAVE_SPAWNER, SUB_CAVE_CHEST_BOSS, SUB_CAVE_SPAWNER_BOSS
    }
    /**
     * pos both locates the block entity and, through its chunk, chooses the PENDING_LOOT bucket;
     * seed starts a fresh RandomSource for this entry in drainLoot.
     */
    public record LootEntry(BlockPos pos, ContainerType type, int theme, long seed) {}
    /**
     * Loot work waiting for its chunk, grouped and drained the same way as PENDING.
     */
    private static final ConcurrentHashMap<ChunkPos, List<LootEntry>> PENDING_LOOT = new ConcurrentHashMap<>();

    /** Build a starter roster by theme and queue a spawn for each picked
     * position. Positions are sampled from the island's dome so animals
     * stay on the island. */
    public static void scheduleAnimals(int theme, int cx, int seaLevel, int cz,
                                       int radius, int height, RandomSource rng) {
        // Themes 9 and 10 return before any roster is built or random value drawn, so this call
        // leaves the shared rng untouched.
        if (theme == 9 || theme == 10) return; // no animals for these themes
        // The roster holds one element per animal; it and the position sampling below draw from
        // the same rng, so changing roster sizes shifts every later sampled position.
        List<EntityType<?>> roster = buildRoster(theme, rng);
        // Themes that reach the default branch of buildRoster get an empty roster and stop here.
        if (roster.isEmpty()) return;

        // Offsets are drawn from a square whose half-width is 60% of the radius, truncated to an
        // int; radius 20 gives searchR 12, so dx and dz range from -12 to 12.
        int searchR = (int) (radius * 0.60f);
        int placed = 0;

        // Each roster element gets up to 80 sampling attempts; the first accepted one is queued
        // and counted in placed, while an element with no accepted sample is dropped without
        // retry.
        for (EntityType<?> type : roster) {
            for (int tries = 0; tries < 80; tries++) {
                // nextDouble is in [0,1), so the factor is in [-1,1); the cast truncates toward
                // zero, e.g. 0.75 * 12 = 9.
                int dx = (int) ((rng.nextDouble() * 2 - 1) * searchR);
                int dz = (int) ((rng.nextDouble() * 2 - 1) * searchR);
                int worldX = cx + dx;
                int worldZ = cz + dz;
                // Distance from the centre normalised by the radius, so 1.0 is the island's edge;
                // dx 6, dz 8, radius 20 gives sqrt(36/400 + 64/400) = 0.5.
                double dist = Math.sqrt(
                    (double) (dx * dx) / (radius * radius) +
                    (double) (dz * dz) / (radius * radius)
                );
                // Samples on or beyond the normalised edge are rejected and still use up an
                // attempt.
                if (dist >= 1.0) continue;
                // Rough Y estimate for chunk placement; actual spawn Y will be
                // resolved against real world data when the chunk loads.
                double dome  = Math.pow(1.0 - dist, 1.8);
                // The dome profile falls from full height at the centre to zero at the edge; at
                // dist 0.5, 0.5^1.8 is about 0.287, so height 30 gives (int) 8.6 = 8 and estY =
                // seaLevel + 9.
                int estY = seaLevel + (int) (height * dome) + 1;

                // ChunkPos uses only x and z, so estY never affects which bucket the entry lands
                // in.
                ChunkPos cp = new ChunkPos(new BlockPos(worldX, estY, worldZ));
                SpawnEntry entry = new SpawnEntry(type,
                    worldX + 0.5, estY, worldZ + 0.5);
                // One island's animals can fall into several chunk buckets, and each bucket is
                // spawned on its own when its chunk loads.
                PENDING.computeIfAbsent(cp, k -> new ArrayList<>()).add(entry);
                placed++;
                // Leaves the attempt loop so each roster element queues at most one spawn.
                break;
            }
        }

        // placed can be lower than the roster size when elements ran out of attempts.
        if (TalleDorConfig.VERBOSE_LOGGING.get()) {
            LOGGER.info("IslandAnimals: scheduled {} animals for theme-{} island at ({},{})",
                placed, theme, cx, cz);
        }
    }

    /**
     * Builds the roster by appending the same type repeatedly; 2 + nextInt(3) gives 2 to 4, so
     * theme 0 or 5 yields 2–4 sheep, 2–3 cows, 2–3 pigs and 3–5 chickens, 9–15 animals in all.
     * Each theme draws from rng in a fixed order.
     */
    private static List<EntityType<?>> buildRoster(int theme, RandomSource rng) {
        List<EntityType<?>> list = new ArrayList<>();
        switch (theme) {
            case 0, 5 -> { // full farm
                addN(list, EntityType.SHEEP,   2 + rng.nextInt(3));
                addN(list, EntityType.COW,     2 + rng.nextInt(2));
                addN(list, EntityType.PIG,     2 + rng.nextInt(2));
                addN(list, EntityType.CHICKEN, 3 + rng.nextInt(3));
            }
            case 1, 4 -> {
                addN(list, EntityType.RABBIT,  3 + rng.nextInt(3));
                addN(list, EntityType.CHICKEN, 2 + rng.nextInt(2));
            }
            case 2 -> {
                addN(list, EntityType.RABBIT,  3 + rng.nextInt(3));
                addN(list, EntityType.COW,     2 + rng.nextInt(2));
            }
            case 3 -> {
                addN(list, EntityType.MOOSHROOM, 2 + rng.nextInt(3));
            }
            case 6 -> {
                // The parrot count is fixed and draws nothing from rng, unlike the other entries.
                addN(list, EntityType.PARROT,  2);
                addN(list, EntityType.PIG,     2 + rng.nextInt(2));
                addN(list, EntityType.CHICKEN, 3 + rng.nextInt(2));
            }
            case 7 -> {
                addN(list, EntityType.STRIDER, 2 + rng.nextInt(2));
            }
            case 8 -> { // aquatic
                // Cod and salmon are water-ambient mobs, which spawnAnimals places inside water
                // rather than on dry ground.
                addN(list, EntityType.COD,    3 + rng.nextInt(3));
                addN(list, EntityType.SALMON, 2 + rng.nextInt(2));
            }
            // Unlisted themes return an empty list, which makes scheduleAnimals stop early.
            default -> {} // no starter animals
        }
        return list;
    }

    /**
     * Appends type n times; n of zero or less adds nothing.
     */
    private static void addN(List<EntityType<?>> list, EntityType<?> type, int n) {
        for (int i = 0; i < n; i++) list.add(type);
    }

    /** Enqueue a position that needs loot baked in when its chunk first loads with data. */
    public static void scheduleLoot(BlockPos pos, ContainerType type, int theme, long seed) {
        // Entries for the same chunk accumulate in one list and are drained together; there is no
        // duplicate check, so every entry scheduled for a position is processed in turn.
        ChunkPos cp = new ChunkPos(pos);
        PENDING_LOOT.computeIfAbsent(cp, k -> new ArrayList<>())
            .add(new LootEntry(pos, type, theme, seed));
    }

    /** Work queue drained on the server thread at tick end. */
    private static final java.util.concurrent.ConcurrentLinkedQueue<Runnable> TICK_WORK =
        new java.util.concurrent.ConcurrentLinkedQueue<>();

    /**
     * Hands off queued work for a chunk as it loads; only server-side overworld loads drain the
     * maps, so an entry stays queued until its chunk loads there.
     */
    @net.neoforged.bus.api.SubscribeEvent
    public static void onChunkLoad(net.neoforged.neoforge.event.level.ChunkEvent.Load event) {
        // Client-side loads carry a non-server level and are ignored, so the queues are only
        // drained on the server.
        if (!(event.getLevel() instanceof net.minecraft.server.level.ServerLevel level)) return;
        // Other dimensions reuse the same chunk coordinates; this check keeps a nether or end
        // chunk at matching coordinates from consuming overworld entries.
        if (!level.dimension().equals(net.minecraft.world.level.Level.OVERWORLD)) return;

        ChunkPos cp = event.getChunk().getPos();

        // ── Drain pending loot (barrels, chests, spawners) ──────────────────
        List<LootEntry> lootEntries = PENDING_LOOT.remove(cp);
        // remove on the concurrent map takes the list for exactly one load, and later loads of the
        // same chunk find nothing. The work is queued rather than run here so block entities are
        // touched from the server tick, after the load event.
        if (lootEntries != null) {
            // The lambda captures this level and the removed list; no map refers to the list any
            // more.
            TICK_WORK.add(() -> drainLoot(level, lootEntries));
        }

        // ── Drain pending animal spawns ─────────────────────────────────────
        List<SpawnEntry> entries = PENDING.remove(cp);
        if (entries == null || entries.isEmpty()) {
            return;
        }
        // A chunk's loot is enqueued before its spawns, and the queue is first-in first-out, so
        // its containers are filled first.
        TICK_WORK.add(() -> spawnAnimals(level, entries));
    }

    /** Drain up to 64 pending chunk-spawn work items per tick on the server thread. */
    @net.neoforged.bus.api.SubscribeEvent
    public static void onServerTick(net.neoforged.neoforge.event.tick.ServerTickEvent.Post event) {
        // At most 64 runnables run per tick; each holds a whole chunk's list, so the cap limits
        // chunks, not entities. With 100 chunks queued, 64 run this tick and 36 the next, and work
        // added meanwhile waits its turn.
        Runnable work;
        int processed = 0;
        while (processed < 64 && (work = TICK_WORK.poll()) != null) {
            // An exception from one chunk's work is logged and the loop goes on; the failed item
            // still counts toward the 64 and is not retried.
            try { work.run(); } catch (Exception e) {
                LOGGER.error("IslandAnimals tick work failed", e);
            }
            processed++;
        }
    }

    /**
     * Applies each loot entry with a RandomSource seeded from its own seed, so its item counts and
     * mob type repeat for the same seed. An entry whose position holds no block entity, or one of
     * another class, is skipped silently.
     */
    private static void drainLoot(net.minecraft.server.level.ServerLevel level, List<LootEntry> entries) {
        for (LootEntry le : entries) {
            net.minecraft.util.RandomSource rng = net.minecraft.util.RandomSource.create(le.seed());
            switch (le.type()) {
                case BARREL -> {
                    if (level.getBlockEntity(le.pos()) instanceof net.minecraft.world.level.block.entity.BarrelBlockEntity b) {
                        fillOceanBarrel(b, rng);
                    }
                }
                case CAVE_CHEST -> {
                    if (level.getBlockEntity(le.pos()) instanceof net.minecraft.world.level.block.entity.ChestBlockEntity c) {
                        fillCaveChest(c, le.theme(), rng);
                    }
                }
                case CAVE_SPAWNER -> {
                    if (level.getBlockEntity(le.pos()) instanceof net.minecraft.world.level.block.entity.SpawnerBlockEntity sp) {
                        // Themes 2, 7, 1 and 4 get a fixed mob; any other theme draws one boolean
                        // from the entry's rng for an even zombie or skeleton split.
                        net.minecraft.world.entity.EntityType<?> mob = switch (le.theme()) {
                            case 2    -> net.minecraft.world.entity.EntityType.STRAY;
                            case 7    -> net.minecraft.world.entity.EntityType.BLAZE;
                            case 1, 4 -> net.minecraft.world.entity.EntityType.HUSK;
                            default   -> rng.nextBoolean()
                                ? net.minecraft.world.entity.EntityType.ZOMBIE
                                : net.minecraft.world.entity.EntityType.SKELETON;
                        };
                        // The entry's rng picks the mob type, while setEntityId is given the
                        // level's random instead.
                        sp.setEntityId(mob, level.getRandom());
                    }
                }
                case OCEAN_CHEST -> {
                    if (level.getBlockEntity(le.pos()) instanceof net.minecraft.world.level.block.entity.ChestBlockEntity c) {
                        fillOceanChest(c, rng);
                    }
                }
                case OCEAN_SPAWNER -> {
                    if (level.getBlockEntity(le.pos()) instanceof net.minecraft.world.level.block.entity.SpawnerBlockEntity sp) {
                        // Ocean spawners always get drowned and draw nothing from the entry's rng.
                        sp.setEntityId(net.minecraft.world.entity.EntityType.DROWNED, level.getRandom());
                    }
                }
                case SUB_CAVE_CHEST -> {
                    if (level.getBlockEntity(le.pos()) instanceof net.minecraft.world.level.block.entity.ChestBlockEntity c) {
                        fillSubCaveDungeonChest(c, false, rng);
                    }
                }
                case SUB_CAVE_SPAWNER -> {
                    if (level.getBlockEntity(le.pos()) instanceof net.minecraft.world.level.block.entity.SpawnerBlockEntity sp) {
                        // nextInt(5) has five outcomes but four named cases, so skeleton takes
                        // both 0 and the default 4: skeleton 2/5, cave spider, zombie and
                        // silverfish 1/5 each.
                        net.minecraft.world.entity.EntityType<?> mob = switch (rng.nextInt(5)) {
                            case 0 -> net.minecraft.world.entity.EntityType.SKELETON;
                            case 1 -> net.minecraft.world.entity.EntityType.CAVE_SPIDER;
                            case 2 -> net.minecraft.world.entity.EntityType.ZOMBIE;
                            case 3 -> net.minecraft.world.entity.EntityType.SILVERFISH;
                            default -> net.minecraft.world.entity.EntityType.SKELETON;
                        };
                        sp.setEntityId(mob, level.getRandom());
                    }
                }
                case SUB_CAVE_CHEST_BOSS -> {
                    if (level.getBlockEntity(le.pos()) instanceof net.minecraft.world.level.block.entity.ChestBlockEntity c) {
                        fillSubCaveDungeonChest(c, true, rng);
                    }
                }
                case SUB_CAVE_SPAWNER_BOSS -> {
                    if (level.getBlockEntity(le.pos()) instanceof net.minecraft.world.level.block.entity.SpawnerBlockEntity sp) {
                        // Wither skeleton comes from both 0 and the default 3, giving it 2/4, with
                        // witch and guardian 1/4 each.
                        net.minecraft.world.entity.EntityType<?> mob = switch (rng.nextInt(4)) {
                            case 0 -> net.minecraft.world.entity.EntityType.WITHER_SKELETON;
                            case 1 -> net.minecraft.world.entity.EntityType.WITCH;
                            case 2 -> net.minecraft.world.entity.EntityType.GUARDIAN;
                            default -> net.minecraft.world.entity.EntityType.WITHER_SKELETON;
                        };
                        sp.setEntityId(mob, level.getRandom());
                    }
                }
            }
        }
    }

    /**
     * Places each queued animal against the world as it is now. An entry is skipped when its
     * column has no ground, when the top block does not suit the animal, or when a land animal has
     * no air above; only actual spawns are counted for the verbose log.
     */
    private static void spawnAnimals(ServerLevel level, List<SpawnEntry> entries) {
        int spawned = 0;
        for (SpawnEntry e : entries) {
            // Floor rather than a plain cast keeps negative coordinates in their column: x -3.5
            // floors to -4, the column it was queued for, whereas (int) would give -3.
            int wx = (int) Math.floor(e.x());
            int wz = (int) Math.floor(e.z());
            // Find real top-of-land in the full world.
            int surfY = level.getSeaLevel() + 40;
            // The scan starts at sea level plus 40 and walks down through air, so the first
            // non-air block is treated as the surface; if the start block is already solid it is
            // taken as the ground as it is. The walk stops at the minimum build height.
            while (surfY > level.getMinBuildHeight()
                   && level.getBlockState(new BlockPos(wx, surfY, wz)).isAir()) {
                surfY--;
            }
            // ground is the first non-air block, or the block at the minimum build height if the
            // whole column was air.
            BlockPos ground = new BlockPos(wx, surfY, wz);
            BlockState groundState = level.getBlockState(ground);
            // Fish swim in the topmost water; every other animal stands on dry ground with air above.
            boolean aquatic = e.type().getCategory() == net.minecraft.world.entity.MobCategory.WATER_AMBIENT;
            // Two skips in one test: an all-air column, and a habitat mismatch. An empty fluid
            // state equals aquatic exactly when a fish finds dry ground or a land animal finds
            // fluid; a cow over water gives isEmpty() false == false, so it is skipped.
            if (groundState.isAir() || groundState.getFluidState().isEmpty() == aquatic) continue;
            // Fish spawn inside the top water block; land animals stand in the block above the
            // ground.
            BlockPos spawnPos = aquatic ? ground : ground.above();
            // After the scan walked down at least once, the block above ground was air, so this
            // only fails when the scan began in a solid block with something above it.
            if (!aquatic && !level.getBlockState(spawnPos).isAir()) continue;

            // create may yield a non-Mob entity or null; the instanceof test skips both, so only
            // mobs are spawned and counted.
            net.minecraft.world.entity.Entity entity = e.type().create(level);
            if (entity instanceof net.minecraft.world.entity.Mob mob) {
                // x and z come from the queued block-centre coordinates and y from the resolved
                // spawn block; yaw is random in [0, 360) and pitch is level.
                mob.moveTo(e.x(), spawnPos.getY(), e.z(),
                    level.getRandom().nextFloat() * 360f, 0f);
                // finalizeSpawn runs with the local difficulty at the spawn block, the
                // CHUNK_GENERATION spawn type and no group data.
                mob.finalizeSpawn(level,
                    level.getCurrentDifficultyAt(spawnPos),
                    net.minecraft.world.entity.MobSpawnType.CHUNK_GENERATION,
                    null);
                // Adds the mob together with any passengers it carries.
                level.addFreshEntityWithPassengers(mob);
                spawned++;
            }
        }

        if (spawned > 0 && TalleDorConfig.VERBOSE_LOGGING.get()) {
            LOGGER.info("IslandAnimals: spawned {} entities", spawned);
        }
    }

    // ── Loot-table-style barrel filling ──────────────────────────────────────

    private static void fillOceanBarrel(net.minecraft.world.level.block.entity.BarrelBlockEntity barrel,
                                         net.minecraft.util.RandomSource rng) {
        // Weighted pool: common survival/fishing items → uncommon crafting materials → rare treasures
        record LootPool(net.minecraft.world.item.Item item, int min, int max, int weight) {
            /**
             * With min 0 a draw of zero would give an empty stack, so it is raised to one; COD
             * (0–3) gives counts 1, 1, 2, 3 for draws 0–3, making 1 twice as likely as each other
             * count.
             */
            net.minecraft.world.item.ItemStack roll(net.minecraft.util.RandomSource r) {
                return new net.minecraft.world.item.ItemStack(item, Math.max(1, min + r.nextInt(max - min + 1)));
            }
        }
        // Common weights sum to 161, so cod is picked with chance 20/161 and a fishing rod with
        // 8/161.
        LootPool[] common = {
            new LootPool(net.minecraft.world.item.Items.COD,           0, 3, 20),
            new LootPool(net.minecraft.world.item.Items.SALMON,        0, 2, 18),
            new LootPool(net.minecraft.world.item.Items.BREAD,         0, 2, 18),
            new LootPool(net.minecraft.world.item.Items.COAL,          0, 4, 16),
            new LootPool(net.minecraft.world.item.Items.STICK,         0, 6, 15),
            new LootPool(net.minecraft.world.item.Items.KELP,          0, 6, 15),
            new LootPool(net.minecraft.world.item.Items.FLINT,         0, 3, 14),
            new LootPool(net.minecraft.world.item.Items.STRING,        0, 4, 14),
            new LootPool(net.minecraft.world.item.Items.TORCH,         0, 5, 13),
            new LootPool(net.minecraft.world.item.Items.LEATHER,       0, 2, 10),
            new LootPool(net.minecraft.world.item.Items.FISHING_ROD,   0, 1,  8),
        };
        // Uncommon weights sum to 48; iron ingots come up 12/48 of the time.
        LootPool[] uncommon = {
            new LootPool(net.minecraft.world.item.Items.IRON_INGOT,         0, 3, 12),
            new LootPool(net.minecraft.world.item.Items.GOLD_INGOT,         0, 2,  8),
            new LootPool(net.minecraft.world.item.Items.EMERALD,            0, 1,  5),
            new LootPool(net.minecraft.world.item.Items.ENDER_PEARL,        0, 2,  5),
            new LootPool(net.minecraft.world.item.Items.NAME_TAG,           0, 1,  4),
            new LootPool(net.minecraft.world.item.Items.EXPERIENCE_BOTTLE,  0, 3,  6),
            new LootPool(net.minecraft.world.item.Items.LEATHER_CHESTPLATE, 0, 1,  5),
            new LootPool(net.minecraft.world.item.Items.IRON_SWORD,         0, 1,  3),
        };
        // Rare weights sum to 25; trident and heart of the sea each have 1/25.
        LootPool[] rare = {
            new LootPool(net.minecraft.world.item.Items.DIAMOND,            0, 1,  6),
            new LootPool(net.minecraft.world.item.Items.SADDLE,             0, 1,  5),
            new LootPool(net.minecraft.world.item.Items.GOLDEN_APPLE,       0, 1,  4),
            new LootPool(net.minecraft.world.item.Items.IRON_CHESTPLATE,    0, 1,  3),
            new LootPool(net.minecraft.world.item.Items.TRIDENT,            0, 1,  1),
            new LootPool(net.minecraft.world.item.Items.HEART_OF_THE_SEA,  0, 1,  1),
            new LootPool(net.minecraft.world.item.Items.NAUTILUS_SHELL,     0, 2,  2),
            new LootPool(net.minecraft.world.item.Items.BLAZE_ROD,          0, 2,  3),
        };

        // roll is in [0, total) and each entry's weight is subtracted until it goes negative. In
        // the rare pool, roll 12 minus diamond 6 leaves 6, minus saddle 5 leaves 1, minus golden
        // apple 4 gives -3, so golden apple is chosen. The pick and the stack count both draw from
        // rng.
        java.util.function.Function<LootPool[], net.minecraft.world.item.ItemStack> pickWeighted = pool -> {
            int total = 0;
            for (LootPool e : pool) total += e.weight();
            int roll = rng.nextInt(total);
            for (LootPool e : pool) {
                roll -= e.weight();
                if (roll < 0) return e.roll(rng);
            }
            return pool[0].roll(rng);
        };

        // Collect slot indices and shuffle them so the distribution is fair, not left-biased.
        java.util.List<Integer> slots = new java.util.ArrayList<>();
        // 27 is the slot count of a single barrel or chest; shuffling the index list gives each
        // placed item a distinct slot.
        for (int i = 0; i < 27; i++) slots.add(i);
        // The shuffle uses a java.util.Random seeded from rng, so slot placement also follows the
        // entry seed.
        java.util.Collections.shuffle(slots, new java.util.Random(rng.nextLong()));
        // slotIdx walks the shuffled list; at most 3 common, 1 uncommon and 1 rare item use 5 of
        // the 27 indices, so it stays within the list.
        int slotIdx = 0;

        // Always 2–3 common items.
        int commonCount = 2 + rng.nextInt(2);
        // Each common item is a separate weighted pick, so the same item can appear in two slots.
        for (int i = 0; i < commonCount; i++)
            barrel.setItem(slots.get(slotIdx++), pickWeighted.apply(common));

        // uncommonChance% roll for a second tier.
        if (rng.nextFloat() < TalleDorConfig.BARREL_UNCOMMON_CHANCE.get().floatValue())
            barrel.setItem(slots.get(slotIdx++), pickWeighted.apply(uncommon));

        // rareChance% roll for a rare treasure.
        if (rng.nextFloat() < TalleDorConfig.BARREL_RARE_CHANCE.get().floatValue())
            barrel.setItem(slots.get(slotIdx), pickWeighted.apply(rare));
    }

    // ── Ocean Debris Chest ────────────────────────────────────────────────────
    private static void fillOceanChest(net.minecraft.world.level.block.entity.ChestBlockEntity chest,
                                        net.minecraft.util.RandomSource rng) {
        // Here every min is at least 1, so counts run from min to max with no clamping; dried kelp
        // 2–6 has five equally likely counts.
        record LootPool(net.minecraft.world.item.Item item, int min, int max, int weight) {
            net.minecraft.world.item.ItemStack roll(net.minecraft.util.RandomSource r) {
                return new net.minecraft.world.item.ItemStack(item, min + r.nextInt(max - min + 1));
            }
        }
        // Common weights sum to 105, so cod comes up 18/105 of the time.
        LootPool[] common = {
            new LootPool(net.minecraft.world.item.Items.COD,             1, 3, 18),
            new LootPool(net.minecraft.world.item.Items.SALMON,          1, 2, 16),
            new LootPool(net.minecraft.world.item.Items.DRIED_KELP,      2, 6, 15),
            new LootPool(net.minecraft.world.item.Items.PRISMARINE_SHARD,1, 4, 14),
            new LootPool(net.minecraft.world.item.Items.INK_SAC,         1, 3, 12),
            new LootPool(net.minecraft.world.item.Items.KELP,            2, 5, 12),
            new LootPool(net.minecraft.world.item.Items.STRING,          1, 4, 10),
            new LootPool(net.minecraft.world.item.Items.COAL,            1, 3,  8),
        };
        // Uncommon weights sum to 51; a nautilus shell has 8/51.
        LootPool[] uncommon = {
            new LootPool(net.minecraft.world.item.Items.PRISMARINE_CRYSTALS, 1, 3, 12),
            new LootPool(net.minecraft.world.item.Items.GOLD_INGOT,          1, 2, 10),
            new LootPool(net.minecraft.world.item.Items.IRON_INGOT,          1, 3, 10),
            new LootPool(net.minecraft.world.item.Items.NAUTILUS_SHELL,      1, 1,  8),
            new LootPool(net.minecraft.world.item.Items.FISHING_ROD,         1, 1,  6),
            new LootPool(net.minecraft.world.item.Items.WATER_BUCKET,        1, 1,  5),
        };
        // Rare weights sum to 12, so heart of the sea has 1/12.
        LootPool[] rare = {
            new LootPool(net.minecraft.world.item.Items.SPONGE,           1, 1,  5),
            new LootPool(net.minecraft.world.item.Items.DIAMOND,          1, 2,  4),
            new LootPool(net.minecraft.world.item.Items.TRIDENT,          1, 1,  2),
            new LootPool(net.minecraft.world.item.Items.HEART_OF_THE_SEA, 1, 1,  1),
        };

        // The same subtract-until-negative pick as in fillOceanBarrel, over this method's own
        // pools.
        java.util.function.Function<LootPool[], net.minecraft.world.item.ItemStack> pickWeighted = pool -> {
            int total = 0;
            for (LootPool e : pool) total += e.weight();
            int roll = rng.nextInt(total);
            for (LootPool e : pool) { roll -= e.weight(); if (roll < 0) return e.roll(rng); }
            return pool[0].roll(rng);
        };

        java.util.List<Integer> slots = new java.util.ArrayList<>();
        for (int i = 0; i < 27; i++) slots.add(i);
        // Placement is again a seeded shuffle of the 27 slot indices.
        java.util.Collections.shuffle(slots, new java.util.Random(rng.nextLong()));
        int slotIdx = 0;
        // 3 to 5 commons; with both optional rolls at most 7 slots are used.
        int commonCount = 3 + rng.nextInt(3);
        for (int i = 0; i < commonCount; i++)
            chest.setItem(slots.get(slotIdx++), pickWeighted.apply(common));
        // The uncommon chance is a fixed 50% here, while the barrel reads its chances from config.
        if (rng.nextFloat() < 0.50f) chest.setItem(slots.get(slotIdx++), pickWeighted.apply(uncommon));
        // 12% rare chance; slotIdx is not advanced since nothing is placed after it.
        if (rng.nextFloat() < 0.12f) chest.setItem(slots.get(slotIdx),   pickWeighted.apply(rare));
    }

    /**
     * Fills a cave chest with survival loot.
     * Base loot is consistent; each theme adds its own flavour on top.
     */
    private static void fillCaveChest(net.minecraft.world.level.block.entity.ChestBlockEntity chest,
                                       int theme, net.minecraft.util.RandomSource rng) {
        // Rare universal treasures
        chest.setItem( 0, new net.minecraft.world.item.ItemStack(
            net.minecraft.world.item.Items.GOLDEN_APPLE, 1 + rng.nextInt(2)));
        // Unlike the weighted fillers, the cave chest uses a fixed layout in rows of nine (slots
        // 0–4, 9–14, 18–22), with only counts and the theme branch varying; experience bottles
        // range from 3 to 7.
        chest.setItem( 1, new net.minecraft.world.item.ItemStack(
            net.minecraft.world.item.Items.EXPERIENCE_BOTTLE, 3 + rng.nextInt(5)));
        chest.setItem( 2, new net.minecraft.world.item.ItemStack(
            net.minecraft.world.item.Items.NAME_TAG, 1));
        chest.setItem( 3, new net.minecraft.world.item.ItemStack(
            net.minecraft.world.item.Items.SADDLE, 1));

        // Common resources
        chest.setItem( 9, new net.minecraft.world.item.ItemStack(
            net.minecraft.world.item.Items.BOOK, 1 + rng.nextInt(3)));
        // Gold ingots range 4–11 and iron ingots 6–15 in the next slot.
        chest.setItem(10, new net.minecraft.world.item.ItemStack(
            net.minecraft.world.item.Items.GOLD_INGOT, 4 + rng.nextInt(8)));
        chest.setItem(11, new net.minecraft.world.item.ItemStack(
            net.minecraft.world.item.Items.IRON_INGOT, 6 + rng.nextInt(10)));

        // Rarer resources by theme
        switch (theme) {
            // The theme fills slot 4 and slots 12–14, except theme 3, which sets only 12 and 13
            // and leaves 14 empty. Branches make different numbers of rng draws, so the arrow and
            // obsidian counts after the switch depend on the theme too.
            case 2 -> { // ice / cold
                chest.setItem( 4, new net.minecraft.world.item.ItemStack(
                    net.minecraft.world.item.Items.DIAMOND, 1 + rng.nextInt(2)));
                chest.setItem(12, new net.minecraft.world.item.ItemStack(
                    net.minecraft.world.item.Items.PACKED_ICE, 8));
                chest.setItem(13, new net.minecraft.world.item.ItemStack(
                    net.minecraft.world.item.Items.BLUE_ICE, 4));
                chest.setItem(14, new net.minecraft.world.item.ItemStack(
                    net.minecraft.world.item.Items.POWDER_SNOW_BUCKET));
            }
            case 5 -> { // lush
                chest.setItem( 4, new net.minecraft.world.item.ItemStack(
                    net.minecraft.world.item.Items.DIAMOND, 1 + rng.nextInt(2)));
                chest.setItem(12, new net.minecraft.world.item.ItemStack(
                    net.minecraft.world.item.Items.GLOW_BERRIES, 16));
                chest.setItem(13, new net.minecraft.world.item.ItemStack(
                    net.minecraft.world.item.Items.SPORE_BLOSSOM, 2));
                chest.setItem(14, new net.minecraft.world.item.ItemStack(
                    net.minecraft.world.item.Items.AXOLOTL_BUCKET));
            }
            case 1, 4 -> { // gold & dry
                chest.setItem( 4, new net.minecraft.world.item.ItemStack(
                    net.minecraft.world.item.Items.DIAMOND, 1 + rng.nextInt(3)));
                chest.setItem(12, new net.minecraft.world.item.ItemStack(
                    net.minecraft.world.item.Items.GOLD_BLOCK, 1 + rng.nextInt(2)));
                chest.setItem(13, new net.minecraft.world.item.ItemStack(
                    net.minecraft.world.item.Items.GOLDEN_SWORD));
                chest.setItem(14, new net.minecraft.world.item.ItemStack(
                    net.minecraft.world.item.Items.GOLDEN_CHESTPLATE));
            }
            case 3 -> { // mushroom
                chest.setItem( 4, new net.minecraft.world.item.ItemStack(
                    net.minecraft.world.item.Items.EMERALD, 2 + rng.nextInt(4)));
                chest.setItem(12, new net.minecraft.world.item.ItemStack(
                    net.minecraft.world.item.Items.MOOSHROOM_SPAWN_EGG, 1));
                chest.setItem(13, new net.minecraft.world.item.ItemStack(
                    net.minecraft.world.item.Items.MUSHROOM_STEW, 4));
            }
            case 6 -> {
                chest.setItem( 4, new net.minecraft.world.item.ItemStack(
                    net.minecraft.world.item.Items.EMERALD, 1 + rng.nextInt(3)));
                chest.setItem(12, new net.minecraft.world.item.ItemStack(
                    net.minecraft.world.item.Items.PARROT_SPAWN_EGG, 1));
                chest.setItem(13, new net.minecraft.world.item.ItemStack(
                    net.minecraft.world.item.Items.BAMBOO, 16));
                chest.setItem(14, new net.minecraft.world.item.ItemStack(
                    net.minecraft.world.item.Items.OCELOT_SPAWN_EGG, 1));
            }
            case 7 -> { // nether
                chest.setItem( 4, new net.minecraft.world.item.ItemStack(
                    net.minecraft.world.item.Items.NETHERITE_SCRAP, 1));
                chest.setItem(12, new net.minecraft.world.item.ItemStack(
                    net.minecraft.world.item.Items.BLAZE_ROD, 4 + rng.nextInt(4)));
                chest.setItem(13, new net.minecraft.world.item.ItemStack(
                    net.minecraft.world.item.Items.MAGMA_CREAM, 6));
                chest.setItem(14, new net.minecraft.world.item.ItemStack(
                    net.minecraft.world.item.Items.FIRE_CHARGE, 8));
            }
            // Every theme without its own case, 0 and 8 included, takes this branch.
            default -> { // generic
                chest.setItem( 4, new net.minecraft.world.item.ItemStack(
                    net.minecraft.world.item.Items.DIAMOND, 1 + rng.nextInt(3)));
                chest.setItem(12, new net.minecraft.world.item.ItemStack(
                    net.minecraft.world.item.Items.ENCHANTED_GOLDEN_APPLE, 1));
                chest.setItem(13, new net.minecraft.world.item.ItemStack(
                    net.minecraft.world.item.Items.ENDER_PEARL, 2 + rng.nextInt(3)));
                chest.setItem(14, new net.minecraft.world.item.ItemStack(
                    net.minecraft.world.item.Items.BLAZE_POWDER, 4));
            }
        }

        // Universal survival essentials
        chest.setItem(18, new net.minecraft.world.item.ItemStack(
            net.minecraft.world.item.Items.TORCH, 16));
        // Arrows 16–31 and obsidian 4–7 are the last random draws for this chest.
        chest.setItem(19, new net.minecraft.world.item.ItemStack(
            net.minecraft.world.item.Items.ARROW, 16 + rng.nextInt(16)));
        chest.setItem(20, new net.minecraft.world.item.ItemStack(
            net.minecraft.world.item.Items.COOKED_BEEF, 8));
        chest.setItem(21, new net.minecraft.world.item.ItemStack(
            net.minecraft.world.item.Items.OBSIDIAN, 4 + rng.nextInt(4)));
        chest.setItem(22, new net.minecraft.world.item.ItemStack(
            net.minecraft.world.item.Items.FLINT_AND_STEEL, 1));
    }

    // ── Sub-Cave Dungeon Chest ───────────────────────────────────────────────

    /**
     * Fills a sub-cave dungeon chest depending on whether it's a regular chest
     * or the boss chest.
     *
     * <p><b>Regular chest</b>: iron gear, food, torches, misc supplies.</p>
     * <p><b>Boss chest</b>: significantly better loot, with a small chance of an elytra.</p>
     */
    private static void fillSubCaveDungeonChest(net.minecraft.world.level.block.entity.ChestBlockEntity chest,
                                                boolean boss,
                                                net.minecraft.util.RandomSource rng) {
        // boss chooses between two fixed slot layouts; the regular one uses slots 0–4, 9–14 and
        // 18–21, plus 22 only when the diamond roll succeeds.
        if (!boss) {
            // Regular dungeon loot — useful for a deep delve
            chest.setItem( 0, new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.IRON_SWORD, 1));
            chest.setItem( 1, new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.IRON_CHESTPLATE, 1));
            // Counts use base + nextInt(n), giving base to base + n - 1: gold 3–7, iron 4–11,
            // bones 4–11.
            chest.setItem( 2, new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.GOLD_INGOT, 3 + rng.nextInt(5)));
            chest.setItem( 3, new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.IRON_INGOT, 4 + rng.nextInt(8)));
            chest.setItem( 4, new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.BONE, 4 + rng.nextInt(8)));
            chest.setItem( 9, new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.ARROW, 8 + rng.nextInt(16)));
            chest.setItem(10, new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.BREAD, 4 + rng.nextInt(4)));
            chest.setItem(11, new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.COAL, 4 + rng.nextInt(8)));
            chest.setItem(12, new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.STRING, 4 + rng.nextInt(6)));
            chest.setItem(13, new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.GUNPOWDER, 2 + rng.nextInt(4)));
            chest.setItem(14, new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.TORCH, 8));
            chest.setItem(18, new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.NAME_TAG, 1));
            chest.setItem(19, new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.SADDLE, 1));
            chest.setItem(20, new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.EXPERIENCE_BOTTLE, 3 + rng.nextInt(4)));
            chest.setItem(21, new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.BOOK, 1 + rng.nextInt(2)));
            // 35% chance of 1–2 diamonds in slot 22; otherwise that slot is left as it was.
            if (rng.nextFloat() < 0.35f) {
                chest.setItem(22, new net.minecraft.world.item.ItemStack(
                    net.minecraft.world.item.Items.DIAMOND, 1 + rng.nextInt(2)));
            }
        } else {
            // Boss dungeon chest — considerably richer
            chest.setItem( 0, new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.DIAMOND, 2 + rng.nextInt(4)));
            // Boss counts follow the same pattern: diamonds 2–5, netherite scrap 1–2, ender pearls
            // 2–5, experience bottles 6–11.
            chest.setItem( 1, new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.NETHERITE_SCRAP, 1 + rng.nextInt(2)));
            chest.setItem( 2, new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.ENCHANTED_GOLDEN_APPLE, 1));
            chest.setItem( 3, new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.GOLD_BLOCK, 1 + rng.nextInt(2)));
            chest.setItem( 4, new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.DIAMOND_SWORD, 1));
            chest.setItem( 5, new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.DIAMOND_CHESTPLATE, 1));
            chest.setItem( 9, new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.TRIDENT, 1));
            chest.setItem(10, new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.ENDER_PEARL, 2 + rng.nextInt(4)));
            chest.setItem(11, new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.BLAZE_ROD, 3 + rng.nextInt(4)));
            chest.setItem(12, new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.EXPERIENCE_BOTTLE, 6 + rng.nextInt(6)));
            chest.setItem(13, new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.OBSIDIAN, 4 + rng.nextInt(4)));
            chest.setItem(14, new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.IRON_INGOT, 8 + rng.nextInt(8)));
            chest.setItem(18, new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.BOOK, 1 + rng.nextInt(3)));
            chest.setItem(19, new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.NAME_TAG, 1));
            chest.setItem(20, new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.HEART_OF_THE_SEA, 1));
            chest.setItem(21, new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.SADDLE, 1));
            chest.setItem(22, new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.GOLDEN_APPLE, 2 + rng.nextInt(2)));
            // 15% chance of an elytra in slot 23, the only slot past 22 that either layout uses.
            if (rng.nextFloat() < 0.15f) {
                chest.setItem(23, new net.minecraft.world.item.ItemStack(
                    net.minecraft.world.item.Items.ELYTRA));
            }
        }
    }
}
