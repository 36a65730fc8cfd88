// Stand-in for Minecraft's ChestBlock: its facing property.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Holds properties only; not a Block.
 */
public final class ChestBlock {
    private ChestBlock() {}

    public static final Property<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
}
