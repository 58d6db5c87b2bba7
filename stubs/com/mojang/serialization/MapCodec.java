// Stand-in (stubs/): plays DataFixerUpper's MapCodec.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.*;
import java.util.function.Function;

/**
 * Unlike DataFixerUpper, which reads a MapLike and writes through a RecordBuilder, both methods
 * here use plain java.util.Map objects.
 */
public abstract class MapCodec<A> {
    // Decodes from the entries of a map value.
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input);

    // Adds the encoded fields to prefix (a mutable map) and returns it.
    public abstract <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> prefix);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }

    public Codec<A> codec() {
        return new SimpleCodec<>((ops, in) -> ops.getMapValues(in).flatMap(map -> decode(ops, map)),
                (value, ops, p) -> encode(value, ops, ops.getMapValues(p).result().orElseGet(LinkedHashMap::new))
                        .map(ops::createMap));
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of((ops, map) -> decode(ops, map).map(to), (s, ops, map) -> encode(from.apply(s), ops, map));
    }

    // Building blocks for MapCodecs written as lambdas (the ops' type is erased to Object).
    public interface Decoder<A> {
        DataResult<A> apply(DynamicOps<Object> ops, Map<String, Object> input);
    }

    public interface Encoder<A> {
        DataResult<Map<String, Object>> apply(A value, DynamicOps<Object> ops, Map<String, Object> prefix);
    }

    /**
     * DataFixerUpper's MapCodec.of takes the encoder first; this stub takes the decoder first.
     */
    public static <A> MapCodec<A> of(Decoder<A> decoder, Encoder<? super A> encoder) {
        return new MapCodec<>() {
            @SuppressWarnings({"unchecked", "rawtypes"})
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                return decoder.apply((DynamicOps) ops, (Map) input);
            }

            @SuppressWarnings({"unchecked", "rawtypes"})
            public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> prefix) {
                return encoder.apply(input, (DynamicOps) ops, (Map) prefix);
            }
        };
    }
}
