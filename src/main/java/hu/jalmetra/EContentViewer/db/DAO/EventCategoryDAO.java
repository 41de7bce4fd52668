/*
 * Binds BaseDAO's JSON item store to the event_categories table, with rows read back as
 * EventCategory.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.EventCategory;

public class EventCategoryDAO extends BaseDAO<EventCategory> {

    private EventCategoryDAO(Context context) {
        super(context, "event_categories", EventCategory.class);
    }

    public static EventCategoryDAO getInstance(Context context) {
        return new EventCategoryDAO(context);
    }
}
