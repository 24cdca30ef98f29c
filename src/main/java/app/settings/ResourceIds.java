package app.settings;

/**
 * Fixed resource IDs that ItemStateStore uses as its default resource fields.
 */
public final class ResourceIds {
    public static final int defaultStyleRes = 2131231079;
    public static final int defaultLayoutRes = 2131231658;
    public static final int defaultDrawableRes = 2131232074;
}
