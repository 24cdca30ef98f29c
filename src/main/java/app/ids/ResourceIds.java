package app.ids;

/**
 * Generated resource ID constant; must equal the aapt value noted above it.
 */
public final class ResourceIds {
    // aapt resource value: 0x7f040580
    public static final int resourceId = 0x7f040580;
}
