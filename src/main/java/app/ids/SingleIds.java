package app.ids;

import com.belnoria.xiaozhuge.R;

/**
 * An id resource; its value is pinned in res/values/public.xml.
 */
public final class SingleIds {
    public static final int resourceId = R.id.single_resource_id;
}
