/*
 * Item store for the events table whose insert also writes each event's instances through
 * EventInstanceDAO. insertOrUpdateAll gets the same behaviour.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.NativeEvent;

import java.util.List;

public class NativeEventDAO extends BaseDAO<NativeEvent> {

    private NativeEventDAO(Context context) {
        super(context, "events", NativeEvent.class);
    }

    public static NativeEventDAO getInstance(Context context) {
        return new NativeEventDAO(context);
    }

    // The events' instances go into their own table too.
    @Override
    public void insertAll(List<? extends NativeEvent> events) {
        super.insertAll(events);
        for (NativeEvent event : events) {
            // Each event's instances are written in their own transaction after the events have
            // been committed, so a failure here leaves the events stored.
            EventInstanceDAO.getInstance(context).insertAll(event.getInstances());
        }
    }
}
