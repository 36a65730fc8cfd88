// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a record codec from its fields (the twelve-field group the mod uses).
package com.mojang.serialization.codecs;

import java.util.function.Function;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> decoder;

    public RecordCodecBuilder(MapCodec<F> decoder) {
        this.decoder = decoder;
    }

    /**
     * The codec only decodes: the getters passed to forGetter are dropped, unlike DataFixerUpper,
     * whose record codecs also encode.
     */
    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return json -> {
            if (!json.isJsonObject()) throw new IllegalArgumentException("Not a JSON object: " + json);
            return record.decoder.decode(json.getAsJsonObject());
        };
    }

    @FunctionalInterface
    public interface Function12<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8, T9 t9, T10 t10, T11 t11, T12 t12);
    }

    public static final class Instance<O> {
        /**
         * Only a twelve-field group exists here; DataFixerUpper offers groups of one to sixteen
         * fields.
         */
        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12> P12<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12> group(
                RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3,
                RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5, RecordCodecBuilder<O, T6> f6,
                RecordCodecBuilder<O, T7> f7, RecordCodecBuilder<O, T8> f8, RecordCodecBuilder<O, T9> f9,
                RecordCodecBuilder<O, T10> f10, RecordCodecBuilder<O, T11> f11, RecordCodecBuilder<O, T12> f12) {
            return new P12<>(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12);
        }
    }

    public record P12<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12>(
            RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3,
            RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5, RecordCodecBuilder<O, T6> f6,
            RecordCodecBuilder<O, T7> f7, RecordCodecBuilder<O, T8> f8, RecordCodecBuilder<O, T9> f9,
            RecordCodecBuilder<O, T10> f10, RecordCodecBuilder<O, T11> f11, RecordCodecBuilder<O, T12> f12) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance,
                Function12<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, O> constructor) {
            return new RecordCodecBuilder<>(object -> constructor.apply(
                    f1.decoder.decode(object), f2.decoder.decode(object), f3.decoder.decode(object),
                    f4.decoder.decode(object), f5.decoder.decode(object), f6.decoder.decode(object),
                    f7.decoder.decode(object), f8.decoder.decode(object), f9.decoder.decode(object),
                    f10.decoder.decode(object), f11.decoder.decode(object), f12.decoder.decode(object)));
        }
    }
}
