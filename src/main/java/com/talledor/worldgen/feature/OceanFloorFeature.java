/*
 * Decorates the sea floor at a placement origin with one deep-sea structure chosen by a weighted
 * roll, and does nothing when the origin is less than three blocks below sea level. place draws a
 * roll below TOTAL_WEIGHT and maps it to an index shared by WEIGHTS, NAMES and the dispatch
 * switch. It then calls one of eight static builders. Each builder re-finds the local floor per
 * column with floorAt, starting three blocks above the origin, and writes blocks with the
 * client-update flag only. Several builders pass chests or a spawner to IslandAnimals.scheduleLoot
 * with a seed from the same random source.
 */
package com.talledor.worldgen.feature;

import com.talledor.IslandAnimals;
import com.talledor.TalleDorConfig;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

import org.slf4j.Logger;

/**
 * Ocean Floor Feature — places one of several weighted deep-sea structures
 * (kelp towers, bubble columns, prismarine outcrops, sunken ruins, buried chests,
 * shipwreck debris, magma vents, drowned outposts). Skipped when the origin
 * lies too close to sea level.
 */
public final class OceanFloorFeature extends Feature<NoneFeatureConfiguration> {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Index i of WEIGHTS matches NAMES[i] and switch case i, so both arrays must keep the same
     * length and order. The weights sum to 108, giving cumulative bounds of 22, 40, 60, 70, 82,
     * 92, 100 and 108.
     */
    private static final int[] WEIGHTS = {22, 18, 20, 10, 12, 10, 8, 8};
    private static final String[] NAMES = {
            "kelp_tower", "bubble_column", "prismarine_outcrop", "sunken_ruins",
            "buried_chest", "shipwreck_debris", "magma_vent", "drowned_outpost"
    };
    /**
     * Computed once in the static block below; with the current weights it is 108.
     */
    private static final int TOTAL_WEIGHT;
    static {
        int t = 0;
        for (final int w : WEIGHTS) t += w;
        TOTAL_WEIGHT = t;
    }

