/*
 * Builds a one-time starting setup in the overworld once the server has started. The setup is a
 * randomly themed island of terrain at x=0, z=0, with trees, flowers and animals on it, an
 * optional furnished shack with a stocked chest and two villagers, and an optional underground
 * room holding an End portal frame and a silverfish spawner. The constructor registers the feature
 * registry, the COMMON config and two static event-listener classes. onServerStarted then seeds
 * one Random from the world seed, picks radius, height and a theme index 0–6, and calls the
 * placement helpers in order. That theme index is passed to every helper and selects blocks,
 * flora, animals, building palette and chest loot. Two bedrock blocks written at the end mark the
 * work as done, so later starts skip it.
 */
package com.talledor;

import com.mojang.logging.LogUtils;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

import org.slf4j.Logger;

/**
 * The annotation repeats MOD_ID as a literal, so renaming the mod means changing both strings.
 */
@Mod("talledor")
public final class TalleDor {
    public static final String MOD_ID = "talledor";

    private static final Logger LOGGER = LogUtils.getLogger();

    public TalleDor(IEventBus modEventBus) {
        // Register our custom feature
        TalleDorFeatures.FEATURES.register(modEventBus);

        // Register config
        ModLoadingContext.get().getActiveContainer().registerConfig(
                ModConfig.Type.COMMON, TalleDorConfig.SPEC);

        // Register event listeners on the NeoForge bus
        NeoForge.EVENT_BUS.register(TalleDor.class);
        NeoForge.EVENT_BUS.register(IslandAnimals.class);

        LOGGER.info("TalleDor world generation loaded");
    }

    // ── End portal room ──────────────────────────────────────────────────────
    // Room footprint: x=[-4..4], z=[-4..4], y=[ry-1 .. ry+5]
    // ry = seaLevel - 18

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Config values are read here, at server start. When the mod is disabled the method
        // returns before anything is placed, and the spawn point is left alone.
        if (!TalleDorConfig.ENABLED.get()) return;
        MinecraftServer server = event.getServer();
        // If the overworld is not available, the method returns before any block is read or
        // written.
        ServerLevel level = server.getLevel(Level.OVERWORLD);
        if (level == null) return;

        // Every vertical position derives from sea level: the island surface starts at sea, the
        // done-mark sits at sea-30, the portal room at sea-18 and the spawn point at sea+height+2.
        int sea = level.getSeaLevel();
        // XOR with a fixed constant seeds this Random from the world seed, so the same seed and
        // config give the same radius, height, theme and island shape. Every helper below draws
        // from this one Random in call order, so adding, removing or reordering a draw shifts
        // every later result.
        Random rng = new Random(level.getSeed() ^ 0xDEADBEEFL);

        // ── Spawn island params from config ──────────────────────────────────
        int spawnRadiusMin = TalleDorConfig.SPAWN_RADIUS_MIN.get();
        int spawnRadiusMax = TalleDorConfig.SPAWN_RADIUS_MAX.get();
        int spawnHeightMin = TalleDorConfig.SPAWN_HEIGHT_MIN.get();
        int spawnHeightMax = TalleDorConfig.SPAWN_HEIGHT_MAX.get();
        // Inclusive range: with min 20 and max 30, nextInt(11) gives 0–10, so the radius is 20–30.
        // If max is below min, Math.max(1, …) keeps the bound positive, nextInt(1) returns 0, and
        // the radius is exactly min.
        int spawnRadius = spawnRadiusMin + rng.nextInt(Math.max(1, spawnRadiusMax - spawnRadiusMin + 1));
        // Same inclusive rule as the radius. This draw comes after the radius draw, which matters
        // for reproducibility.
        int spawnHeight = spawnHeightMin + rng.nextInt(Math.max(1, spawnHeightMax - spawnHeightMin + 1));

        // Sentinel: two stacked bedrock blocks at (0, sea-30, 0) mark that the
        // spawn island features were already placed in this world.
        BlockPos featuresSentinel = new BlockPos(0, sea - 30, 0);
        // Both stacked blocks must be bedrock; a single bedrock block here does not count as the
        // mark. The mark is written only after all placements, so a run that stops midway leaves
        // no mark and the next start repeats everything.
        boolean featuresAlreadyPlaced = level.getBlockState(featuresSentinel).is(Blocks.BEDROCK)
                                     && level.getBlockState(featuresSentinel.above()).is(Blocks.BEDROCK);
        if (featuresAlreadyPlaced) {
            LOGGER.info("TalleDor: spawn island features already present, skipping.");
            // Returning here also skips setDefaultSpawnPos, so the spawn point set on the first
            // run stays in force.
            return;
        }

        // ── Pick island biome theme (weighted) ──────────────────────────────
        // 0=Classic Forest 1=Desert 2=Snow/Taiga 3=Mushroom 4=Savanna 5=Flower/Cherry 6=Jungle
        int[] themeWeights = {20, 12, 10, 5, 8, 10, 15};
        // The weights sum to 80, so theme i is chosen with probability weight/80. For example,
        // classic forest is 20/80, or 25%, and mushroom is 5/80.
        int totalWeight = 0; for (int w : themeWeights) totalWeight += w;
        int pick = rng.nextInt(totalWeight); int cumulative = 0, spawnTheme = 0;
        // Walks the running sums until pick falls below one. With pick = 35 the sums are 20, 32,
        // 42, so theme 2 is chosen. Because pick is always below totalWeight, the loop always
        // breaks before running out.
        for (int i = 0; i < themeWeights.length; i++) { cumulative += themeWeights[i]; if (pick < cumulative) { spawnTheme = i; break; } }

