/*
 * Robolectric tests that feed push messages to MyFirebaseMessagingService and read notification 1
 * back: its channel, title and text, and the two intents its content intent starts, a first page
 * underneath and the target page on top. The data keys decide the target, and an event is resolved
 * to its instance in the "hu" language from the stored event instances.
 */
package hu.jalmetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import hu.jalmetra.EContentViewer.Activity.SplashActivity;
import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.db.Bean.EventInstance;
import hu.jalmetra.EContentViewer.db.DAO.EventInstanceDAO;
import hu.jalmetra.MagyarLatnivalok.R;
import hu.jalmetra.MagyarLatnivalok.Receiver.MyFirebaseMessagingService;
import hu.jalmetra.MagyarLatnivalok.Receiver.Notifications;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    // Delivers a message with the given key/value pairs; returns the notification's intents.
    private Intent[] send(String... kv) {
        // kv holds alternating keys and values, each put as a string, as a push data payload
        // carries them.
        Bundle bundle = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            bundle.putString(kv[i], kv[i + 1]);
        }
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        if (shadowOf(nm).getNotification(1) != null) {
            // Robolectric keeps the old extras on FLAG_UPDATE_CURRENT, Android replaces them
            shadowOf(nm).getNotification(1).contentIntent.cancel();
        }
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(bundle));
        // The saved intents form the whole back stack: index 0 is page 1, and the tests read the
        // target from index 1.
        return shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntents();
    }

    private EventInstance instance(int id, int eventId, String lang) {
        // An instance of the given event in the given language, parsed by Gson with a fixed start
        // date.
        return new Gson().fromJson("{\"id\":" + id + ",\"eventId\":" + eventId + ",\"lang\":\"" + lang
                + "\",\"startDate\":\"2030-05-01 10:00\"}", EventInstance.class);
    }

    @Test
    public void messageBecomesNotificationOpeningEventBehindFirstPage() {
        // Event 5 has an English instance 70 and a Hungarian instance 77; the page must get 77.
        EventInstanceDAO.getInstance(app).insertAll(Arrays.asList(instance(70, 5, "en"), instance(77, 5, "hu")));
        Intent[] intents = send("message", "Koncert ma este", "event", "5");

        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("my_channel_id", n.getChannelId());
        assertEquals(app.getString(R.string.application_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Koncert ma este", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        assertEquals(2, intents.length);
        String page = ApplicationContext.getContentViewActivityClass().getName();
        assertEquals(page, intents[0].getComponent().getClassName());
        assertEquals(1, intents[0].getIntExtra("ContentID", 0));
        assertEquals(page, intents[1].getComponent().getClassName());
        // 6 is the event page's content id, and EventID carries the instance id, not the event id.
        assertEquals(6, intents[1].getIntExtra("ContentID", 0));
        assertEquals(77, intents[1].getIntExtra("EventID", 0));
    }

    @Test
    public void typeAndIdComeFromTheLastParsedKey() {
        // With tour 7, offer 0 and sight 9 in one message, the sight wins: page 9 with SightID 9.
        Intent i = send("message", "m", "tour", "7", "offer", "0", "sight", "9")[1];
        assertEquals(9, i.getIntExtra("ContentID", 0)); // sight page
        assertEquals(9, i.getIntExtra("SightID", 0));

        // The sight's value does not parse, so the tour remains: page 7 with TourId 3.
        i = send("message", "m", "tour", "3", "sight", "x")[1]; // bad number: tour stays
        assertEquals(7, i.getIntExtra("ContentID", 0));
        assertEquals(3, i.getIntExtra("TourId", 0));

        // The content key does not displace the offer: page 8 with OfferId 8.
        i = send("message", "m", "offer", "8", "content", "2")[1];
        assertEquals(8, i.getIntExtra("ContentID", 0));
        assertEquals(8, i.getIntExtra("OfferId", 0));

        // content alone keeps type 0, an event without instances adds no page
        assertFalse(send("message", "m", "content", "2")[1].hasExtra("ContentID"));
        assertFalse(send("message", "m", "event", "99")[1].hasExtra("ContentID"));

        // With no usable key the second intent opens the splash screen instead of a content page.
        i = send("message", "m", "sight", "abc")[1];
        assertEquals(SplashActivity.class.getName(), i.getComponent().getClassName());
    }

    @Test
    public void contentTypeOpensPageAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // TYPE_CONTENT with an activity starts content page 4 directly, which the shadow records
        // as the next started activity.
        Notifications.getNotification(activity, "m", 4, Notifications.TYPE_CONTENT);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(4, started.getIntExtra("ContentID", 0));
        assertEquals(ApplicationContext.getContentViewActivityClass().getName(), started.getComponent().getClassName());
    }
}
