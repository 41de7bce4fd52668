/*
 * Item store for event_images; rows are read back as plain BaseItem, so only BaseItem's fields are
 * restored.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.BaseItem;

public class EventImageDAO extends BaseDAO<BaseItem> {

    private EventImageDAO(Context context) {
        super(context, "event_images", BaseItem.class);
    }

    public static EventImageDAO getInstance(Context context) {
        return new EventImageDAO(context);
    }
}
