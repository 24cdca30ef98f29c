package pushresources;

import android.content.Context;

import com.belnoria.xiaozhuge.R;

/**
 * Layout and view ids of the push notification views (res/layout/push_notification*.xml), pointed at R.
 * The context is what the notification builders pass; the ids do not depend on it.
 */
public final class PushResourceIds {

    private PushResourceIds() {
    }

    public static int notificationLayout(Context context) {
        return R.layout.push_notification;
    }

    public static int expandableTextLayout(Context context) {
        return R.layout.push_notification_expandable_text;
    }

    public static int titleId(Context context) {
        return R.id.push_title;
    }

    public static int contentTextId(Context context) {
        return R.id.push_content;
    }

    public static int timeId(Context context) {
        return R.id.push_time;
    }

    public static int largeIconId(Context context) {
        return R.id.push_large_icon;
    }

    public static int expandableImageId(Context context) {
        return R.id.push_expandable_image;
    }

    public static int expandableTextId(Context context) {
        return R.id.push_expandable_text;
    }
}
