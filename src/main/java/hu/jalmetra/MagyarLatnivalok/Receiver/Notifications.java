/*
 * Posts the app's push notification and decides where tapping it leads. getNotification fills a
 * start intent with page and item extras chosen from id and type, pairs it with a back intent for
 * the first page, wraps both in one PendingIntent, posts the notification on a high-importance
 * channel and then plays the default notification sound.
 */
package hu.jalmetra.MagyarLatnivalok.Receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import hu.jalmetra.EContentViewer.Activity.SplashActivity;
import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.db.Bean.EventInstance;
import hu.jalmetra.EContentViewer.db.DAO.EventInstanceDAO;
import hu.jalmetra.MagyarLatnivalok.R;

import java.util.ArrayList;

public class Notifications {

    /**
     * Type codes for getNotification; MyFirebaseMessagingService sets the event, tour, offer and
     * sight codes.
     */
    public static final int TYPE_EVENT = 10;
    public static final int TYPE_TOUR = 11;
    public static final int TYPE_OFFER = 12;
    public static final int TYPE_SIGHT = 13;
    public static final int TYPE_CONTENT = 14;

    private static MediaPlayer mp = null;

    public static void getNotification(Context context, String message, int id, int type) {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // With an id of 0 or less the tap opens the splash screen and no page extras are added.
        Intent startIntent = new Intent(context, SplashActivity.class);
        Intent backIntent = getBackIntent(context);

        if (id > 0) {
            startIntent.setClass(context, ApplicationContext.getContentViewActivityClass());
            startIntent.putExtra("Lang", ApplicationContext.getContentLang());
            startIntent.putExtra("PageType", Enums.PageType.ptContent);
            startIntent.putExtra("EXTRA_LAUNCHED_BY_NOTIFICATION", true);

            if (type == TYPE_EVENT) {
                // Instances are looked up with the language fixed to hu; only the first instance's
                // id is passed on, and with no instances no ContentID is set.
                ArrayList<EventInstance> eventInstances = EventInstanceDAO.getInstance(context).selectByEventID(id, "hu");
                if (!eventInstances.isEmpty()) {
                    startIntent.putExtra("ContentID", ApplicationContext.getEventPage());
                    startIntent.putExtra("EventID", eventInstances.get(0).getEventInstanceId());
                }
            } else if (type == TYPE_TOUR) {
                startIntent.putExtra("ContentID", ApplicationContext.getTourPage());
                startIntent.putExtra("TourId", id);
            } else if (type == TYPE_OFFER) {
                startIntent.putExtra("ContentID", ApplicationContext.getOfferPage());
                startIntent.putExtra("OfferId", id);
            } else if (type == TYPE_SIGHT) {
                startIntent.putExtra("ContentID", ApplicationContext.getSightPage());
                startIntent.putExtra("SightID", id);
            } else if (type == TYPE_CONTENT) {
                startIntent.putExtra("ContentID", id);
                startIntent.putExtra("PageType", Enums.PageType.ptContent);
                startIntent.putExtra("qrcode_navigated", false);
                context.startActivity(startIntent);
            }
        }


        // Notification channels exist from API 26; creating a channel that already exists with the
        // same id does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_id",
                    "my_channel_name", importance);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "my_channel_id");
        mBuilder.setSmallIcon(R.drawable.ic_notification); // notification icon
        mBuilder.setContentTitle(context.getString(R.string.application_name)); // title for notification
        mBuilder.setContentText(message);// message for notification
        mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(message));
        mBuilder.setAutoCancel(true); // clear notification after click

        mBuilder.setChannelId("my_channel_id");
        // Pattern: wait 100 ms, then vibrate 250 ms.
        mBuilder.setVibrate(new long[]{100, 250});
        // Blue LED, on for 500 ms and off for 2000 ms.
        mBuilder.setLights(Color.BLUE, 500, 2000);

        // backIntent sits under startIntent in the launched stack, so pressing back from the
        // target page leads to the first page; FLAG_UPDATE_CURRENT replaces the extras of an
        // earlier pending intent with request code 0.
        PendingIntent pi = PendingIntent.getActivities(context, 0,
                new Intent[]{backIntent, startIntent}, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pi);
        // The notification id is always 1, so each new message replaces the one already shown.
        mNotificationManager.notify(1, mBuilder.build());

        // The sound is played here by hand; getRingtone can return null, which the check below
        // guards.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(context, notification);

        if (r != null) {
            r.play();
        }
    }

    /**
     * Builds the bottom of the launched stack: the first page in the app language, with NEW_TASK
     * and CLEAR_TASK so the stack replaces any existing task of the app.
     */
    private static Intent getBackIntent(Context context) {
        // add stack to intent
        Intent backIntent = new Intent(context, ApplicationContext.getContentViewActivityClass());
        backIntent.putExtra("ContentID", ApplicationContext.getFirstPageId(ApplicationContext.getAppLang()));
        backIntent.putExtra("PageType", Enums.PageType.ptContent);

        backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        backIntent.putExtra("qrcode_navigated", false);
        return backIntent;
    }
}
