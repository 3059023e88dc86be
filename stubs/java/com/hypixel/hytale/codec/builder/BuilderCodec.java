// Stand-in for the Hytale server (stubs/): decodes a JSON object into a new T, field by field.
package com.hypixel.hytale.codec.builder;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class BuilderCodec<T> implements Codec<T> {
    private final Supplier<T> supplier;
    private final List<BiConsumer<T, JsonObject>> fields;

    private BuilderCodec(Supplier<T> supplier, List<BiConsumer<T, JsonObject>> fields) {
        this.supplier = supplier;
        this.fields = fields;
    }

    public static <T> Builder<T> builder(Class<T> type, Supplier<T> supplier) {
        return new Builder<>(supplier);
    }

    /** Keys that are absent leave their fields untouched. */
    @Override
    public T decode(JsonElement json) {
        T value = supplier.get();
        for (BiConsumer<T, JsonObject> field : fields) {
            field.accept(value, json.getAsJsonObject());
        }
        return value;
    }

    public static class Builder<T> {
        private final Supplier<T> supplier;
        private final List<BiConsumer<T, JsonObject>> fields = new ArrayList<>();

        private Builder(Supplier<T> supplier) {
            this.supplier = supplier;
        }

        /**
         * The getter is ignored because this stub only decodes, while the server's builder codec
         * also encodes values back to JSON through it.
         */
        public <F> FieldBuilder<T, F> append(KeyedCodec<F> codec, BiConsumer<T, F> setter, Function<T, F> getter) {
            return new FieldBuilder<>(this, codec, setter);
        }

        public BuilderCodec<T> build() {
            return new BuilderCodec<>(supplier, fields);
        }
    }

    public static class FieldBuilder<T, F> {
        private final Builder<T> parent;
        private final KeyedCodec<F> codec;
        private final BiConsumer<T, F> setter;

        private FieldBuilder(Builder<T> parent, KeyedCodec<F> codec, BiConsumer<T, F> setter) {
            this.parent = parent;
            this.codec = codec;
            this.setter = setter;
        }

        public Builder<T> add() {
            parent.fields.add((value, json) -> {
                F field = codec.get(json);
                if (field != null) {
                    setter.accept(value, field);
                }
            });
            return parent;
        }
    }
}
