/*
 * Item store for event_params; rows are read back as plain BaseItem, so only BaseItem's fields
 * come back.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.BaseItem;

public class EventParamsDAO extends BaseDAO<BaseItem> {

    private EventParamsDAO(Context context) {
        super(context, "event_params", BaseItem.class);
    }

    public static EventParamsDAO getInstance(Context context) {
        return new EventParamsDAO(context);
    }
}
