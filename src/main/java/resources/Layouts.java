package resources;

import com.belnoria.xiaozhuge.R;

/**
 * Layout ids of the magpiex screens, pointed at R.
 */
public final class Layouts {
    public static final int copyUrlLayout = R.layout.mp_activity_copy_url;

    private Layouts() {
    }
}
