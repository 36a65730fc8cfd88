// Stand-in for Minecraft's BlockStateProperties: the block-state properties the mod sets.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.core.Direction;

/**
 * Each is a plain Property over a fixed list, where the game uses its boolean, enum and direction
 * property classes.
 */
public final class BlockStateProperties {
    private BlockStateProperties() {}

    public static final Property<Direction> FACING = new Property<>("facing", List.of(Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST, Direction.UP, Direction.DOWN));
    public static final Property<Direction> HORIZONTAL_FACING = new Property<>("facing", List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST));
    public static final Property<DoubleBlockHalf> DOUBLE_BLOCK_HALF = new Property<>("half", List.of(DoubleBlockHalf.values()));
    public static final Property<BedPart> BED_PART = new Property<>("part", List.of(BedPart.FOOT, BedPart.HEAD));
    public static final Property<Boolean> OPEN = bool("open");
    public static final Property<Boolean> EYE = bool("eye");
    public static final Property<Boolean> PERSISTENT = bool("persistent");

    private static Property<Boolean> bool(String name) {
        return new Property<>(name, List.of(false, true));
    }
}