        // ── Detect if worldgen feature already placed the island terrain ─────
        // Scan a few columns around the spawn centre for non-air above sea level.
        boolean islandExists = false;
        // The label lets the first hit in the innermost loop leave all three loops at once.
        search:
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                // Checks a 9×9 patch around the origin from sea level up to sea+29.
                for (int y = sea; y < sea + 30; y++) {
                    BlockState chk = level.getBlockState(new BlockPos(dx, y, dz));
                    // A block counts as existing island terrain only if it is not air, water,
                    // stone or bedrock and holds no fluid. Plain stone above sea or a waterlogged
                    // block therefore does not stop terrain from being placed.
                    if (!chk.isAir() && !chk.is(Blocks.WATER) && !chk.is(Blocks.STONE)
                            && !chk.is(Blocks.BEDROCK) && chk.getFluidState().isEmpty()) {
                        islandExists = true;
                        break search;
                    }
                }
            }
        }

        // Order matters in this branch: placeIsland lays grass and sand tops, the theme pass then
        // recolours those tops, and vegetation and animals look for the recoloured block.
        if (!islandExists) {
            // Worldgen feature not yet loaded — place island terrain ourselves.
            LOGGER.info("TalleDor: placing spawn island terrain at (0, {}, 0) radius={} height={} theme={}",
                    sea, spawnRadius, spawnHeight, spawnTheme);
            // A beach band of 0.35 makes sand of the outer 35% of each column's normalised
            // distance, since placeIsland treats adjDist ≥ 0.65 as beach.
            placeIsland(level, 0, sea, 0, spawnRadius, spawnHeight, 0.35f, rng);
            applySpawnIslandTheme(level, 0, sea, 0, spawnRadius, spawnHeight, spawnTheme);
            // For themes 2, 3 and 5 the surface block searched for here exists only after
            // applySpawnIslandTheme has run, so that call must come first.
            placeSpawnIslandVegetation(level, sea, spawnRadius, spawnHeight, rng, spawnTheme);

            // Place animals if enabled
            if (TalleDorConfig.ANIMAL_SPAWNING_ENABLED.get()) {
                placeSpawnIslandAnimals(level, sea, spawnRadius, spawnHeight, rng, spawnTheme);
            }
        } else {
            // In this branch no vegetation or animals are placed either. Only the shack and the
            // portal room below still run.
            LOGGER.info("TalleDor: spawn island terrain exists (pre-placed by worldgen feature), skipping terrain.");
        }

        // ── Starter mini-house (only if enabled) ────────────────────────────
        if (TalleDorConfig.STARTER_SHACK_ENABLED.get()) {
            // Runs whether or not terrain was built above. The shack finds its own ground and
            // places nothing if it finds none above sea.
            placeStarterShack(level, sea, spawnHeight, spawnTheme);
        }

        // ── End Portal Room (only if enabled) ───────────────────────────────
        if (TalleDorConfig.END_PORTAL_ENABLED.get()) {
            placeEndPortalRoom(level, sea, spawnHeight);
        }

        // Mark features as placed
        level.setBlock(featuresSentinel,             Blocks.BEDROCK.defaultBlockState(), 3);
        // Flag 3 is the usual block update plus client sync. These two blocks form the done-mark
        // checked at the start of the method.
        level.setBlock(featuresSentinel.above(),     Blocks.BEDROCK.defaultBlockState(), 3);

        // ── Reposition spawn above the island centre (0, sea+height+2, 0) ────
        level.setDefaultSpawnPos(new BlockPos(0, sea + spawnHeight + 2, 0), 0f);
    }

    // ── Spawn-island per-theme block recolor (for programmatic path) ─────────

    private static void applySpawnIslandTheme(ServerLevel level, int cx, int sea,
                                              int cz, int radius, int height, int theme) {
        // For themes 1–5, each column within 1.7× radius of the centre is handled by its topmost
        // block that is neither air nor water. If that block is grass or sand, it becomes the
        // theme's top block, and any dirt in the three blocks below becomes the theme's subsoil.
        // Any other top block leaves the column unchanged.
        if (theme == 0 || theme == 6) return; // classic forest / jungle: placeIsland default is correct
        // Example: a radius of 24 gives searchR 40, an 81×81 square of columns.
        int searchR = (int)(radius * 1.7f);
        for (int dx = -searchR; dx <= searchR; dx++) {
            for (int dz = -searchR; dz <= searchR; dz++) {
                int wx = cx + dx, wz = cz + dz;
                // Scans down from sea+height+5 to sea-1; columns with no solid block in that range
                // are not touched.
                for (int y = sea + height + 5; y >= sea - 1; y--) {
                    net.minecraft.core.BlockPos pos = new net.minecraft.core.BlockPos(wx, y, wz);
                    net.minecraft.world.level.block.state.BlockState bs = level.getBlockState(pos);
                    if (bs.isAir() || bs.is(Blocks.WATER)) continue;
                    // Beach sand is included, so for these themes beaches also take the theme
                    // block. Underwater sandstone is never the top block found here.
                    if (bs.is(Blocks.GRASS_BLOCK) || bs.is(Blocks.SAND)) {
                        BlockState newTop = switch (theme) {
                            case 1 -> Blocks.SAND.defaultBlockState();      // desert
                            case 2 -> Blocks.SNOW_BLOCK.defaultBlockState();// snow/taiga
                            case 3 -> Blocks.MYCELIUM.defaultBlockState();  // mushroom
                            case 4 -> Blocks.RED_SAND.defaultBlockState();  // savanna
                            case 5 -> Blocks.MOSS_BLOCK.defaultBlockState();// flower/cherry
                            default -> Blocks.GRASS_BLOCK.defaultBlockState();
                        };
                        level.setBlock(pos, newTop, 3);
                        // Sub-dirt → sandstone/packed ice/moss depending on theme
                        for (int d = 1; d <= 3; d++) {
                            net.minecraft.core.BlockPos sub = pos.below(d);
                            if (level.getBlockState(sub).is(Blocks.DIRT)) {
                                BlockState newSub = switch (theme) {
                                    case 1, 4 -> Blocks.SANDSTONE.defaultBlockState();
                                    case 2    -> Blocks.PACKED_ICE.defaultBlockState();
                                    case 5    -> Blocks.MOSS_BLOCK.defaultBlockState();
                                    default   -> Blocks.DIRT.defaultBlockState();
                                };
                                level.setBlock(sub, newSub, 3);
                            }
                        }
                    }
                    // Runs for every non-air, non-water block, so only the first solid block from
                    // the top is ever considered per column.
                    break; // done with this column
                }
            }
        }
    }

    // ── Spawn-island vegetation — theme-aware trees, flora, and structures ───

    private static void placeSpawnIslandVegetation(ServerLevel level, int sea,
                                                    int radius, int height,
                                                    Random rng, int theme) {
        // Must name the same block applySpawnIslandTheme leaves on top for each theme;
        // placeSpawnIslandAnimals repeats this mapping, so the two switches must stay in step.
        // Themes 0 and 6 keep grass, so beach sand is not a valid spot there.
        Block surfaceBlock = switch (theme) {
            case 1    -> Blocks.SAND;
            case 4    -> Blocks.RED_SAND;
            case 2    -> Blocks.SNOW_BLOCK;
            case 3    -> Blocks.MYCELIUM;
            case 5    -> Blocks.MOSS_BLOCK;
            default   -> Blocks.GRASS_BLOCK;
        };

        // ── Large biome features ──────────────────────────────────────────────
        int targetTrees = 3 + rng.nextInt(4);
        int treesPlaced = 0;
        // Aims for 3–6 large features, but gives up after 300 random tries, so a small or mostly
        // beach island may get fewer.
        for (int attempt = 0; treesPlaced < targetTrees && attempt < 300; attempt++) {
            // (nextDouble·2−1) lies in [-1, 1). Scaled by 0.75·radius and truncated toward zero, a
            // radius of 20 gives offsets −14..14, relative to the island centre at the origin.
            int dx = (int)(((rng.nextDouble() * 2.0) - 1.0) * radius * 0.75);
            int dz = (int)(((rng.nextDouble() * 2.0) - 1.0) * radius * 0.75);
            // Scans down through air from just above the expected top; the scan stops at sea level
            // at the lowest.
            int surfY = sea + height + 3;
            while (surfY > sea && level.getBlockState(new BlockPos(dx, surfY, dz)).isAir()) surfY--;
            // Only the theme's surface block qualifies; for theme 1 that includes beach sand.
            if (!level.getBlockState(new BlockPos(dx, surfY, dz)).is(surfaceBlock)) continue;
            switch (theme) {
                // Themes 1 and 4 get a dead bush instead of a tree. Theme 5 falls to the default
                // case and gets oaks.
                case 1, 4 -> placeDeadBush(level, dx, surfY + 1, dz);
                case 2    -> placeSpruceTree(level, dx, surfY + 1, dz, rng);
                case 3    -> placeMushroom(level, dx, surfY + 1, dz, rng);
                case 6    -> placeJungleTree(level, dx, surfY + 1, dz, rng);
                default   -> placeOakTree(level, dx, surfY + 1, dz, rng);
            }
            // Counted even when the helper places nothing, for example a dead bush on an occupied
            // spot.
            treesPlaced++;
        }

        // ── Surface flora ────────────────────────────────────────────────────
        int decorCount = 25 + rng.nextInt(20); // 25–44
        // Each flora try is a single attempt; misses are not retried, so fewer than decorCount
        // blocks may be placed.
        for (int i = 0; i < decorCount; i++) {
            int dx = (int)(((rng.nextDouble() * 2.0) - 1.0) * radius * 0.75);
            int dz = (int)(((rng.nextDouble() * 2.0) - 1.0) * radius * 0.75);
            int surfY = sea + height + 3;
            while (surfY > sea && level.getBlockState(new BlockPos(dx, surfY, dz)).isAir()) surfY--;
            if (!level.getBlockState(new BlockPos(dx, surfY, dz)).is(surfaceBlock)) continue;
            BlockPos fp = new BlockPos(dx, surfY + 1, dz);
            // Skips spots already occupied, such as a trunk placed by the first pass.
            if (!level.getBlockState(fp).isAir()) continue;
            // Theme 2 gets a snow layer. The default, used by themes 0 and 6, rolls nextInt(6):
            // four flowers at 1/6 each, and short grass for rolls 4 and 5, so 2/6.
            BlockState decor = switch (theme) {
                case 1, 4 -> Blocks.DEAD_BUSH.defaultBlockState();
                case 2    -> Blocks.SNOW.defaultBlockState();
                case 3    -> (rng.nextBoolean() ? Blocks.RED_MUSHROOM : Blocks.BROWN_MUSHROOM).defaultBlockState();
                case 5    -> (rng.nextBoolean() ? Blocks.AZALEA : Blocks.FLOWERING_AZALEA).defaultBlockState();
                default   -> switch (rng.nextInt(6)) {
                    case 0 -> Blocks.DANDELION.defaultBlockState();
                    case 1 -> Blocks.POPPY.defaultBlockState();
                    case 2 -> Blocks.AZURE_BLUET.defaultBlockState();
                    case 3 -> Blocks.OXEYE_DAISY.defaultBlockState();
                    default -> Blocks.SHORT_GRASS.defaultBlockState();
                };
            };
            // Plants are set without any check that they can survive on the block below; only the
            // surface-block match above applies.
            level.setBlock(fp, decor, 3);
        }
    }

    // ── Spawn-island animals (filtered by theme) ─────────────────────────────

    private static void placeSpawnIslandAnimals(ServerLevel level, int sea,
                                                 int radius, int height,
                                                 Random rng, int theme) {
        // Each theme has a unique animal loadout
        record AnimalSpec(net.minecraft.world.entity.EntityType<?> type, int count) {}
        // Animal counts are drawn from rng while this array is built, before any position is
        // tried. Theme 5 uses the default loadout; its total is 9–15 animals (sheep 2–4, cow 2–3,
        // pig 2–3, chicken 3–5).
        AnimalSpec[] animals = switch (theme) {
            case 1, 4 -> new AnimalSpec[]{    // desert / savanna
                new AnimalSpec(EntityType.RABBIT, 4 + rng.nextInt(3)),
                new AnimalSpec(EntityType.CHICKEN, 2 + rng.nextInt(2)),
            };
            case 2 -> new AnimalSpec[]{       // snow / taiga
                new AnimalSpec(EntityType.RABBIT, 3 + rng.nextInt(3)),
                new AnimalSpec(EntityType.COW, 2 + rng.nextInt(2)),
            };
            case 3 -> new AnimalSpec[]{       // mushroom
                new AnimalSpec(EntityType.MOOSHROOM, 2 + rng.nextInt(2)),
            };
            case 6 -> new AnimalSpec[]{       // jungle
                new AnimalSpec(EntityType.PARROT, 2),
                new AnimalSpec(EntityType.PIG, 2 + rng.nextInt(2)),
                new AnimalSpec(EntityType.CHICKEN, 3 + rng.nextInt(2)),
            };
            default -> new AnimalSpec[]{      // classic / flower plains
                new AnimalSpec(EntityType.SHEEP, 2 + rng.nextInt(3)),
                new AnimalSpec(EntityType.COW,   2 + rng.nextInt(2)),
                new AnimalSpec(EntityType.PIG,   2 + rng.nextInt(2)),
                new AnimalSpec(EntityType.CHICKEN, 3 + rng.nextInt(3)),
            };
        };

        // Same theme-to-surface mapping as in placeSpawnIslandVegetation; both must match what
        // applySpawnIslandTheme writes.
        Block surfaceBlock = switch (theme) {
            case 1    -> Blocks.SAND;
            case 4    -> Blocks.RED_SAND;
            case 2    -> Blocks.SNOW_BLOCK;
            case 3    -> Blocks.MYCELIUM;
            case 5    -> Blocks.MOSS_BLOCK;
            default   -> Blocks.GRASS_BLOCK;
        };

        for (AnimalSpec spec : animals) {
            int placed = 0;
            // Each species gets its own 300 tries, so one species failing does not take tries away
            // from the next.
            for (int attempt = 0; placed < spec.count() && attempt < 300; attempt++) {
                // The 0.55 factor keeps animals nearer the centre than the 0.75 used for plants; a
                // radius of 20 gives offsets −10..10.
                int dx = (int)(((rng.nextDouble() * 2.0) - 1.0) * radius * 0.55);
                int dz = (int)(((rng.nextDouble() * 2.0) - 1.0) * radius * 0.55);
                // Starts two blocks higher than the plant scan so the ground is still found if
                // trees or flora sit on it.
                int surfY = sea + height + 5;
                while (surfY > sea && level.getBlockState(new BlockPos(dx, surfY, dz)).isAir()) surfY--;
                BlockPos ground = new BlockPos(dx, surfY, dz);
                if (!level.getBlockState(ground).is(surfaceBlock)) continue;
                BlockPos spawnPos = ground.above();
                // Needs air directly above the ground, so a spot with a flower or trunk on it is
                // skipped.
                if (!level.getBlockState(spawnPos).isAir()) continue;
                Entity entity = spec.type().create(level);
                // Anything that is not a Mob, including a null result, uses up an attempt without
                // being counted.
                if (entity instanceof Mob mob) {
                    // Centres the mob in the block and gives it a random yaw of 0–360 degrees.
                    mob.moveTo(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5,
                            rng.nextFloat() * 360f, 0f);
                    // finalizeSpawn runs the mob's spawn setup for the local difficulty before it
                    // is added to the level.
                    mob.finalizeSpawn(level, level.getCurrentDifficultyAt(spawnPos),
                            MobSpawnType.COMMAND, null);
                    level.addFreshEntity(mob);
                    placed++;
                }
            }
        }
        // Logged after all species, even if some got fewer than their count.
        LOGGER.info("TalleDor: spawned theme-{} animals on spawn island", theme);
    }

    // ── End portal room, 18 blocks below sea level under the island centre ───

    private static void placeEndPortalRoom(ServerLevel level, int sea, int height) {
        // The room is directly under the spawn column. With sea 63, ry is 45, the floor is at 44,
        // the air space is 45–49 and the ceiling is at 50.
        int rx = 0, ry = sea - 18, rz = 0;
        int halfRoom = 4;

        // ── Excavate interior (9×5×9) ──────────────────────────────────────
        for (int dx = -halfRoom; dx <= halfRoom; dx++)
            for (int dy = 0; dy <= 4; dy++)
                for (int dz = -halfRoom; dz <= halfRoom; dz++)
                    level.setBlock(new net.minecraft.core.BlockPos(rx+dx, ry+dy, rz+dz),
                            Blocks.AIR.defaultBlockState(), 3);

        // ── Stone-brick floor (ry-1), ceiling (ry+5) and walls ─────────────
        for (int dx = -halfRoom; dx <= halfRoom; dx++)
            for (int dz = -halfRoom; dz <= halfRoom; dz++) {
                // Floor and ceiling cover the full 9×9.
                level.setBlock(new BlockPos(rx+dx, ry-1, rz+dz),
                        Blocks.STONE_BRICKS.defaultBlockState(), 3);
                level.setBlock(new BlockPos(rx+dx, ry+5, rz+dz),
                        Blocks.STONE_BRICKS.defaultBlockState(), 3);
            }
        // The north and south walls at z=±4 span the full width, corners included, and overwrite
        // the outer ring of the carved air, leaving a 7×5×7 interior.
        for (int dx = -halfRoom; dx <= halfRoom; dx++)
            for (int dy = 0; dy <= 4; dy++) {
                level.setBlock(new BlockPos(rx+dx, ry+dy, rz-halfRoom),
                        Blocks.STONE_BRICKS.defaultBlockState(), 3);
                level.setBlock(new BlockPos(rx+dx, ry+dy, rz+halfRoom),
                        Blocks.STONE_BRICKS.defaultBlockState(), 3);
            }
        // dz runs only from −3 to 3 because the loop above already placed the corners.
        for (int dz = -(halfRoom-1); dz <= halfRoom-1; dz++)
            for (int dy = 0; dy <= 4; dy++) {
                level.setBlock(new BlockPos(rx-halfRoom, ry+dy, rz+dz),
                        Blocks.STONE_BRICKS.defaultBlockState(), 3);
                level.setBlock(new BlockPos(rx+halfRoom, ry+dy, rz+dz),
                        Blocks.STONE_BRICKS.defaultBlockState(), 3);
            }

        // ── Lava in the centre of the floor (ry-1) ────────────────────────
        level.setBlock(new BlockPos(rx, ry-1, rz),
            net.minecraft.world.level.block.Blocks.LAVA.defaultBlockState(), 3);

        // ── End Portal Frame — 3 frames per side around the centre, no eyes ──

        BlockState emptyFrame = Blocks.END_PORTAL_FRAME.defaultBlockState()
                .setValue(net.minecraft.world.level.block.EndPortalFrameBlock.HAS_EYE, false);
        // Place frames on 4 sides, each facing inward
        for (int i = -1; i <= 1; i++) {
            // Twelve frames form a 5×5 ring without corners, at ry+1. Rows z=−2 and z=+2 face
            // SOUTH and NORTH, and columns x=−2 and x=+2 face EAST and WEST, each pointing toward
            // the 3×3 centre.
            level.setBlock(new BlockPos(rx+i, ry+1, rz-2), emptyFrame.setValue(
                net.minecraft.world.level.block.EndPortalFrameBlock.FACING, Direction.SOUTH), 3);
        }
        for (int i = -1; i <= 1; i++) {
            level.setBlock(new BlockPos(rx+i, ry+1, rz+2), emptyFrame.setValue(
                net.minecraft.world.level.block.EndPortalFrameBlock.FACING, Direction.NORTH), 3);
        }
        for (int i = -1; i <= 1; i++) {
            level.setBlock(new BlockPos(rx-2, ry+1, rz+i), emptyFrame.setValue(
                net.minecraft.world.level.block.EndPortalFrameBlock.FACING, Direction.EAST), 3);
        }
        for (int i = -1; i <= 1; i++) {
            level.setBlock(new BlockPos(rx+2, ry+1, rz+i), emptyFrame.setValue(
                net.minecraft.world.level.block.EndPortalFrameBlock.FACING, Direction.WEST), 3);
        }

        // ── Torches (corners of room) ─────────────────────────────────────
        level.setBlock(new BlockPos(rx-3, ry+1, rz-3), Blocks.TORCH.defaultBlockState(), 3);
        // Torches stand at the inner corners (±3, ry+1, ±3), inside the walls and outside the
        // frame ring.
        level.setBlock(new BlockPos(rx+3, ry+1, rz-3), Blocks.TORCH.defaultBlockState(), 3);
        level.setBlock(new BlockPos(rx-3, ry+1, rz+3), Blocks.TORCH.defaultBlockState(), 3);
        level.setBlock(new BlockPos(rx+3, ry+1, rz+3), Blocks.TORCH.defaultBlockState(), 3);

        // ── Silverfish spawner ─────────────────────────────────────────────
        // In a corner of the room, away from the portal frame
        BlockPos spawnerPos = new BlockPos(rx-3, ry, rz-3);
        // The spawner is at (−3, ry, −3), directly below the torch at that corner. The block is
        // set first because its block entity exists only once the block is in place.
        level.setBlock(spawnerPos, Blocks.SPAWNER.defaultBlockState(), 3);

        // If no spawner block entity is found, the spawner's entity type is left unset.
        if (level.getBlockEntity(spawnerPos) instanceof SpawnerBlockEntity spawnerBE) {
            spawnerBE.setEntityId(EntityType.SILVERFISH, level.getRandom());
        }

        LOGGER.info("TalleDor: placed End Portal room at ({},{},{})", rx, ry, rz);
    }

    // ── Starter mini-house ───────────────────────────────────────────────────
    // 5×5 footprint, 3 tall walls, flat slab roof, door facing south.
    // Chest contains tools, food and a journal. The palette follows the biome
    // theme so the structure feels consistent with the surrounding terrain.

    private static void placeStarterShack(ServerLevel level, int sea, int height, int theme) {
        // Place on the +X, +Z side of island centre
        int sx = 3, sz = 3;

        // Find surface by scanning down from above the island top (terrain noise reaches 1.45 × height)
        int surfY = sea + height * 2 + 6;
        // Scans down from sea+2·height+6, above the island's highest possible column, for the
        // first block with a full collision box. Plants and other partial blocks are passed over.
        // With sea 63 and height 10 the scan starts at 89.
        while (surfY > sea) {
            BlockState bs = level.getBlockState(new BlockPos(sx, surfY, sz));
            if (!bs.isAir() && bs.isCollisionShapeFullBlock(level, new BlockPos(sx, surfY, sz))) break;
            surfY--;
        }
        // No solid ground above sea means no shack, chest or villagers.
        if (surfY <= sea) return;
        // Only the column at (3, 3) is sampled. The whole 5×5 structure is built at this one
        // height regardless of the ground under its other columns.
        int baseY = surfY + 1;

        // ── Theme-aware palette ───────────────────────────────────────────────
        Block planks = switch (theme) {
            case 4    -> Blocks.DARK_OAK_PLANKS;   // savanna — warmer tones
            case 2    -> Blocks.SPRUCE_PLANKS;      // snow / taiga
            case 3    -> Blocks.OAK_PLANKS;         // mushroom — keep simple
            case 5    -> Blocks.CHERRY_PLANKS;       // flower / cherry
            case 6    -> Blocks.JUNGLE_PLANKS;       // jungle
            default   -> Blocks.OAK_PLANKS;          // classic forest / desert
        };
        Block log = switch (theme) {
            case 4    -> Blocks.DARK_OAK_LOG;
            case 2    -> Blocks.SPRUCE_LOG;
            case 5    -> Blocks.CHERRY_LOG;
            case 6    -> Blocks.JUNGLE_LOG;
            default   -> Blocks.OAK_LOG;
        };
        Block slab = switch (theme) {
            case 4    -> Blocks.DARK_OAK_SLAB;
            case 2    -> Blocks.SPRUCE_SLAB;
            case 5    -> Blocks.CHERRY_SLAB;
            case 6    -> Blocks.JUNGLE_SLAB;
            default   -> Blocks.OAK_SLAB;
        };
        Block door = switch (theme) {
            case 4    -> Blocks.DARK_OAK_DOOR;
            case 2    -> Blocks.SPRUCE_DOOR;
            case 5    -> Blocks.CHERRY_DOOR;
            case 6    -> Blocks.JUNGLE_DOOR;
            default   -> Blocks.OAK_DOOR;
        };
        Block fence = switch (theme) {
            case 4    -> Blocks.DARK_OAK_FENCE;
            case 2    -> Blocks.SPRUCE_FENCE;
            case 5    -> Blocks.CHERRY_FENCE;
            case 6    -> Blocks.JUNGLE_FENCE;
            default   -> Blocks.OAK_FENCE;
        };

        // Desert/savanna/mushroom → stone-brick walls for a sturdier, distinct look
        boolean stoneBrick = (theme == 1 || theme == 4 || theme == 3);
        // Themes 1, 3 and 4 use stone bricks for walls, roof and corner posts. The floor always
        // uses the themed planks.
        Block wall      = stoneBrick ? Blocks.STONE_BRICKS         : planks;
        Block roofBlock = stoneBrick ? Blocks.STONE_BRICK_SLAB     : slab;
        Block corner    = stoneBrick ? Blocks.STONE_BRICK_STAIRS   : log;

        // ── Floor ─────────────────────────────────────────────────────────────
        for (int x = 0; x < 5; x++)
            for (int z = 0; z < 5; z++)
                level.setBlock(new BlockPos(sx + x, baseY - 1, sz + z),
                        planks.defaultBlockState(), 3);

        // ── Walls (3 tall) ───────────────────────────────────────────────────
        for (int i = 0; i < 5; i++) {
            for (int y = 0; y < 3; y++) {
                // i = 0 and i = 4 are the corner posts. Each corner is written by two of the four
                // wall lines with the same block.
                boolean isCorner = (i == 0 || i == 4);
                Block wb = isCorner ? corner : wall;
                level.setBlock(new BlockPos(sx + i, baseY + y, sz),         wb.defaultBlockState(), 3);
                level.setBlock(new BlockPos(sx + i, baseY + y, sz + 4),     wb.defaultBlockState(), 3);
                level.setBlock(new BlockPos(sx,     baseY + y, sz + i),     wb.defaultBlockState(), 3);
                level.setBlock(new BlockPos(sx + 4, baseY + y, sz + i),     wb.defaultBlockState(), 3);
            }
        }

        // ── Interior air (clear wall blocks) ─────────────────────────────────
        for (int x = 1; x <= 3; x++)
            for (int z = 1; z <= 3; z++)
                for (int y = 0; y <= 3; y++)
                    level.setBlock(new BlockPos(sx + x, baseY + y, sz + z),
                            Blocks.AIR.defaultBlockState(), 3);

        // ── Door gap on south wall (centre) ───────────────────────────────────
        level.setBlock(new BlockPos(sx + 2, baseY,     sz + 4), Blocks.AIR.defaultBlockState(), 3);
        level.setBlock(new BlockPos(sx + 2, baseY + 1, sz + 4), Blocks.AIR.defaultBlockState(), 3);
        // The door gap was cleared just above. Both halves are set explicitly, lower then upper,
        // closed and facing south, onto the south wall at sz+4.
        level.setBlock(new BlockPos(sx + 2, baseY,     sz + 4),
                door.defaultBlockState()
                        .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH)
                        .setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER).setValue(BlockStateProperties.OPEN, false), 3);
        level.setBlock(new BlockPos(sx + 2, baseY + 1, sz + 4),
                door.defaultBlockState()
                        .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH)
                        .setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER).setValue(BlockStateProperties.OPEN, false), 3);

        // ── Window on the north wall ──────────────────────────────────────────
        level.setBlock(new BlockPos(sx + 2, baseY + 1, sz), Blocks.GLASS_PANE.defaultBlockState(), 3);

        // ── Roof (slab, one level up) ─────────────────────────────────────────
        for (int x = 0; x < 5; x++)
            for (int z = 0; z < 5; z++)
                level.setBlock(new BlockPos(sx + x, baseY + 3, sz + z),
                        roofBlock.defaultBlockState(), 3);

        // ── Interior furnishings ─────────────────────────────────────────────
        level.setBlock(new BlockPos(sx + 1, baseY, sz + 1), Blocks.CRAFTING_TABLE.defaultBlockState(), 3);
        // The crafting table, bed foot and furnace fill the north interior row (sz+1) from west to
        // east.
        level.setBlock(new BlockPos(sx + 3, baseY, sz + 1),
                Blocks.FURNACE.defaultBlockState()
                        .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH), 3);
        // Bed (red = classic; biome-tinted)
        Block bed = switch (theme) {
            case 4    -> Blocks.ORANGE_BED;
            case 5    -> Blocks.PINK_BED;
            case 6    -> Blocks.LIME_BED;
            case 2    -> Blocks.BLUE_BED;
            default   -> Blocks.RED_BED;
        };
        // A bed spans two blocks: the FOOT at sz+1 and the HEAD one step south at sz+2, matching
        // FACING SOUTH (+z).
        level.setBlock(new BlockPos(sx + 2, baseY, sz + 1),
                bed.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH)
                   .setValue(BlockStateProperties.BED_PART, net.minecraft.world.level.block.state.properties.BedPart.FOOT), 3);
        level.setBlock(new BlockPos(sx + 2, baseY, sz + 2),
                bed.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH)
                   .setValue(BlockStateProperties.BED_PART, net.minecraft.world.level.block.state.properties.BedPart.HEAD), 3);
        // Wall torches for light
        level.setBlock(new BlockPos(sx + 1, baseY + 1, sz + 3),
                Blocks.WALL_TORCH.defaultBlockState()
                        .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.EAST), 3);
        // A wall torch's FACING points away from its support. The EAST-facing torch at sx+1 hangs
        // on the west wall at sx, and this WEST-facing one at sx+3 hangs on the east wall at sx+4.
        level.setBlock(new BlockPos(sx + 3, baseY + 1, sz + 3),
                Blocks.WALL_TORCH.defaultBlockState()
                        .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.WEST), 3);
        // Chest — themed starter kit
        BlockPos chestPos = new BlockPos(sx + 3, baseY, sz + 3);
        level.setBlock(chestPos,
                Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, Direction.SOUTH), 3);
        // Filling needs the chest's block entity, which exists only after the chest block is set.
        if (level.getBlockEntity(chestPos) instanceof ChestBlockEntity chest) {
            fillStarterChest(chest, theme);
        }

        // ── Fence post markers in front (south) ──────────────────────────────
        level.setBlock(new BlockPos(sx + 1, baseY, sz + 5), fence.defaultBlockState(), 3);
        // The two fence posts stand outside the south wall, one on each side of the door at sx+2.
        level.setBlock(new BlockPos(sx + 3, baseY, sz + 5), fence.defaultBlockState(), 3);

        // ── Villagers (2, placed at fixed indoor spots) ─────────────────────────
        // Placed inside the shack on spaces that aren't used by furniture
        // (furniture occupies sx+1/+3 sz+1 area and the sz+3 chest corner)
        int villagerCount = 2;
        // vi 0 and 1 give spots (sx+1, sz+2) and (sx+1, sz+3), west of the bed. Yaw 180 faces
        // north. The villagers are spawned each time the shack is built, which the done-mark
        // limits to the first run.
        for (int vi = 0; vi < villagerCount; vi++) {
            net.minecraft.world.entity.npc.Villager villager =
                    new net.minecraft.world.entity.npc.Villager(
                            net.minecraft.world.entity.EntityType.VILLAGER, level);
            // Spots inside the shack on empty floor tiles
            int vx = sx + 1;
            int vz = sz + 2 + vi;
            villager.moveTo(vx + 0.5, baseY, vz + 0.5, 180f, 0f);
            villager.finalizeSpawn(level, level.getCurrentDifficultyAt(new BlockPos(vx, baseY, vz)),
                    net.minecraft.world.entity.MobSpawnType.MOB_SUMMONED, null);
            level.addFreshEntity(villager);
        }

        LOGGER.info("TalleDor: placed starter shack at ({},{},{}) theme={}", sx, baseY, sz, theme);
    }

    // ── Themed starter chest contents ───────────────────────────────────────

    private static void fillStarterChest(ChestBlockEntity chest, int theme) {
        // Universal tools
        chest.setItem(0, new ItemStack(Items.WOODEN_PICKAXE));
        // Slots index the 27-slot single chest, nine per row. Tools fill 0–4, the theme row uses
        // 9–12, the journal is 17 at the end of the middle row, and the shared supplies fill
        // 18–26.
        chest.setItem(1, new ItemStack(Items.WOODEN_AXE));
        chest.setItem(2, new ItemStack(Items.WOODEN_SWORD));
        chest.setItem(3, new ItemStack(Items.WOODEN_SHOVEL));
        chest.setItem(4, new ItemStack(Items.FLINT_AND_STEEL));

        // Themes 1 and 4 share one loadout, and theme 0 takes the default. For theme 2, slot 10
        // holds boots, so that chest has two pairs counting slot 25.
        switch (theme) {
            case 1, 4 -> {   // desert / savanna
                chest.setItem(9,  new ItemStack(Items.BREAD, 8));
                chest.setItem(10, new ItemStack(Items.CACTUS, 16));
                chest.setItem(11, new ItemStack(Items.SAND, 16));
                chest.setItem(12, new ItemStack(Items.GOLDEN_APPLE, 1));
            }
            case 2 -> {      // snowy / taiga
                chest.setItem(9,  new ItemStack(Items.COOKED_SALMON, 6));
                chest.setItem(10, new ItemStack(Items.LEATHER_BOOTS, 1));
                chest.setItem(11, new ItemStack(Items.PACKED_ICE, 4));
                chest.setItem(12, new ItemStack(Items.SNOWBALL, 8));
            }
            case 3 -> {      // mushroom
                chest.setItem(9,  new ItemStack(Items.MUSHROOM_STEW, 3));
                chest.setItem(10, new ItemStack(Items.RED_MUSHROOM, 8));
                chest.setItem(11, new ItemStack(Items.BROWN_MUSHROOM, 8));
                chest.setItem(12, new ItemStack(Items.BOWL, 4));
            }
            case 5 -> {      // flower / cherry
                chest.setItem(9,  new ItemStack(Items.APPLE, 12));
                chest.setItem(10, new ItemStack(Items.BONE_MEAL, 16));
                chest.setItem(11, new ItemStack(Items.MOSS_BLOCK, 16));
                chest.setItem(12, new ItemStack(Items.AZALEA, 4));
            }
            case 6 -> {      // jungle
                chest.setItem(9,  new ItemStack(Items.MELON_SLICE, 12));
                chest.setItem(10, new ItemStack(Items.COCOA_BEANS, 8));
                chest.setItem(11, new ItemStack(Items.BAMBOO, 16));
                chest.setItem(12, new ItemStack(Items.JUNGLE_SAPLING, 4));
            }
            default -> {     // classic forest / plains
                chest.setItem(9,  new ItemStack(Items.BREAD, 12));
                chest.setItem(10, new ItemStack(Items.APPLE, 6));
                chest.setItem(11, new ItemStack(Items.OAK_SAPLING, 4));
                chest.setItem(12, new ItemStack(Items.WHEAT_SEEDS, 16));
            }
        }

        // Universal fuel, logs, torches and fishing rod row
        chest.setItem(18, new ItemStack(Items.COAL, 16));
        chest.setItem(19, new ItemStack(Items.OAK_LOG, 16));
        chest.setItem(20, new ItemStack(Items.TORCH, 16));
        chest.setItem(21, new ItemStack(Items.FISHING_ROD, 1));
        // Leather starter armour
        chest.setItem(22, new ItemStack(Items.LEATHER_HELMET, 1));
        chest.setItem(23, new ItemStack(Items.LEATHER_CHESTPLATE, 1));
        chest.setItem(24, new ItemStack(Items.LEATHER_LEGGINGS, 1));
        chest.setItem(25, new ItemStack(Items.LEATHER_BOOTS, 1));
        // Map
        chest.setItem(26, new ItemStack(Items.MAP, 1));
        // Journal — lore item for the stranded survivor
        chest.setItem(17, makeStrandedJournal());
    }

    // ── Journal item ─────────────────────────────────────────────────────────

    private static ItemStack makeStrandedJournal() {
        // Each page is a literal Component wrapped with Filterable.passThrough, so the raw and
        // filtered text are the same. The \n sequences break lines within a page.
        java.util.List<net.minecraft.server.network.Filterable<net.minecraft.network.chat.Component>> pages =
                java.util.List.of(
                        net.minecraft.server.network.Filterable.passThrough(
                                net.minecraft.network.chat.Component.literal(
                                        "Day 1\n\nI don't know how I\n"
                                        + "got here.\n\nOne moment I was\n"
                                        + "sailing, the next -\n"
                                        + "silence. Just water\n"
                                        + "and this island.\n\n"
                                        + "I built a shelter.\n"
                                        + "It keeps the rain out.")),
                        net.minecraft.server.network.Filterable.passThrough(
                                net.minecraft.network.chat.Component.literal(
                                        "Day 4\n\nDigging below the\n"
                                        + "shack, I heard a\n"
                                        + "hollow sound.\n\n"
                                        + "A chamber in the\n"
                                        + "rock - mossy stone,\n"
                                        + "a chest, something\n"
                                        + "growling in the dark.\n\n"
                                        + "These islands hide\n"
                                        + "secrets beneath them.")),
                        net.minecraft.server.network.Filterable.passThrough(
                                net.minecraft.network.chat.Component.literal(
                                        "Day 9\n\nA map fragment,\n"
                                        + "washed ashore.\n\n"
                                        + "It spoke of a portal\n"
                                        + "- buried below the\n"
                                        + "centre of this island.\n\n"
                                        + "Dig straight down\n"
                                        + "from where you first\n"
                                        + "stood. It waits.")),
                        net.minecraft.server.network.Filterable.passThrough(
                                net.minecraft.network.chat.Component.literal(
                                        "Day 14\n\nTake what you need.\n"
                                        + "Build. Explore.\n\n"
                                        + "Check the barrels\n"
                                        + "floating on the water\n"
                                        + "- sailors leave\n"
                                        + "supplies behind.\n\n"
                                        + "This world is bigger\n"
                                        + "than it looks.\n\n"
                                        + "- S."))
                );
        // Arguments are the title, author, generation 0 (an original rather than a copy), the
        // pages, and a resolved flag set to true.
        var content = new net.minecraft.world.item.component.WrittenBookContent(
                net.minecraft.server.network.Filterable.passThrough("Stranded"),
                "S.",
                0,
                pages,
                true);
        ItemStack book = new ItemStack(Items.WRITTEN_BOOK);
        // The pages live in the WRITTEN_BOOK_CONTENT data component; a written book without it
        // would carry no text.
        book.set(net.minecraft.core.component.DataComponents.WRITTEN_BOOK_CONTENT, content);
        return book;
    }

    // ── Tree helpers for the spawn island ────────────────────────────────────

    private static void placeOakTree(ServerLevel level, int x, int baseY, int z, Random rng) {
        // Trunk of 4–6 logs.
        int trunkHeight = 4 + rng.nextInt(3);
        for (int i = 0; i < trunkHeight; i++)
            level.setBlock(new BlockPos(x, baseY + i, z), Blocks.OAK_LOG.defaultBlockState(), 3);
        int leafTop = baseY + trunkHeight;
        // The canopy spans leafTop−1 to leafTop+2: a 5×5 square without corners, narrowing to 3×3
        // on the top layer.
        for (int lx = -2; lx <= 2; lx++) for (int lz = -2; lz <= 2; lz++)
            for (int ly = -1; ly <= 2; ly++) {
                // Skipping |lx| = |lz| = 2 removes the four corners, leaving 21 positions per
                // lower layer.
                if (Math.abs(lx) == 2 && Math.abs(lz) == 2) continue;
                if (ly == 2 && (Math.abs(lx) > 1 || Math.abs(lz) > 1)) continue;
                BlockPos lp = new BlockPos(x + lx, leafTop + ly, z + lz);
                // Leaves go only into air, so the top log at leafTop−1 is kept. PERSISTENT leaves
                // do not decay when no log is near.
                if (level.getBlockState(lp).isAir())
                    level.setBlock(lp, Blocks.OAK_LEAVES.defaultBlockState()
                            .setValue(net.minecraft.world.level.block.LeavesBlock.PERSISTENT, true), 3);
            }
    }

    private static void placeSpruceTree(ServerLevel level, int x, int baseY, int z, Random rng) {
        // Trunk of 5–8 logs. Layers leafTop−2 and −1 use radius 2 without corners, layers leafTop
        // and +1 use radius 1 without corners (a plus shape), and a single tip leaf sits at
        // leafTop+2.
        int trunkH = 5 + rng.nextInt(4);
        for (int i = 0; i < trunkH; i++)
            level.setBlock(new BlockPos(x, baseY + i, z), Blocks.SPRUCE_LOG.defaultBlockState(), 3);
        int leafTop = baseY + trunkH;
        for (int ly = -2; ly <= 1; ly++) {
            int r = ly < 0 ? 2 : 1;
            for (int lx = -r; lx <= r; lx++) for (int lz = -r; lz <= r; lz++) {
                // Skipping |lx| = |lz| = r drops the corners; at r = 1 that leaves the five-block
                // plus.
                if (Math.abs(lx) == r && Math.abs(lz) == r) continue;
                BlockPos lp = new BlockPos(x + lx, leafTop + ly, z + lz);
                if (level.getBlockState(lp).isAir())
                    level.setBlock(lp, Blocks.SPRUCE_LEAVES.defaultBlockState()
                            .setValue(net.minecraft.world.level.block.LeavesBlock.PERSISTENT, true), 3);
            }
        }
        level.setBlock(new BlockPos(x, leafTop + 2, z),
                Blocks.SPRUCE_LEAVES.defaultBlockState()
                        .setValue(net.minecraft.world.level.block.LeavesBlock.PERSISTENT, true), 3);
    }

    private static void placeJungleTree(ServerLevel level, int x, int baseY, int z, Random rng) {
        // Trunk of 6–10 logs. The canopy is 7×7 without corners on layers leafTop−1 and leafTop,
        // with a 3×3 cap at leafTop+1.
        int trunkH = 6 + rng.nextInt(5);
        for (int i = 0; i < trunkH; i++)
            level.setBlock(new BlockPos(x, baseY + i, z), Blocks.JUNGLE_LOG.defaultBlockState(), 3);
        int leafTop = baseY + trunkH;
        for (int lx = -3; lx <= 3; lx++) for (int lz = -3; lz <= 3; lz++)
            for (int ly = -1; ly <= 1; ly++) {
                if (Math.abs(lx) == 3 && Math.abs(lz) == 3) continue;
                if (ly == 1 && (Math.abs(lx) > 1 || Math.abs(lz) > 1)) continue;
                BlockPos lp = new BlockPos(x + lx, leafTop + ly, z + lz);
                if (level.getBlockState(lp).isAir())
                    level.setBlock(lp, Blocks.JUNGLE_LEAVES.defaultBlockState()
                            .setValue(net.minecraft.world.level.block.LeavesBlock.PERSISTENT, true), 3);
            }
    }

    private static void placeMushroom(ServerLevel level, int x, int baseY, int z, Random rng) {
        // One boolean picks the red or brown mushroom block for the whole cap.
        boolean red = rng.nextBoolean();
        Block stem = red ? Blocks.RED_MUSHROOM_BLOCK : Blocks.BROWN_MUSHROOM_BLOCK;
        // Tall mushroom-block "tree" on mushroom island
        int trunkH = 3 + rng.nextInt(3);
        for (int i = 0; i < trunkH; i++)
            level.setBlock(new BlockPos(x, baseY + i, z), Blocks.MUSHROOM_STEM.defaultBlockState(), 3);
        int top = baseY + trunkH;
        for (int lx = -2; lx <= 2; lx++) for (int lz = -2; lz <= 2; lz++)
            for (int ly = 0; ly <= 1; ly++) {
                if (ly == 1 && (Math.abs(lx) > 1 || Math.abs(lz) > 1)) continue;
                BlockPos lp = new BlockPos(x + lx, top + ly, z + lz);
                if (level.getBlockState(lp).isAir())
                    level.setBlock(lp, stem.defaultBlockState(), 3);
            }
    }

    /**
     * Places nothing if the spot is already taken.
     */
    private static void placeDeadBush(ServerLevel level, int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        if (level.getBlockState(pos).isAir())
            level.setBlock(pos, Blocks.DEAD_BUSH.defaultBlockState(), 3);
    }

    /**
     * Places a single solid organic island shell into the world.
     *
     * <p>Key design goals:
     * <ul>
     *   <li>Terrain is filled up from the <em>ocean floor</em> below the island
     *       centre so nothing floats.</li>
     *   <li>Every block column gets a height via a radial bell formula driven by a
     *       sinusoidal noise field – this guarantees every x,z cell is set to at
     *       least a base terrain level, eliminating random air pockets.</li>
     *   <li>The shape is an organic blob: the dome profile is perturbed by multi-frequency
     *       angular noise so islands look natural, not circular.</li>
     *   <li>Layers from bottom: stone → sandstone (underwater top) or
     *       dirt → grass/sand (surface). Existing bedrock is kept.</li>
     * </ul>
     *
     * @param beachBand fraction of the island radius at the edge treated as beach (0–1)
     */
    public static void placeIsland(
            ServerLevel level,
            int cx, int seaLevel, int cz,
            int radius, int height,
            float beachBand,
            Random rng) {

        // ── Determine floor: solid ocean-floor block, not just water ──
        int oceanFloorY = level.getHeight(
                Heightmap.Types.OCEAN_FLOOR_WG, cx, cz) - 1;
        // The floor is taken from the worldgen ocean-floor heightmap at the centre column only;
        // minus 1 gives the top solid block there. Every column is filled from this same baseY,
        // kept at least two above the build bottom.
        int baseY = Math.max(level.getMinBuildHeight() + 2, oceanFloorY);

        // ── Island shape parameters ──
        float beachThreshold = Math.max(0.0f, 1.0f - beachBand);
        // The dome exponent is 1.5–2.5; larger values give a sharper peak. At half the radius,
        // 0.5^1.5 ≈ 0.35 and 0.5^2.5 ≈ 0.18 of the full height.
        float instanceExponent = 1.5f + (float) rng.nextDouble();  // softer domes

        // ── Ellipse / shape parameters ──
        float axisSkew  = 0.7f + (float) rng.nextDouble() * 0.6f;  // 0.7–1.3
        // Stretches the z axis by the skew. For example, radius 20 with skew 1.2 gives radiusZ 24,
        // and the clamp to 8..96 lifts a radius-4 island to at least 8.
        int radiusZ = Mth.clamp(Math.round(radius * axisSkew), 8, 96);

        // ── Perimeter noise: angular frequency & amplitude ──
        // Multiple octaves of angular noise give organic, irregular coastlines
        float waveFreq1 = 2 + rng.nextInt(4);   // 2–5 lobes
        // The fine-detail wave has 5–10 lobes around the coast.
        float waveFreq2 = 5 + rng.nextInt(6);   // 5–10 fine detail
        float wavePhase1 = (float)(rng.nextDouble() * Math.PI * 2);
        float wavePhase2 = (float)(rng.nextDouble() * Math.PI * 2);
        // The main lobes change the boundary distance by 18–38%, and the fine wave below by 5–13%.
        float waveAmp1   = 0.18f + (float) rng.nextDouble() * 0.20f; // main lobes
        float waveAmp2   = 0.05f + (float) rng.nextDouble() * 0.08f; // fine noise

        // ── Interior height noise (sinusoidal, seeded per-island) ──
        float seedOff1 = (float)(rng.nextDouble() * Math.PI * 2);
        // Three phase offsets seeded per island keep the interior noise of two islands from
        // matching.
        float seedOff2 = (float)(rng.nextDouble() * Math.PI * 2);
        float seedOff3 = (float)(rng.nextDouble() * Math.PI * 2);

        // Interior noise amplitude as fraction of target height
        float noiseAmp = height * 0.45f;

        // Covers the largest axis with margin. Radius 20 and radiusZ 24 give ceil(38.4) = 39, so a
        // 79×79 square.
        int searchR = (int) Math.ceil(Math.max(radius, radiusZ) * 1.6f);

        // A single mutable position is reused for every block read and write to avoid allocating
        // one per block.
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        for (int dx = -searchR; dx <= searchR; dx++) {
            for (int dz = -searchR; dz <= searchR; dz++) {
                int worldX = cx + dx;
                int worldZ = cz + dz;

                // ── Ellipse distance ──
                float nx = dx / (float) radius;
                float nz = dz / (float) radiusZ;
                float baseDistSq = nx * nx + nz * nz;
                // baseDistSq above 2.6 means a raw distance above about 1.61. The perturbation
                // never exceeds 1+0.38+0.13 = 1.51, so such cells would fail the boundary test
                // anyway; this only saves work.
                if (baseDistSq > 2.6f) continue;   // skip far corners outright

                float rawDist = Mth.sqrt(baseDistSq);

                // ── Angular perturbation (organic coastline) ──
                float angle     = (float) Math.atan2(nz, nx);
                // Each direction gets its own boundary scale from two cosine waves of the angle,
                // which bends the circle or ellipse into lobes.
                float perturb   = 1.0f
                        + waveAmp1 * (float) Math.cos(angle * waveFreq1 + wavePhase1)
                        + waveAmp2 * (float) Math.cos(angle * waveFreq2 + wavePhase2);
                // Keeps the divisor below at least 0.35.
                perturb = Math.max(0.35f, perturb);

                // Example: rawDist 0.9 with perturb 1.2 gives 0.75, inside; with perturb 0.8 it
                // gives 1.125, outside.
                float adjDist   = rawDist / perturb;   // normalised (1.0 = island boundary)
                if (adjDist > 1.0f) continue;          // outside the island footprint

                // ── Bell (dome) shape ──
                float dome = (float) Math.pow(1.0f - adjDist, instanceExponent);
                // adjDist is already within 0..1 here, so the clamp only guards against float
                // rounding.
                dome = Mth.clamp(dome, 0.0f, 1.0f);

                // ── Sinusoidal interior height variation ──
                float fx = worldX * 0.10f;
                float fz = worldZ * 0.10f;
                // The three terms peak at 1, 0.5 and 0.25, so dividing by their sum of 1.75 keeps
                // tn within −1..1.
                float tn = (float) (
                    Math.sin(fx + seedOff1) * Math.cos(fz + seedOff2) +
                    0.50 * Math.sin(fx * 2.39f + fz * 1.83f + seedOff3) +
                    0.25 * Math.sin(fx * 5.11f + fz * 4.73f + seedOff1 + seedOff2)
                ) / 1.75f;   // normalised -1..1

                // Ramp noise near edges so coastline stays smooth
                float noiseWeight = Mth.clamp(dome * 2.0f, 0.0f, 1.0f);
                // Example: height 10, dome 0.6, tn 0.5, noiseAmp 4.5 and noiseWeight 1 give
                // floor(6 + 2.25) = 8, a surface at sea+8. With noise the top can reach about 1.45
                // × height above sea.
                int columnHeight = seaLevel
                        + Mth.floor(height * dome + tn * noiseAmp * noiseWeight);
                // ALWAYS at least up to sea level — no random gaps
                int surfaceY = Math.max(seaLevel, columnHeight);

                // ── Identify beach zone ──
                boolean isBeach = adjDist >= beachThreshold;

                // ── Fill every column from base to surface ──
                for (int y = baseY; y <= surfaceY; y++) {
                    cursor.set(worldX, y, worldZ);
                    // Existing bedrock is left in place and skipped, not overwritten.
                    if (level.getBlockState(cursor).is(Blocks.BEDROCK)) continue;

                    boolean isSurface   = (y == surfaceY);
                    // isNearSurf includes the surface itself, so it covers the top four blocks of
                    // the column.
                    boolean isNearSurf  = (surfaceY - y) <= 3;

                    BlockState state;
                    // Because surfaceY is never below seaLevel, this branch yields sandstone only
                    // for columns whose surface is at most sea+2, in their top four blocks.
                    if (y < seaLevel) {
                        // Entirely underwater → solid stone / sandstone
                        state = (isSurface || isNearSurf)
                                ? Blocks.SANDSTONE.defaultBlockState()
                                : Blocks.STONE.defaultBlockState();
                    } else {
                        // Above water
                        if (isSurface) {
                            // The surface is sand in the beach band and on any column whose
                            // surface is within one block of sea level, even inland.
                            state = (isBeach || y <= seaLevel + 1)
                                    ? Blocks.SAND.defaultBlockState()
                                    : Blocks.GRASS_BLOCK.defaultBlockState();
                        } else if (isNearSurf) {
                            // The three blocks under an above-sea surface are dirt;
                            // applySpawnIslandTheme later looks for exactly this layer.
                            state = Blocks.DIRT.defaultBlockState();
                        } else {
                            state = Blocks.STONE.defaultBlockState();
                        }
                    }
                    // Every block from baseY up is written, replacing water and any existing
                    // terrain except bedrock.
                    level.setBlock(cursor, state, 3);
                }
            }
        }
    }
}
