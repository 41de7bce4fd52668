/*
 * Item store for the events table, read back as NativeEvent; inserts through this class store no
 * event instances.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.NativeEvent;

public class EventDAO extends BaseDAO<NativeEvent> {

    private EventDAO(Context context) {
        super(context, "events", NativeEvent.class);
    }

    public static EventDAO getInstance(Context context) {
        return new EventDAO(context);
    }
}
