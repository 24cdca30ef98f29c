package app.util;

import java.util.Objects;
import java.util.function.Supplier;

/**
 * {@link java.util.Objects}方法补全
 */
public final class NullFallback {

    /**
     * 如果obj不为null,则返回obj,否则返回supplier.get()
     *
     * @param obj      obj
     * @param supplier supplier
     * @return obj或supplier.get()
     */
    public static <T> T valueOrSupply(T obj, Supplier<T> supplier) {
        if (obj != null) {
            return obj;
        } else {
            // The supplier is only checked and called when obj is null; a null supplier result
            // fails with "supplier.get()".
            Objects.requireNonNull(supplier, "supplier");
            return Objects.requireNonNull(supplier.get(), "supplier.get()");
        }
    }
}