    public OceanFloorFeature(final Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(final FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        final WorldGenLevel level = ctx.level();
        final BlockPos origin = ctx.origin();
        final RandomSource rng = ctx.random();
        final int ox = origin.getX();
        final int oz = origin.getZ();
        final int floorY = origin.getY();
        // With sea level 63, an origin at Y 61 or higher returns false before any random draw,
        // while Y 60 goes ahead.
        if (floorY >= level.getSeaLevel() - 2) return false; // too shallow for ocean features

        // Subtracting weights until the roll goes negative selects the bucket. For roll 30: 30 -
        // 22 = 8, then 8 - 18 = -10, so type 1 (bubble column). For roll 107 the value stays
        // non-negative until the last weight, giving type 7. Because the roll is always below the
        // total, the loop always breaks.
        int roll = rng.nextInt(TOTAL_WEIGHT);
        int type = 0;
        for (int i = 0; i < WEIGHTS.length; i++) {
            roll -= WEIGHTS[i];
            if (roll < 0) { type = i; break; }
        }

        final boolean placed = switch (type) {
            case 0 -> placeKelpTower(level, ox, floorY, oz, rng);
            case 1 -> placeBubbleColumn(level, ox, floorY, oz, rng);
            case 2 -> placePrismarineOutcrop(level, ox, floorY, oz, rng);
            case 3 -> placeSunkenRuins(level, ox, floorY, oz, rng);
            case 4 -> placeBuriedChest(level, ox, floorY, oz, rng);
            case 5 -> placeShipwreckDebris(level, ox, floorY, oz, rng);
            case 6 -> placeMagmaVent(level, ox, floorY, oz, rng);
            case 7 -> placeDrownedOutpost(level, ox, floorY, oz, rng);
            default -> false;
        };

        // Logging happens only when the builder reports success. Bubble columns and outcrops can
        // report false, and the other builders always report true.
        if (placed && TalleDorConfig.VERBOSE_LOGGING.get()) {
            LOGGER.info("TalleDor: ocean floor {} at ({},{},{})", NAMES[type], ox, floorY, oz);
        }
        return placed;
    }

    /**
     * Highest block at or below startY at (x,z) that is not air, water, kelp or seagrass;
     * startY if none is found.
     */
    private static int floorAt(final WorldGenLevel level, final int x, final int z, final int startY) {
        // The lowest Y checked is two above the minimum build height. If every block down to there
        // is passable, the caller gets startY back, which is normally water, and each builder's
        // own checks handle that case.
        for (int y = startY; y > level.getMinBuildHeight() + 1; y--) {
            final BlockState bs = level.getBlockState(new BlockPos(x, y, z));
            if (bs.isAir() || bs.is(Blocks.WATER) || bs.is(Blocks.KELP) || bs.is(Blocks.KELP_PLANT)
                    || bs.is(Blocks.SEAGRASS) || bs.is(Blocks.TALL_SEAGRASS)) continue;
            return y;
        }
        return startY;
    }

    private static boolean isWater(final WorldGenLevel level, final BlockPos pos) {
        return level.getBlockState(pos).is(Blocks.WATER);
    }

    /**
     * Builders use this to put extra blocks only into open space, never over existing solid
     * blocks.
     */
    private static boolean isWaterOrAir(final WorldGenLevel level, final BlockPos pos) {
        final BlockState bs = level.getBlockState(pos);
        return bs.isAir() || bs.is(Blocks.WATER);
    }

    private static boolean placeKelpTower(final WorldGenLevel level, final int ox, final int floorY,
                                          final int oz, final RandomSource rng) {
        // Spawns 3 to 6 stalks within ±4 of the origin, each 4 to 8 blocks tall. A stalk stops at
        // the first non-water block, so it can end up shorter. Its top block is KELP and the
        // blocks below are KELP_PLANT. It returns true even when no stalk fits.
        final int count = 3 + rng.nextInt(4); // 3-6
        for (int i = 0; i < count; i++) {
            final int x = ox + rng.nextInt(9) - 4;
            final int z = oz + rng.nextInt(9) - 4;
            final int floor = floorAt(level, x, z, floorY + 3);
            final int height = 4 + rng.nextInt(5);
            for (int dy = 1; dy <= height; dy++) {
                final BlockPos p = new BlockPos(x, floor + dy, z);
                if (!isWater(level, p)) break;
                level.setBlock(p, dy < height ? Blocks.KELP_PLANT.defaultBlockState()
                        : Blocks.KELP.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
        }
        return true;
    }

    private static boolean placeBubbleColumn(final WorldGenLevel level, final int ox, final int floorY,
                                             final int oz, final RandomSource rng) {
        // The base is magma about 60% of the time and soul sand otherwise. It replaces the floor
        // block itself rather than the block above it.
        final BlockState base = rng.nextFloat() < 0.6f ? Blocks.MAGMA_BLOCK.defaultBlockState()
                : Blocks.SOUL_SAND.defaultBlockState();
        // A radius of 1 or 2 gives a 3×3 or 5×5 patch, and each column in it is kept with a 0.65
        // chance.
        final int radius = 1 + rng.nextInt(2);
        boolean any = false;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                if (rng.nextFloat() > 0.65f) continue;
                final int x = ox + dx;
                final int z = oz + dz;
                final int floor = floorAt(level, x, z, floorY + 3);
                final BlockPos p = new BlockPos(x, floor, z);
                final BlockState cur = level.getBlockState(p);
                // When floorAt finds no floor it returns a water or air position, which is skipped
                // here, so no block appears in open water.
                if (cur.isAir() || cur.is(Blocks.WATER)) continue;
                level.setBlock(p, base, Block.UPDATE_CLIENTS);
                any = true;
            }
        }
        // Returns false when every column was skipped by chance or had no floor.
        return any;
    }

    private static boolean placePrismarineOutcrop(final WorldGenLevel level, final int ox, final int floorY,
                                                  final int oz, final RandomSource rng) {
        final BlockState[] stones = {Blocks.PRISMARINE.defaultBlockState(), Blocks.PRISMARINE_BRICKS.defaultBlockState(),
                Blocks.DARK_PRISMARINE.defaultBlockState()};
        // Builds 4 to 8 clusters within ±3. Each stack is 1 to 3 blocks high and starts at the
        // floor block, which is overwritten at dy 0. Higher blocks go only into water or air.
        final int clusters = 4 + rng.nextInt(5);
        boolean any = false;
        for (int i = 0; i < clusters; i++) {
            final int x = ox + rng.nextInt(7) - 3;
            final int z = oz + rng.nextInt(7) - 3;
            final int floor = floorAt(level, x, z, floorY + 3);
            final int stackH = 1 + rng.nextInt(3);
            for (int dy = 0; dy < stackH; dy++) {
                final BlockPos p = new BlockPos(x, floor + dy, z);
                if (dy > 0 && !isWaterOrAir(level, p)) break;
                level.setBlock(p, stones[rng.nextInt(stones.length)], Block.UPDATE_CLIENTS);
                any = true;
            }
            // The 30% sea lantern sits one above the planned stack height. If the stack stopped
            // early, that cell may be solid, and the isWater check then skips it.
            if (rng.nextFloat() < 0.30f) {
                final BlockPos top = new BlockPos(x, floor + stackH, z);
                if (isWater(level, top)) {
                    level.setBlock(top, Blocks.SEA_LANTERN.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
            }
        }
        return any;
    }

    private static boolean placeSunkenRuins(final WorldGenLevel level, final int ox, final int floorY,
                                            final int oz, final RandomSource rng) {
        final BlockState[] bricks = {Blocks.STONE_BRICKS.defaultBlockState(), Blocks.MOSSY_STONE_BRICKS.defaultBlockState(),
                Blocks.CRACKED_STONE_BRICKS.defaultBlockState()};
        // The footprint is 4 to 6 by 4 to 6 blocks, with walls up to 2 or 3 high. A single floor
        // height, taken from the origin column, is used for the whole footprint.
        final int width = 4 + rng.nextInt(3);
        final int depth = 4 + rng.nextInt(3);
        final int wallH = 2 + rng.nextInt(2);
        final int floor = floorAt(level, ox, oz, floorY + 3);

        // Floor
        for (int dx = 0; dx < width; dx++) {
            for (int dz = 0; dz < depth; dz++) {
                // About 85% of footprint cells get a brick at the floor level, replacing whatever
                // is there.
                if (rng.nextFloat() < 0.15f) continue;
                level.setBlock(new BlockPos(ox + dx, floor, oz + dz),
                        bricks[rng.nextInt(bricks.length)], Block.UPDATE_CLIENTS);
            }
        }
        // Broken walls
        for (int dx = 0; dx < width; dx++) {
            for (int dz = 0; dz < depth; dz++) {
                // Only perimeter cells pass this test. Wall blocks go into open space only, and
                // each has a 25% chance to be left out.
                if (dx != 0 && dx != width - 1 && dz != 0 && dz != depth - 1) continue;
                final int h = 1 + rng.nextInt(wallH);
                for (int dy = 1; dy <= h; dy++) {
                    if (rng.nextFloat() < 0.25f) continue;
                    final BlockPos p = new BlockPos(ox + dx, floor + dy, oz + dz);
                    if (isWaterOrAir(level, p)) {
                        level.setBlock(p, bricks[rng.nextInt(bricks.length)], Block.UPDATE_CLIENTS);
                    }
                }
            }
        }
        // Loot chest inside
        if (rng.nextFloat() < 0.40f) {
            // Picks an interior cell. With width 4, nextInt(2) gives ox+1 or ox+2. Math.max keeps
            // the bound at 1 or more.
            final int cx = ox + 1 + rng.nextInt(Math.max(1, width - 2));
            final int cz = oz + 1 + rng.nextInt(Math.max(1, depth - 2));
            final BlockPos chestPos = new BlockPos(cx, floor + 1, cz);
            if (isWaterOrAir(level, chestPos)) {
                level.setBlock(chestPos, Blocks.CHEST.defaultBlockState(), Block.UPDATE_CLIENTS);
                IslandAnimals.scheduleLoot(chestPos,
                        IslandAnimals.ContainerType.OCEAN_CHEST,
                        0, rng.nextLong());
            }
        }
        return true;
    }

    private static boolean placeBuriedChest(final WorldGenLevel level, final int ox, final int floorY,
                                            final int oz, final RandomSource rng) {
        final int floor = floorAt(level, ox, oz, floorY + 3);
        // The mound is 3×3. The centre is moundH (1 or 2) high, and each edge column is moundH
        // with a 0.65 chance and otherwise one less. The dy loop is inclusive, so a column gets
        // h+1 layers: the floor block is always replaced, and higher layers only into open space.
        final int moundH = 1 + rng.nextInt(2);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                final int h = (dx == 0 && dz == 0) ? moundH
                        : (rng.nextFloat() < 0.65f ? moundH : Math.max(0, moundH - 1));
                for (int dy = 0; dy <= h; dy++) {
                    final BlockPos p = new BlockPos(ox + dx, floor + dy, oz + dz);
                    if (dy == 0 || isWaterOrAir(level, p)) {
                        level.setBlock(p, Blocks.GRAVEL.defaultBlockState(), Block.UPDATE_CLIENTS);
                    }
                }
            }
        }
        // The chest replaces the centre's top gravel. With moundH 2, gravel goes at floor, floor+1
        // and floor+2, and the chest then takes floor+2. The chest is set and its loot scheduled
        // without checking the cell.
        final BlockPos chestPos = new BlockPos(ox, floor + moundH, oz);
        level.setBlock(chestPos, Blocks.CHEST.defaultBlockState(), Block.UPDATE_CLIENTS);
        IslandAnimals.scheduleLoot(chestPos,
                IslandAnimals.ContainerType.OCEAN_CHEST,
                0, rng.nextLong());
        // Cover the chest back up
        final BlockPos cover = chestPos.above();
        if (isWater(level, cover)) {
            level.setBlock(cover, Blocks.GRAVEL.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
        return true;
    }

    private static boolean placeShipwreckDebris(final WorldGenLevel level, final int ox, final int floorY,
                                                final int oz, final RandomSource rng) {
        final BlockState[] planks = {Blocks.OAK_PLANKS.defaultBlockState(), Blocks.SPRUCE_PLANKS.defaultBlockState(),
                Blocks.OAK_LOG.defaultBlockState(), Blocks.SPRUCE_LOG.defaultBlockState()};
        // Scatters 6 to 12 wood pieces within ±5. Each piece is one block on top of its column's
        // floor and is placed only where that cell is water.
        final int pieces = 6 + rng.nextInt(7);
        for (int i = 0; i < pieces; i++) {
            final int x = ox + rng.nextInt(11) - 5;
            final int z = oz + rng.nextInt(11) - 5;
            final int f = floorAt(level, x, z, floorY + 3);
            final BlockPos p = new BlockPos(x, f + 1, z);
            if (isWater(level, p)) {
                level.setBlock(p, planks[rng.nextInt(planks.length)], Block.UPDATE_CLIENTS);
            }
        }
        // Maybe a sunken chest among the wood
        if (rng.nextFloat() < 0.40f) {
            final int cx = ox + rng.nextInt(7) - 3;
            final int cz = oz + rng.nextInt(7) - 3;
            final int cf = floorAt(level, cx, cz, floorY + 3);
            final BlockPos cp = new BlockPos(cx, cf + 1, cz);
            if (isWater(level, cp)) {
                level.setBlock(cp, Blocks.CHEST.defaultBlockState(), Block.UPDATE_CLIENTS);
                IslandAnimals.scheduleLoot(cp,
                        IslandAnimals.ContainerType.OCEAN_CHEST,
                        0, rng.nextLong());
            }
        }
        return true;
    }

    private static boolean placeMagmaVent(final WorldGenLevel level, final int ox, final int floorY,
                                          final int oz, final RandomSource rng) {
        final int floor = floorAt(level, ox, oz, floorY + 3);
        // Magma vent core
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // Each of the 3×3 core floor blocks becomes magma with an 85% chance. Open cells
                // where no floor was found are skipped.
                if (rng.nextFloat() < 0.15f) continue;
                final BlockPos p = new BlockPos(ox + dx, floor, oz + dz);
                final BlockState cur = level.getBlockState(p);
                if (cur.isAir() || cur.is(Blocks.WATER)) continue;
                level.setBlock(p, Blocks.MAGMA_BLOCK.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
        }
        // Basalt / blackstone spires around the vent
        final int spires = 2 + rng.nextInt(3);
        for (int s = 0; s < spires; s++) {
            final int sx = ox + rng.nextInt(5) - 2;
            final int sz = oz + rng.nextInt(5) - 2;
            final int sf = floorAt(level, sx, sz, floorY + 3);
            final int h = 1 + rng.nextInt(3);
            for (int dy = 0; dy < h; dy++) {
                final BlockPos sp = new BlockPos(sx, sf + dy, sz);
                if (dy > 0 && !isWaterOrAir(level, sp)) break;
                level.setBlock(sp, (dy == h - 1 && rng.nextBoolean())
                                ? Blocks.BLACKSTONE.defaultBlockState()
                                : Blocks.BASALT.defaultBlockState(),
                        Block.UPDATE_CLIENTS);
            }
        }
        return true;
    }

    private static boolean placeDrownedOutpost(final WorldGenLevel level, final int ox, final int floorY,
                                               final int oz, final RandomSource rng) {
        final BlockState[] bricks = {Blocks.MOSSY_COBBLESTONE.defaultBlockState(), Blocks.COBBLESTONE.defaultBlockState(),
                Blocks.MOSSY_STONE_BRICKS.defaultBlockState()};
        final int floor = floorAt(level, ox, oz, floorY + 3);
        // Watchtower pillar
        final int pHeight = 3 + rng.nextInt(4);
        for (int dy = 0; dy < pHeight; dy++) {
            final BlockPos p = new BlockPos(ox, floor + dy, oz);
            if (dy > 0 && !isWaterOrAir(level, p)) break;
            level.setBlock(p, bricks[rng.nextInt(bricks.length)], Block.UPDATE_CLIENTS);
        }
        // The slab cap sits at the planned pillar height and is placed only into water, so it can
        // float above a pillar that stopped early.
        final BlockPos cap = new BlockPos(ox, floor + pHeight, oz);
        if (isWater(level, cap)) {
            level.setBlock(cap, Blocks.STONE_BRICK_SLAB.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
        // Side arms halfway up the pillar
        if (rng.nextBoolean()) {
            // With pHeight 5 the arms sit at floor+2. Each of the four sides gets an arm with a
            // 50% chance, and only into open space.
            final int armY = floor + pHeight / 2;
            for (final Direction dir : new Direction[]{Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST}) {
                if (!rng.nextBoolean()) continue;
                final BlockPos arm = new BlockPos(ox + dir.getStepX(), armY, oz + dir.getStepZ());
                if (isWaterOrAir(level, arm)) {
                    level.setBlock(arm, bricks[rng.nextInt(bricks.length)], Block.UPDATE_CLIENTS);
                }
            }
        }
        // Spawner diagonally beside the pillar base
        if (rng.nextBoolean()) {
            // The spawner uses the origin column's floor height, not a rescan. It needs a non-air,
            // non-water block under it and an open cell to occupy, and it is registered with the
            // OCEAN_SPAWNER container type.
            final BlockPos spawnerPos = new BlockPos(ox + 1, floor + 1, oz + 1);
            final BlockPos below = spawnerPos.below();
            if (!level.getBlockState(below).isAir() && !level.getBlockState(below).is(Blocks.WATER)) {
                if (isWaterOrAir(level, spawnerPos)) {
                    level.setBlock(spawnerPos, Blocks.SPAWNER.defaultBlockState(), Block.UPDATE_CLIENTS);
                    IslandAnimals.scheduleLoot(spawnerPos,
                            IslandAnimals.ContainerType.OCEAN_SPAWNER,
                            0, rng.nextLong());
                }
            }
        }
        return true;
    }
}
