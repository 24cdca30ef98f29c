package app.ids;

/**
 * Two generated resource IDs; each must equal the aapt value noted above it.
 */
public final class PairIds {
    // aapt resource value: 0x7f0a000a
    public static final int firstResourceId = 0x7f0a000a;
    // aapt resource value: 0x7f0a002e
    public static final int secondResourceId = 0x7f0a002e;
}
