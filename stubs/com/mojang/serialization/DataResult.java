// Stand-in (stubs/): plays DataFixerUpper's DataResult.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.*;

public final class DataResult<R> {
    private final R result;
    private final Supplier<String> error; // null on success

    private DataResult(R result, Supplier<String> error) {
        this.result = result;
        this.error = error;
    }

    public static <R> DataResult<R> success(R result) { return new DataResult<>(result, null); }
    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message); }
    public boolean isSuccess() { return error == null; }
    public Optional<R> result() { return isSuccess() ? Optional.ofNullable(result) : Optional.empty(); }

    public <R2> DataResult<R2> map(Function<? super R, ? extends R2> function) {
        return isSuccess() ? success(function.apply(result)) : error(error);
    }

    public <R2> DataResult<R2> flatMap(Function<? super R, ? extends DataResult<R2>> function) {
        return isSuccess() ? function.apply(result) : error(error);
    }

    /**
     * allowPartial is ignored, as errors here hold no partial result; DataFixerUpper returns that
     * partial result instead of throwing when allowed.
     */
    public R getOrThrow(boolean allowPartial, Consumer<String> onError) {
        if (isSuccess()) return result;
        String message = error.get();
        onError.accept(message);
        throw new RuntimeException(message);
    }

    public String toString() {
        return isSuccess() ? "DataResult.Success[" + result + "]" : "DataResult.Error['" + error.get() + "']";
    }
}
