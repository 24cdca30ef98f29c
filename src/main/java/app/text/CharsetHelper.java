package app.text;

import java.nio.charset.StandardCharsets;

/**
 * Text to bytes for the codecs.
 */
public class CharsetHelper {

    /**
     * The UTF-8 bytes of the text; null for null.
     */
    public static byte[] toBytes(String text) {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }
}
