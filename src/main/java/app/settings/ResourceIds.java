/*
 * Holds the drawable resource IDs that ItemStateStore uses as defaults for its icon, hint and
 * placeholder fields.
 */
package app.settings;

import com.belnoria.xiaozhuge.R;

public final class ResourceIds {
    public static final int defaultStyleRes = R.drawable.item_state_placeholder;
    public static final int defaultLayoutRes = R.drawable.item_state_hint;
    public static final int defaultDrawableRes = R.drawable.item_state_icon;
}
