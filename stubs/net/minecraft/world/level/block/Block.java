// Stand-in for Minecraft's Block: its shape flags, fluid, properties, default state and block entity.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

public class Block {
    public static final int UPDATE_CLIENTS = 2;

    /** Shape flags: air; nothing to collide with; a collision shape smaller than the full cube; replaced by placing. */
    public static final int AIR = 1, NO_COLLISION = 2, PARTIAL = 4, REPLACEABLE = 8;

    private final int flags;
    private final FluidState fluid;
    private final BiFunction<BlockPos, BlockState, BlockEntity> blockEntity;
    private final BlockState defaultState;

    public Block(int flags, FluidState fluid, BiFunction<BlockPos, BlockState, BlockEntity> blockEntity, Property<?>... properties) {
        this.flags = flags;
        this.fluid = fluid;
        this.blockEntity = blockEntity;
        Map<Property<?>, Object> values = new LinkedHashMap<>();
        // Each property starts at its first possible value; Minecraft's blocks set their own
        // defaults.
        for (Property<?> property : properties) values.put(property, property.getPossibleValues().get(0));
        this.defaultState = new BlockState(this, values);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    public FluidState getFluidState() {
        return fluid;
    }

    /** The block entity this block carries (chest, barrel, spawner), or null. */
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return blockEntity == null ? null : blockEntity.apply(pos, state);
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
