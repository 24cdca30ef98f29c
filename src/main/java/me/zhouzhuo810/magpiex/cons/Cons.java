/*
 * Holds a Unit annotation that the compiler discards and a mutable static enabled flag that starts
 * as false.
 */
package me.zhouzhuo810.magpiex.cons;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Cons {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Unit {
    }

    public static boolean enabled;
}
