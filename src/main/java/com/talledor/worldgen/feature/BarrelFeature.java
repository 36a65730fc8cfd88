/*
 * Places barrels on the water surface around a feature origin when barrel spawning is enabled in
 * config, and hands each one to IslandAnimals.scheduleLoot with a seed from the placement random.
 * It tries a random number of columns between the configured minimum and maximum. For each column
 * it scans down from three blocks above sea level past air, and places a barrel only where the
 * first non-air block is water. It returns true if at least one barrel was placed.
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
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

import org.slf4j.Logger;

/**
 * Barrel Feature — finds the topmost water block near sea level and places a barrel
 * there, then schedules its loot through {@link IslandAnimals}.
 */
public final class BarrelFeature extends Feature<NoneFeatureConfiguration> {
    private static final Logger LOGGER = LogUtils.getLogger();

    public BarrelFeature(final Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(final FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        final WorldGenLevel level = ctx.level();
        final BlockPos origin = ctx.origin();
        final RandomSource random = ctx.random();

        if (!TalleDorConfig.BARREL_SPAWN_ENABLED.get()) return false;

        final int bx = origin.getX();
        final int bz = origin.getZ();
        final int countMin = TalleDorConfig.BARREL_COUNT_MIN.get();
        final int countMax = TalleDorConfig.BARREL_COUNT_MAX.get();
        // With min 2 and max 5 this is 2 + nextInt(4), so 2 to 5. When max is not above min, count
        // is just min. A count of zero or less skips the loop and returns false.
        final int count = countMin + (countMax > countMin ? random.nextInt(countMax - countMin + 1) : 0);

        boolean placed = false;
        for (int i = 0; i < count; i++) {
            // nextInt(12) - 6 gives offsets from -6 to 5, so the 12-wide square sits one block
            // off-centre.
            final int ox = bx + random.nextInt(12) - 6;
            final int oz = bz + random.nextInt(12) - 6;
            // Scan down from just above sea level to the topmost block; only water takes a barrel
            int scanY = level.getSeaLevel() + 3;
            // If the whole column is air, the scan stops at the minimum build height and the water
            // check below decides.
            while (scanY > level.getMinBuildHeight()) {
                if (!level.getBlockState(new BlockPos(ox, scanY, oz)).isAir()) break;
                scanY--;
            }
            final BlockPos barrelPos = new BlockPos(ox, scanY, oz);
            // Land columns are skipped, so a barrel only ever replaces water.
            if (!level.getBlockState(barrelPos).is(Blocks.WATER)) continue;

            // The barrel faces up, and only the client-update flag is passed.
            level.setBlock(barrelPos, Blocks.BARREL.defaultBlockState()
                    .setValue(BlockStateProperties.FACING, Direction.UP), Block.UPDATE_CLIENTS);
            IslandAnimals.scheduleLoot(barrelPos,
                    IslandAnimals.ContainerType.BARREL,
                    0, random.nextLong());
            placed = true;
            if (TalleDorConfig.VERBOSE_LOGGING.get()) {
                LOGGER.info("TalleDor: placed barrel at {}", barrelPos);
            }
        }
        return placed;
    }
}
