// Stand-in (stubs/): plays DataFixerUpper's Codec.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.*;
import java.util.function.Function;

public interface Codec<A> {
    Codec<String> STRING = new SimpleCodec<>(DynamicOps::getStringValue,
            (v, ops, p) -> DataResult.success(ops.createString(v)));

    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);
    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return decode(ops, input).map(Pair::getFirst); }
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) { return encode(input, ops, ops.empty()); }

    static <A> Codec<A> unit(A value) {
        // The decode lambda ignores its input and succeeds with value, while DataFixerUpper's unit
        // codec fails on input that is not a map.
        return new SimpleCodec<>((ops, in) -> DataResult.success(value),
                (v, ops, p) -> DataResult.success(ops.createMap(Map.of())));
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of(
                (ops, map) -> map.containsKey(name) ? parse(ops, map.get(name))
                        : DataResult.error(() -> "No key " + name + " in " + map),
                (value, ops, map) -> encodeStart(ops, value).map(t -> {
                    map.put(name, t);
                    return map;
                }));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return new SimpleCodec<>((ops, in) -> parse(ops, in).map(to), (s, ops, p) -> encode(from.apply(s), ops, p));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to,
            Function<? super S, ? extends A> from) {
        return new SimpleCodec<>((ops, in) -> parse(ops, in).flatMap(a -> to.apply(a).map(s -> (S) s)),
                (s, ops, p) -> encode(from.apply(s), ops, p));
    }

    // Reads typeKey from a map, picks a codec for that type, and decodes the same map with it.
    @SuppressWarnings("unchecked")
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type,
            Function<? super A, ? extends Codec<? extends E>> codec) {
        return new SimpleCodec<>(
                (ops, in) -> ops.get(in, typeKey).flatMap(t -> parse(ops, t))
                        .flatMap(a -> codec.apply(a) == null ? DataResult.error(() -> "Unknown type " + a)
                                : codec.apply(a).parse(ops, in).map(e -> (E) e)),
                (value, ops, p) -> {
                    A key = type.apply(value);
                    Codec<E> chosen = (Codec<E>) codec.apply(key);
                    return encodeStart(ops, key).flatMap(t -> chosen.encodeStart(ops, value)
                            .flatMap(ops::getMapValues).map(fields -> {
                                Map<String, Object> map = new LinkedHashMap<>();
                                map.put(typeKey, t);
                                map.putAll(fields);
                                return ops.createMap(map);
                            }));
                });
    }
}
