// Stand-in (stubs/): helper of the DataFixerUpper stand-in, a Codec built from two lambdas.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

final class SimpleCodec<A> implements Codec<A> {
    interface Decoder<A> { DataResult<A> apply(DynamicOps<Object> ops, Object input); }

    interface Encoder<A> { DataResult<Object> apply(A value, DynamicOps<Object> ops, Object prefix); }

    private final Decoder<A> decoder;
    private final Encoder<A> encoder;

    SimpleCodec(Decoder<A> decoder, Encoder<A> encoder) {
        this.decoder = decoder;
        this.encoder = encoder;
    }

    @SuppressWarnings("unchecked")
    public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
        return decoder.apply((DynamicOps<Object>) ops, input).map(a -> Pair.of(a, ops.empty()));
    }

    @SuppressWarnings("unchecked")
    public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
        return (DataResult<T>) encoder.apply(input, (DynamicOps<Object>) ops, prefix);
    }
}
