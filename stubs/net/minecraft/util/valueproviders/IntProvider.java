// Stand-in for Minecraft's IntProvider: a constant or a uniform integer range, decoded within bounds.
package net.minecraft.util.valueproviders;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

/**
 * Holds only two bounds and has no sample method, unlike Minecraft's abstract IntProvider with its
 * constant and uniform subclasses.
 */
public final class IntProvider {
    private final int min, max;

    private IntProvider(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public int getMinValue() { return min; }
    public int getMaxValue() { return max; }

    /** A number, {"type": "minecraft:constant", "value": n} or {"type": "minecraft:uniform", "min_inclusive": a, "max_inclusive": b}. */
    public static Codec<IntProvider> codec(int lowest, int highest) {
        // Out-of-bounds values throw IllegalArgumentException here, where Minecraft's codec
        // returns a DataResult error.
        return json -> {
            IntProvider provider = decode(json);
            if (provider.min < lowest) throw new IllegalArgumentException("Value provider too low: " + lowest + " [" + provider.min + "-" + provider.max + "]");
            if (provider.max > highest) throw new IllegalArgumentException("Value provider too high: " + highest + " [" + provider.min + "-" + provider.max + "]");
            return provider;
        };
    }

    private static IntProvider decode(JsonElement json) {
        if (json.isJsonPrimitive()) return new IntProvider(json.getAsInt(), json.getAsInt());
        JsonObject object = json.getAsJsonObject();
        switch (object.get("type").getAsString()) {
            case "minecraft:constant":
                return new IntProvider(object.get("value").getAsInt(), object.get("value").getAsInt());
            case "minecraft:uniform": {
                int min = object.get("min_inclusive").getAsInt(), max = object.get("max_inclusive").getAsInt();
                if (max < min) throw new IllegalArgumentException("Max must be at least min, min_inclusive: " + min + ", max_inclusive: " + max);
                return new IntProvider(min, max);
            }
            default:
                throw new IllegalArgumentException("Unknown int provider type " + object.get("type"));
        }
    }
}
