// Stand-in for Meizu push's PushNotificationBuilder: the notification settings a template is made
// with (the callers only pass it on).
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
}
