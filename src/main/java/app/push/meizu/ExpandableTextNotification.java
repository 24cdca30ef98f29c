/*
 * Gives a Meizu push notification a big view built from the expandable text layout: title, time,
 * large icon and, when the message style carries it, a longer text. Unlike the image variant it
 * sets no content text in the big view.
 */
package app.push.meizu;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

import pushresources.PushResourceIds;

/**
 * 展开文字通知
 *
 */

public class ExpandableTextNotification extends BaseMeizuNotification {
    public ExpandableTextNotification(Context mContext, PushNotificationBuilder pushNotificationBuilder) {
        super(mContext, pushNotificationBuilder);
    }

    @Override
    protected void setBigContentView(Notification notification, MessageV3 messageV3, PendingIntent mPendingIntent) {
        if (MinSdkChecker.isSupportNotificationBuild()) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), PushResourceIds.expandableTextLayout(context));
            remoteViews.setTextViewText(PushResourceIds.titleId(context), messageV3.getTitle());
            remoteViews.setLong(PushResourceIds.timeId(context), "setTime", System.currentTimeMillis());
            // Reuses the base icon logic, including its fallback to the app icon.
            setAppIcon(remoteViews, messageV3);
            // The text view is made visible and filled only when a style exists and its text is
            // non-empty; otherwise its visibility stays as the layout defines it.
            if (messageV3.getNotificationStyle() != null && !TextUtils.isEmpty(messageV3.getNotificationStyle().getExpandableText())) {
                remoteViews.setViewVisibility(PushResourceIds.expandableTextId(context), View.VISIBLE);
                remoteViews.setTextViewText(PushResourceIds.expandableTextId(context), messageV3.getNotificationStyle().getExpandableText());
            }
            notification.bigContentView = remoteViews;
        }
    }
}
