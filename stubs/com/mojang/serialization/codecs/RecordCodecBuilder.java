// Stand-in (stubs/): plays DataFixerUpper's RecordCodecBuilder.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.*;
import com.mojang.serialization.*;
import java.util.function.*;

// Decodes an F from the fields of a map; encodes those fields taken from a whole O.
public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    private final MapCodec.Decoder<F> decoder;
    private final MapCodec.Encoder<O> encoder;

    private RecordCodecBuilder(MapCodec.Decoder<F> decoder, MapCodec.Encoder<O> encoder) {
        this.decoder = decoder;
        this.encoder = encoder;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(codec::decode, (o, ops, map) -> codec.encode(getter.apply(o), ops, map));
    }

    public static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) { return (RecordCodecBuilder<O, F>) box; }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> record = unbox(builder.apply(new Instance<>()));
        return MapCodec.of(record.decoder, record.encoder).codec();
    }

    public static final class Mu<O> implements K1 { }

    public static final class Instance<O> implements Applicative<RecordCodecBuilder.Mu<O>, Instance.Mu<O>> {
        public static final class Mu<O> { }

        /**
         * Only a two-field group exists here, while DataFixerUpper's Instance offers group
         * overloads up to sixteen fields, so larger records fail to compile against this stub.
         */
        public <T1, T2> Products.P2<RecordCodecBuilder.Mu<O>, T1, T2> group(App<RecordCodecBuilder.Mu<O>, T1> t1,
                App<RecordCodecBuilder.Mu<O>, T2> t2) {
            return new Products.P2<>(t1, t2);
        }

        public <A> App<RecordCodecBuilder.Mu<O>, A> stable(A a) { return point(a); }

        public <A> App<RecordCodecBuilder.Mu<O>, A> point(A a) {
            return new RecordCodecBuilder<O, A>((ops, map) -> DataResult.success(a),
                    (o, ops, map) -> DataResult.success(map));
        }

        public <A, B, R> App<RecordCodecBuilder.Mu<O>, R> ap2(App<RecordCodecBuilder.Mu<O>, BiFunction<A, B, R>> func,
                App<RecordCodecBuilder.Mu<O>, A> first, App<RecordCodecBuilder.Mu<O>, B> second) {
            RecordCodecBuilder<O, BiFunction<A, B, R>> f = unbox(func);
            RecordCodecBuilder<O, A> a = unbox(first);
            RecordCodecBuilder<O, B> b = unbox(second);
            return new RecordCodecBuilder<O, R>(
                    (ops, map) -> f.decoder.apply(ops, map).flatMap(fn -> a.decoder.apply(ops, map)
                            .flatMap(x -> b.decoder.apply(ops, map).map(y -> fn.apply(x, y)))),
                    (o, ops, map) -> f.encoder.apply(o, ops, map).flatMap(m -> a.encoder.apply(o, ops, m))
                            .flatMap(m -> b.encoder.apply(o, ops, m)));
        }
    }
}
