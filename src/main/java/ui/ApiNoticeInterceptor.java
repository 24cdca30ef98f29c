/*
 * Sits in the OkHttp chain and passes each request on unchanged. If that fails with an
 * IOException, it posts a notice with the URL and the exception, then rethrows, so the caller sees
 * the same failure. A response with an HTTP error code is noted and still returned. Each notice
 * gets a new id, so notices accumulate rather than replace each other.
 */
package ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;

import com.belnoria.xiaozhuge.GFApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Debug aid (API notice debug mode): every request that fails, or answers with an HTTP error,
 * is shown as a notification with its URL and result. Tapping it opens the app named by
 * {@code sharePackage} when that app is installed, so the notice can be passed on.
 */
public class ApiNoticeInterceptor implements Interceptor {

    private final int iconRes;
    private final String channelId;
    private final String appName;
    private final String sharePackage;
    /**
     * Incremented before each notify, so ids start at 1.
     */
    private int noticeId;

    public ApiNoticeInterceptor(int iconRes, String channelId, String appName, String sharePackage) {
        this.iconRes = iconRes;
        this.channelId = channelId;
        this.appName = appName;
        this.sharePackage = sharePackage;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            notice(request.url() + "\n" + e);
            // Rethrowing keeps the failure visible to the caller exactly as without this
            // interceptor.
            throw e;
        }
        // isSuccessful is false for codes outside 200–299; a 404, for example, gives the text
        // "<url>\nHTTP 404".
        if (!response.isSuccessful()) {
            notice(request.url() + "\nHTTP " + response.code());
        }
        return response;
    }

    private void notice(String text) {
        Context context = GFApplication.getContext();
        // Without a context no notice is shown, and the request's outcome is unaffected.
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 a notice needs a channel; creating one with an existing id again does no
        // harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, appName, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(iconRes).setContentTitle(appName).setContentText(text)
                .setStyle(new Notification.BigTextStyle().bigText(text)).setAutoCancel(true);
        // This is null when sharePackage is not installed or has no launcher activity, and then
        // tapping the notice only dismisses it.
        Intent open = context.getPackageManager().getLaunchIntentForPackage(sharePackage);
        if (open != null) {
            // FLAG_IMMUTABLE is required for PendingIntents on newer Android versions.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(++noticeId, builder.build());
    }
}
