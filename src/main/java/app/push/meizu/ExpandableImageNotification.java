/*
 * Adds to the base Meizu notification a big view that repeats the collapsed content and adds an
 * image downloaded from the message's notification style. setBigContentView builds a fresh
 * RemoteViews from the same layout and fills title, content, time and icon. It then lets
 * setExpandableImage show or hide the image view. The collapsed view still comes from the
 * inherited setContentView, which hides the image.
 */
package app.push.meizu;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

import pushresources.PushResourceIds;

/**
 * 展开图片通知
 *
 */

public class ExpandableImageNotification extends BaseMeizuNotification {
    public ExpandableImageNotification(Context mContext, PushNotificationBuilder pushNotificationBuilder) {
        super(mContext, pushNotificationBuilder);
    }

    /**
     * The image is shown only when a style exists, images are not skipped, the URL is non-empty
     * and loadBitmap returns a bitmap. An empty URL or failed load hides the view. When the style
     * is null or images are skipped, no visibility is set and the view keeps the state the layout
     * gives it.
     */
    private void setExpandableImage(RemoteViews remoteViews, MessageV3 messageV3) {
        if (messageV3.getNotificationStyle() != null) {
            if (!shouldSkipImages()) {
                if (!TextUtils.isEmpty(messageV3.getNotificationStyle().getExpandableImageUrl())) {
                    Bitmap bitmap = loadBitmap(messageV3.getNotificationStyle().getExpandableImageUrl());
                    if (bitmap != null) {
                        remoteViews.setViewVisibility(PushResourceIds.expandableImageId(context), View.VISIBLE);
                        remoteViews.setImageViewBitmap(PushResourceIds.expandableImageId(context), bitmap);
                        return;
                    }
                }
                remoteViews.setViewVisibility(PushResourceIds.expandableImageId(context), View.GONE);
            }
        }
    }

    @Override
    protected void setBigContentView(Notification notification, MessageV3 messageV3, PendingIntent mPendingIntent) {
        // Below this check bigContentView is left untouched, so no expanded form is added here.
        if (MinSdkChecker.isSupportNotificationBuild()) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), PushResourceIds.notificationLayout(context));
            remoteViews.setTextViewText(PushResourceIds.titleId(context), messageV3.getTitle());
            remoteViews.setTextViewText(PushResourceIds.contentTextId(context), messageV3.getContent());
            remoteViews.setLong(PushResourceIds.timeId(context), "setTime", System.currentTimeMillis());
            setAppIcon(remoteViews, messageV3);
            setExpandableImage(remoteViews, messageV3);
            notification.bigContentView = remoteViews;
        }
    }
}
