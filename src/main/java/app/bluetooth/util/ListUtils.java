/*
 * Reports whether a list is null or has no elements.
 */
package app.bluetooth.util;

import java.util.List;

public class ListUtils {
    public static boolean isEmpty(List<?> l) {
        return l == null || l.size() <= 0;
    }
}
