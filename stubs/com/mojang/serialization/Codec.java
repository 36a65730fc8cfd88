// Stand-in for DataFixerUpper's Codec: decodes a value from Gson JSON; a bad value throws IllegalArgumentException.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.Optional;

@FunctionalInterface
public interface Codec<A> {
    /**
     * Takes Gson JSON and throws on a bad value, where DataFixerUpper's parse takes DynamicOps
     * input and returns a DataResult.
     */
    A parse(JsonElement json);

    Codec<String> STRING = json -> primitive(json, "a string").getAsString();

    static Codec<Float> floatRange(float min, float max) {
        return json -> inRange(primitive(json, "a number").getAsFloat(), min, max);
    }

    static Codec<Integer> intRange(int min, int max) {
        return json -> inRange(primitive(json, "a number").getAsInt(), min, max);
    }

    default MapCodec<A> fieldOf(String name) {
        return object -> {
            if (!object.has(name)) throw new IllegalArgumentException("No key " + name + " in " + object);
            return field(name, object.get(name));
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return object -> object.has(name) ? Optional.of(field(name, object.get(name))) : Optional.empty();
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return object -> object.has(name) ? field(name, object.get(name)) : defaultValue;
    }

    private A field(String name, JsonElement json) {
        try {
            return parse(json);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException(name + ": " + e.getMessage(), e);
        }
    }

    private static JsonPrimitive primitive(JsonElement json, String what) {
        if (json == null || !json.isJsonPrimitive()) throw new IllegalArgumentException("Not " + what + ": " + json);
        return json.getAsJsonPrimitive();
    }

    private static <N extends Comparable<N>> N inRange(N value, N min, N max) {
        if (value.compareTo(min) < 0 || value.compareTo(max) > 0) {
            throw new IllegalArgumentException("Value " + value + " outside of range [" + min + ":" + max + "]");
        }
        return value;
    }
}
