package app.ids;

import com.belnoria.xiaozhuge.R;

/**
 * Two integer resource IDs; their values are pinned in res/values/public.xml.
 */
public final class PairIds {
    public static final int firstResourceId = R.integer.pair_first_resource;
    public static final int secondResourceId = R.integer.pair_second_resource;
}
