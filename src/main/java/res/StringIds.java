package res;

import com.belnoria.xiaozhuge.R;

/**
 * String resource ids that FilePickerPlugin shows, pointed at R.
 */
public final class StringIds {
    public static final int permissionRationale = R.string.file_picker_permission_rationale;
    public static final int permissionSettingsHint = R.string.file_picker_permission_settings_hint;
    public static final int createFileFailed = R.string.create_file_failed;

    private StringIds() {
    }
}
