// Stand-in for Minecraft's LeavesBlock: its persistent property.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Holds properties only; not a Block.
 */
public final class LeavesBlock {
    private LeavesBlock() {}

    public static final Property<Boolean> PERSISTENT = BlockStateProperties.PERSISTENT;
}
