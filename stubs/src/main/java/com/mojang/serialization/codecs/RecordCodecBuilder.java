// Stand-in for DataFixerUpper (com.mojang.serialization): builds a JSON-object codec for a record from its fields.
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.Objects;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {

    private final MapCodec<F> codec;
    private final Function<O, F> getter;

    // Public only because MapCodec.forGetter, in another package, has to create one.
    public RecordCodecBuilder(MapCodec<F> codec, Function<O, F> getter) {
        this.codec = Objects.requireNonNull(codec, "codec");
        this.getter = Objects.requireNonNull(getter, "getter");
    }

    /**
     * Works only with Gson JSON, while DataFixerUpper's codecs work through any DynamicOps.
     */
    public static <O> Codec<O> create(Function<RecordCodecBuilder.Instance<O>, RecordCodecBuilder<O, O>> builder) {
        MapCodec<O> record = builder.apply(new Instance<>()).codec;
        return new Codec<O>() {
            @Override
            public JsonElement encode(O value) {
                if (value == null) {
                    throw new IllegalArgumentException("Cannot encode a null record");
                }
                JsonObject object = new JsonObject();
                record.encode(value, object);
                return object;
            }

            @Override
            public O decode(JsonElement json) {
                // A value that is not a JSON object throws here, while DataFixerUpper's codecs
                // report such a failure as an error DataResult and do not throw.
                if (!(json instanceof JsonObject object)) {
                    throw new JsonParseException("Expected a JSON object but got " + json);
                }
                return record.decode(object);
            }
        };
    }

    private void encodeFrom(O value, JsonObject into) {
        codec.encode(getter.apply(value), into);
    }

    public static final class Instance<O> {

        private Instance() {
        }

        /**
         * This stub offers only the six-field group; DataFixerUpper's Instance has group overloads
         * for one to sixteen fields.
         */
        public <T1, T2, T3, T4, T5, T6> P6<O, T1, T2, T3, T4, T5, T6> group(
                RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3,
                RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6) {
            return new P6<>(t1, t2, t3, t4, t5, t6);
        }
    }

    public static final class P6<O, T1, T2, T3, T4, T5, T6> {

        private final RecordCodecBuilder<O, T1> t1;
        private final RecordCodecBuilder<O, T2> t2;
        private final RecordCodecBuilder<O, T3> t3;
        private final RecordCodecBuilder<O, T4> t4;
        private final RecordCodecBuilder<O, T5> t5;
        private final RecordCodecBuilder<O, T6> t6;

        private P6(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3,
                RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
            this.t5 = t5;
            this.t6 = t6;
        }

        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function6<T1, T2, T3, T4, T5, T6, O> function) {
            MapCodec<O> record = new MapCodec<O>() {
                @Override
                public void encode(O value, JsonObject into) {
                    t1.encodeFrom(value, into);
                    t2.encodeFrom(value, into);
                    t3.encodeFrom(value, into);
                    t4.encodeFrom(value, into);
                    t5.encodeFrom(value, into);
                    t6.encodeFrom(value, into);
                }

                @Override
                public O decode(JsonObject from) {
                    return function.apply(t1.codec.decode(from), t2.codec.decode(from), t3.codec.decode(from),
                            t4.codec.decode(from), t5.codec.decode(from), t6.codec.decode(from));
                }
            };
            return new RecordCodecBuilder<>(record, Function.identity());
        }
    }

    @FunctionalInterface
    public interface Function6<T1, T2, T3, T4, T5, T6, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6);
    }
}
