// Stand-in for Meizu push's MessageV3: a notification message (title, content, sending package,
// large-icon setting and expandable style).
package com.meizu.cloud.pushsdk.handler;

public class MessageV3 {

    public static class AppIconSetting {
        private final boolean defaultLargeIcon;
        private final String largeIconUrl;

        public AppIconSetting(boolean defaultLargeIcon, String largeIconUrl) {
            this.defaultLargeIcon = defaultLargeIcon;
            this.largeIconUrl = largeIconUrl;
        }

        public boolean isDefaultLargeIcon() {
            return defaultLargeIcon;
        }

        public String getLargeIconUrl() {
            return largeIconUrl;
        }
    }

    public static class NotificationStyle {
        private final String expandableText;
        private final String expandableImageUrl;

        public NotificationStyle(String expandableText, String expandableImageUrl) {
            this.expandableText = expandableText;
            this.expandableImageUrl = expandableImageUrl;
        }

        public String getExpandableText() {
            return expandableText;
        }

        public String getExpandableImageUrl() {
            return expandableImageUrl;
        }
    }

    private final String title;
    private final String content;
    private final String uploadDataPackageName;
    private final AppIconSetting appIconSetting;
    private final NotificationStyle notificationStyle;

    public MessageV3(String title, String content, String uploadDataPackageName,
                     AppIconSetting appIconSetting, NotificationStyle notificationStyle) {
        this.title = title;
        this.content = content;
        this.uploadDataPackageName = uploadDataPackageName;
        this.appIconSetting = appIconSetting;
        this.notificationStyle = notificationStyle;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUploadDataPackageName() {
        return uploadDataPackageName;
    }

    public AppIconSetting getAppIconSetting() {
        return appIconSetting;
    }

    public NotificationStyle getNotificationStyle() {
        return notificationStyle;
    }
}
