// Stand-in for Minecraft's EndPortalFrameBlock: its facing and eye properties.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Holds properties only; not a Block.
 */
public final class EndPortalFrameBlock {
    private EndPortalFrameBlock() {}

    public static final Property<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final Property<Boolean> HAS_EYE = BlockStateProperties.EYE;
}
