// Stand-in (stubs/): plays DataFixerUpper's Applicative.
package com.mojang.datafixers.kinds;

import java.util.function.*;

public interface Applicative<F extends K1, Mu> {
    <A, B, R> App<F, R> ap2(App<F, BiFunction<A, B, R>> func, App<F, A> a, App<F, B> b);
}
