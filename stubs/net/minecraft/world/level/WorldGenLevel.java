// Stand-in for Minecraft's WorldGenLevel: the level a feature places its blocks in.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public interface WorldGenLevel {
    int getSeaLevel();
    int getMinBuildHeight();
    BlockState getBlockState(BlockPos pos);
    FluidState getFluidState(BlockPos pos);
    boolean setBlock(BlockPos pos, BlockState state, int flags);
}
