package cn.zenrorel.dryad.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.ui.MainActivity;

/**
 * Posts the system notification of an incoming IM message; tapping it opens the app.
 */
public class PushHelper {

    /** One notification: the sender (title), a kind (flag; 1 = IM message) and the text (alert). */
    public static class PushMessage {
        public String title;
        public int flag;
        public String alert;
    }

    /** One notification per kind: a newer message replaces the older one. */
    public static void builderNotification(Context context, PushMessage msg) {
        // NEW_TASK lets MainActivity start from the notification, outside any task of the app.
        Intent intent = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The flag is the request code, so each kind has its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes an existing one instead of keeping it unchanged.
        PendingIntent pending = PendingIntent.getActivity(context, msg.flag, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // AutoCancel removes the notification once tapped. DEFAULT_ALL uses the system's default
        // sound, vibration and lights.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(msg.title)
                .setContentText(msg.alert)
                .setTicker(msg.alert)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentIntent(pending);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The flag is also the notification id, so a newer message of the same kind replaces the
        // shown one.
        manager.notify(msg.flag, builder.build());
    }
}
