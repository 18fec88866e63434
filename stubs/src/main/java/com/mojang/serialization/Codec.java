// Stand-in for DataFixerUpper (com.mojang.serialization): a two-way converter between a value and Gson JSON.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

/**
 * Errors here are thrown as exceptions, and values go straight to and from Gson trees.
 * DataFixerUpper codecs instead work through DynamicOps and report failures in a DataResult.
 */
public interface Codec<A> {

    JsonElement encode(A value);

    A decode(JsonElement json);

    Codec<String> STRING = of(
            value -> new JsonPrimitive(Objects.requireNonNull(value, "Cannot encode a null string")),
            json -> {
                if (json instanceof JsonPrimitive p && p.isString()) {
                    return p.getAsString();
                }
                throw new JsonParseException("Expected a string but got " + json);
            });

    Codec<Integer> INT = of(
            value -> new JsonPrimitive(Objects.requireNonNull(value, "Cannot encode a null integer")),
            json -> {
                if (json instanceof JsonPrimitive p && p.isNumber()) {
                    try {
                        // A fraction or an out-of-range number is rejected, so 4.5 throws here.
                        // DataFixerUpper's INT takes the number's intValue, which turns 4.5 into
                        // 4.
                        return new BigDecimal(p.getAsString()).intValueExact();
                    } catch (ArithmeticException | NumberFormatException e) {
                        throw new JsonParseException("Expected an integer but got " + json);
                    }
                }
                throw new JsonParseException("Expected an integer but got " + json);
            });

    Codec<Boolean> BOOL = of(
            value -> new JsonPrimitive(Objects.requireNonNull(value, "Cannot encode a null boolean")),
            json -> {
                if (json instanceof JsonPrimitive p && p.isBoolean()) {
                    return p.getAsBoolean();
                }
                throw new JsonParseException("Expected a boolean but got " + json);
            });

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return of(
                map -> {
                    JsonObject object = new JsonObject();
                    for (Map.Entry<K, V> entry : map.entrySet()) {
                        JsonElement key = keyCodec.encode(entry.getKey());
                        if (!(key instanceof JsonPrimitive p && p.isString())) {
                            throw new IllegalArgumentException("Map key must encode to a JSON string but got " + key);
                        }
                        object.add(key.getAsString(), valueCodec.encode(entry.getValue()));
                    }
                    return object;
                },
                json -> {
                    if (!(json instanceof JsonObject object)) {
                        throw new JsonParseException("Expected a JSON object for a map but got " + json);
                    }
                    Map<K, V> map = new LinkedHashMap<>();
                    for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                        try {
                            map.put(keyCodec.decode(new JsonPrimitive(entry.getKey())), valueCodec.decode(entry.getValue()));
                        } catch (RuntimeException e) {
                            throw wrap("Map entry '" + entry.getKey() + "'", e);
                        }
                    }
                    return map;
                });
    }

    default Codec<List<A>> listOf() {
        return of(
                list -> {
                    JsonArray array = new JsonArray();
                    for (A element : list) {
                        array.add(encode(element));
                    }
                    return array;
                },
                json -> {
                    if (!(json instanceof JsonArray array)) {
                        throw new JsonParseException("Expected a JSON array but got " + json);
                    }
                    List<A> list = new ArrayList<>(array.size());
                    for (int i = 0; i < array.size(); i++) {
                        try {
                            list.add(decode(array.get(i)));
                        } catch (RuntimeException e) {
                            throw wrap("List element " + i, e);
                        }
                    }
                    return list;
                });
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(value -> encode(from.apply(value)), json -> to.apply(decode(json)));
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<A>() {
            @Override
            public void encode(A value, JsonObject into) {
                if (value == null) {
                    throw new IllegalArgumentException("Cannot encode null for required field '" + name + "'");
                }
                into.add(name, Codec.this.encode(value));
            }

            @Override
            public A decode(JsonObject from) {
                JsonElement json = from.get(name);
                if (json == null) {
                    throw new JsonParseException("Missing required field '" + name + "'");
                }
                try {
                    return Codec.this.decode(json);
                } catch (RuntimeException e) {
                    throw wrap("Field '" + name + "'", e);
                }
            }
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return new MapCodec<Optional<A>>() {
            @Override
            public void encode(Optional<A> value, JsonObject into) {
                if (value != null && value.isPresent()) {
                    into.add(name, Codec.this.encode(value.get()));
                }
            }

            @Override
            public Optional<A> decode(JsonObject from) {
                JsonElement json = from.get(name);
                if (json == null || json instanceof JsonNull) {
                    return Optional.empty();
                }
                try {
                    return Optional.of(Codec.this.decode(json));
                } catch (RuntimeException e) {
                    throw wrap("Field '" + name + "'", e);
                }
            }
        };
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return new MapCodec<A>() {
            @Override
            public void encode(A value, JsonObject into) {
                if (value != null && !Objects.equals(value, defaultValue)) {
                    into.add(name, Codec.this.encode(value));
                }
            }

            @Override
            public A decode(JsonObject from) {
                JsonElement json = from.get(name);
                if (json == null || json instanceof JsonNull) {
                    return defaultValue;
                }
                try {
                    return Codec.this.decode(json);
                } catch (RuntimeException e) {
                    throw wrap("Field '" + name + "'", e);
                }
            }
        };
    }

    private static <T> Codec<T> of(Function<T, JsonElement> encoder, Function<JsonElement, T> decoder) {
        return new Codec<T>() {
            @Override
            public JsonElement encode(T value) {
                return encoder.apply(value);
            }

            @Override
            public T decode(JsonElement json) {
                if (json == null) {
                    throw new JsonParseException("Cannot decode from a missing JSON value");
                }
                return decoder.apply(json);
            }
        };
    }

    private static JsonParseException wrap(String where, RuntimeException e) {
        String message = e.getMessage() != null ? e.getMessage() : e.toString();
        return new JsonParseException(where + ": " + message, e);
    }
}
