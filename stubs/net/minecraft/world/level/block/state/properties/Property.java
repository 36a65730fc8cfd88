// Stand-in for Minecraft's block-state Property: a name and its allowed values; the first is the default.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Locale;

public final class Property<T> {
    private final String name;
    private final List<T> values;

    public Property(String name, List<T> values) {
        this.name = name;
        this.values = values;
    }

    public String getName() { return name; }
    public List<T> getPossibleValues() { return values; }

    /** The value whose serialized name (lower case) is given, or null. */
    public T getValue(String serialized) {
        // No match gives null in this stub, unlike the game's Property, which returns an empty
        // Optional.
        for (T value : values) if (getName(value).equals(serialized)) return value;
        return null;
    }

    public String getName(T value) {
        return value instanceof Enum<?> e ? e.name().toLowerCase(Locale.ROOT) : String.valueOf(value);
    }

    @Override
    public String toString() {
        return name;
    }
}
