/*
 * Byte array helpers for hex formatting, bounded copying between arrays and inclusive range
 * extraction, where null or out-of-range input gives an empty string, no change or a null result.
 */
package app.bluetooth.util;

public class ByteUtils {
    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Each byte becomes two uppercase hex digits, negatives read as unsigned: {0x0A, -1} gives
     * "0AFF"; null or empty input gives "".
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        if (!isEmpty(bytes)) {
            for (int i = 0; i < bytes.length; i++) {
                builder.append(String.format("%02X", bytes[i]));
            }
            return builder.toString();
        }
        return builder.toString();
    }

    /**
     * Copying stops when either array runs out, so excess is dropped: des of length 4, src
     * {1,2,3}, desStartIndex 2 and srcStartIndex 0 set des[2]=1 and des[3]=2. srcStartIndex is not
     * range-checked and must not be negative.
     */
    public static void copyInto(byte[] des, byte[] src, int desStartIndex, int srcStartIndex) {
        if (des == null || src == null || desStartIndex < 0) {
            return;
        }
        int index = desStartIndex;
        for (int i = srcStartIndex; i < src.length && index < des.length; i++) {
            des[index] = src[i];
            index++;
        }
    }

    /**
     * Both indices are inclusive: on 5 bytes, indices 1 and 3 return 3 bytes. Null input, an index
     * outside the array, or start after end yields null.
     */
    public static byte[] copyRange(byte[] bytes, int startIndex, int endIndex) {
        byte[] result;
        if (bytes == null) {
            return null;
        }
        if (startIndex >= 0 && startIndex < bytes.length && endIndex >= 0 && endIndex < bytes.length) {
            if (startIndex > endIndex) {
                return null;
            }
            result = new byte[(endIndex - startIndex) + 1];
            for (int index = startIndex; index <= endIndex; index++) {
                result[index - startIndex] = bytes[index];
            }
            return result;
        }
        return null;
    }

    public static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }
}
