package util;

/**
 * Byte conversions of the LoRa module's parameter frame. Multi-byte numbers are little-endian, as
 * the module sends them (2000 is D0 07).
 */
public class ByteUtil {

    /** A decimal text 0..255 as one byte, e.g. "200" gives (byte) 0xC8. */
    public static byte stringToByte(String text) {
        return (byte) Integer.parseInt(text);
    }

    /** One byte as unsigned decimal text, e.g. (byte) 0xC8 gives "200". */
    public static String byteToString(byte b) {
        return String.valueOf(b & 0xFF);
    }

    /** One byte as two upper-case hex digits, e.g. (byte) 0x0A gives "0A". */
    public static String byteToHex(byte b) {
        return String.format("%02X", b & 0xFF);
    }

    /** Four bytes, lowest first, as an int. */
    public static int bytesToInt(byte[] bytes) {
        return (bytes[0] & 0xFF) | (bytes[1] & 0xFF) << 8 | (bytes[2] & 0xFF) << 16 | (bytes[3] & 0xFF) << 24;
    }

    /** An int as four bytes, lowest first. */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static String toHexString(byte[] bytes) {
        return HexUtil.toHexString(bytes);
    }

    /** Bytes as hex pairs separated by spaces, for logs, e.g. "55 33 01". */
    public static String format(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(byteToHex(b));
        }
        return builder.toString();
    }
}
