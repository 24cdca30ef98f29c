package app.ui.resources;

import com.belnoria.xiaozhuge.R;

/**
 * Styleable attribute sets of the project's views (res/values/attrs.xml), pointed at R.
 * The views read them by index.
 */
public final class AttrStyleables {
    public static final int[] load_route_group_params = R.styleable.LoadRouteGroup;
    public static final int[] max_size_recycler_view = R.styleable.MaxSizeRecyclerView;
    public static final int[] BracketsTextView = R.styleable.BracketsTextView;
    public static final int[] attrSet194 = R.styleable.SlidingValidationView;

    private AttrStyleables() {
    }
}
