/*
 * Builds the collapsed view of a Meizu push notification from a MessageV3 by filling a custom
 * RemoteViews layout with title, content, current time and a large icon. The layout and view ids
 * come from PushResourceIds, looked up through the context held by the superclass template.
 * setAppIcon is shared with subclasses: it tries a downloaded large icon and otherwise uses the
 * app's own icon.
 */
package app.push.meizu;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

import pushbase.PushNotificationTemplate;
import pushresources.PushResourceIds;

/**
 * 基类通知
 *
 */

public class BaseMeizuNotification extends PushNotificationTemplate {

    public BaseMeizuNotification(Context mContext, PushNotificationBuilder pushNotificationBuilder) {
        super(mContext, pushNotificationBuilder);
    }

    @Override
    protected void setContentView(Notification notification, MessageV3 messageV3) {
        // When this check fails the notification's existing contentView is left untouched.
        if (MinSdkChecker.isSupportNotificationBuild()) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), PushResourceIds.notificationLayout(context));
            remoteViews.setTextViewText(PushResourceIds.titleId(context), messageV3.getTitle());
            remoteViews.setTextViewText(PushResourceIds.contentTextId(context), messageV3.getContent());
            // Calls setTime on the time view with the moment this view is built, not a time taken
            // from the message.
            remoteViews.setLong(PushResourceIds.timeId(context), "setTime", System.currentTimeMillis());
            setAppIcon(remoteViews, messageV3);
            // The expandable image and text views are hidden so the collapsed view shows only
            // title, content, time and icon.
            remoteViews.setViewVisibility(PushResourceIds.expandableImageId(context), View.GONE);
            remoteViews.setViewVisibility(PushResourceIds.expandableTextId(context), View.GONE);
            notification.contentView = remoteViews;
        }
    }

    /**
     * A downloaded icon is used only when the message has icon settings, images are not skipped,
     * the setting does not ask for the default icon, and loadBitmap returns a non-null bitmap. Any
     * failing condition, including a failed download, falls through to the app icon for the
     * message's upload package name.
     */
    protected void setAppIcon(RemoteViews remoteViews, MessageV3 messageV3) {
        if (messageV3.getAppIconSetting() != null) {
            if (!shouldSkipImages()) {
                if (!messageV3.getAppIconSetting().isDefaultLargeIcon()) {
                    Bitmap bitmap = loadBitmap(messageV3.getAppIconSetting().getLargeIconUrl());
                    if (bitmap != null) {
                        remoteViews.setImageViewBitmap(PushResourceIds.largeIconId(context), bitmap);
                        return;
                    }
                }
            }
        }
        remoteViews.setImageViewBitmap(PushResourceIds.largeIconId(context), getAppIcon(context, messageV3.getUploadDataPackageName()));
    }
}
