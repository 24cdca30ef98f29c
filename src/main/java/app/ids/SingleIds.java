package app.ids;

/**
 * Generated resource ID constant; must equal the aapt value noted above it.
 */
public final class SingleIds {
    // aapt resource value: 0x7f09038b
    public static final int resourceId = 0x7f09038b;
}
