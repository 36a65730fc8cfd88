// Stand-in for Minecraft's BlockState: a block with its property values, and its codec.
package net.minecraft.world.level.block.state;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

/**
 * Unlike the game, where every state of a block is built ahead and setValue hands back the shared
 * instance, this builds a new state on each change, so states must be compared with equals rather
 * than ==.
 */
public final class BlockState {
    /** {"Name": "minecraft:sand", "Properties": {"name": "value"}} */
    public static final Codec<BlockState> CODEC = json -> {
        JsonObject object = json.getAsJsonObject();
        String name = object.get("Name").getAsString();
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(name));
        if (block == null) throw new IllegalArgumentException("Unknown block " + name);
        BlockState state = block.defaultBlockState();
        if (object.has("Properties")) {
            for (Map.Entry<String, JsonElement> entry : object.getAsJsonObject("Properties").entrySet()) {
                state = state.setSerialized(entry.getKey(), entry.getValue().getAsString());
            }
        }
        return state;
    };

    private final Block block;
    private final Map<Property<?>, Object> values;

    public BlockState(Block block, Map<Property<?>, Object> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    public boolean isAir() { return block.hasFlag(Block.AIR); }
    public FluidState getFluidState() { return block.getFluidState(); }
    public boolean canBeReplaced() { return block.hasFlag(Block.REPLACEABLE); }

    /** Solid for the heightmaps: something to stand on that holds no fluid. */
    public boolean blocksMotion() {
        return !block.hasFlag(Block.NO_COLLISION) && getFluidState().isEmpty();
    }

    /**
     * The level and position are ignored here; the game works the collision shape out for the
     * block at that position.
     */
    public boolean isCollisionShapeFullBlock(WorldGenLevel level, BlockPos pos) {
        return blocksMotion() && !block.hasFlag(Block.PARTIAL);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Property<T> property) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return (T) values.get(property);
    }

    /** As in the game, a property the block does not have, or a value it does not allow, is an error. */
    public <T> BlockState setValue(Property<T> property, T value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        if (!property.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        Map<Property<?>, Object> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    private BlockState setSerialized(String name, String serialized) {
        for (Property<?> property : values.keySet()) {
            if (property.getName().equals(name)) return withSerialized(property, serialized);
        }
        throw new IllegalArgumentException("Unknown property " + name + " of " + block);
    }

    private <T> BlockState withSerialized(Property<T> property, String serialized) {
        T value = property.getValue(serialized);
        if (value == null) throw new IllegalArgumentException("Bad value " + serialized + " for property " + property + " of " + block);
        return setValue(property, value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        return block + (values.isEmpty() ? "" : values.toString());
    }
}
