/*
 * Routes a message to a Flutter page hosted by FlutterCommonActivity, choosing the page from the
 * message type and id. It also sends a finishing activity back to the main page when it is the
 * last one in its task.
 */
package app.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.belnoria.xiaozhuge.flutter.remake.FlutterCommonActivity;

import com.belnoria.xiaozhuge.common.utils.StringUtils;

public class MessageRouter {
    public static void openMessage(Context context, String type, String msgId) {
        openMessageByType(context, type, msgId, null);
    }

    public static void openMessageByType(Context context, String type, String msgId, Integer flags) {
        Bundle bundle = new Bundle();
        // Type "2" is checked before the id, and this route ignores the flags argument. Other
        // types open the message center when msgId is empty and the message detail page when it is
        // not.
        if (!StringUtils.isEmpty(type) && "2".equals(type)) {
            bundle.putString("processId", msgId);
            FlutterCommonActivity.openUrlWithExtras(context, "/ProcessConsultDetailPage", bundle);
        } else if (TextUtils.isEmpty(msgId)) {
            FlutterCommonActivity.openUrlWithParams(context, "/MsgCenterPage", null, flags);
        } else {
            bundle.putString("msgId", msgId);
            FlutterCommonActivity.openUrlWithParams(context, "/MsgDetailPage", bundle, flags);
        }
    }

    /**
     * Only the activity is used; requestCode, resultCode and data are ignored. As task root it
     * opens the main page before finishing, so finishing does not leave the task empty.
     */
    public static void finishToMain(@NonNull Activity activity, int requestCode, int resultCode, Intent data) {
        if (activity.isTaskRoot()) {
            FlutterCommonActivity.openUrl(activity, "/MainPage");
            activity.finish();
        } else {
            activity.finish();
        }
    }
}
