package resources;

import com.belnoria.xiaozhuge.R;

/**
 * String ids of the magpiex screens, pointed at R.
 */
public final class Strings {
    public static final int copySuccess = R.string.mp_copy_success;

    private Strings() {
    }
}
