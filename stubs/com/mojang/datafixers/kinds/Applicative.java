// Stand-in (stubs/): plays DataFixerUpper's Applicative.
package com.mojang.datafixers.kinds;

import java.util.function.*;

public interface Applicative<F extends K1, Mu> {
    <A> App<F, A> point(A a);
    <A, R> App<F, R> ap(App<F, Function<A, R>> func, App<F, A> arg);
    <A, B, R> App<F, R> ap2(App<F, BiFunction<A, B, R>> func, App<F, A> a, App<F, B> b);
}
