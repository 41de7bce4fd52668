/*
 * Turns an incoming push data payload into a local notification: it reads the message text, parses
 * optional numeric ids for event, tour, offer, sight and content, picks one type and one id, and
 * passes them to Notifications.getNotification.
 */
package hu.jalmetra.MagyarLatnivalok.Receiver;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        // The token argument is not read; the token logged is fetched again from
        // FirebaseInstanceId.
        Log.d("token",FirebaseInstanceId.getInstance().getToken());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();

        String msg = data.get("message");

        int event = 0;
        int tour = 0;
        int offer = 0;
        int sight = 0;
        int content = 0;

        int type = 0;

        // Each key is parsed on its own; a missing key gives null, and parseInt then throws, so
        // that field stays 0. Later blocks overwrite type, so a message with both event and sight
        // ends as TYPE_SIGHT.
        try {
            event = Integer.parseInt(data.get("event"));
            type = Notifications.TYPE_EVENT;
        } catch (Exception ex) {
        }
        try {
            tour = Integer.parseInt(data.get("tour"));
            type = Notifications.TYPE_TOUR;
        } catch (Exception ex) {
        }
        try {
            offer = Integer.parseInt(data.get("offer"));
            type = Notifications.TYPE_OFFER;
        } catch (Exception ex) {
        }
        try {
            sight = Integer.parseInt(data.get("sight"));
            type = Notifications.TYPE_SIGHT;
        } catch (Exception ex) {
        }
        // content does not change the notification type
        try {
            content = Integer.parseInt(data.get("content"));
        } catch (Exception ex) {
        }

        // The id takes the first non-zero value in the order sight, offer, tour, event, content,
        // so it belongs to the key that set the type. A content-only message keeps type 0.
        int id = 0;
        if (sight != 0) {
            id = sight;
        } else if (offer != 0) {
            id = offer;
        } else if (tour != 0) {
            id = tour;
        } else if (event != 0) {
            id = event;
        } else if (content != 0) {
            id = content;
        }

        // With type 0, Notifications adds no ContentID, although it still targets the content view
        // activity when id is above 0.
        Notifications.getNotification(this, msg, id, type);

    }
}
