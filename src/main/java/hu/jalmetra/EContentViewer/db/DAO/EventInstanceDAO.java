/*
 * Item store for event_instances, read back as EventInstance, with an in-memory filter by owning
 * event.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.EventInstance;

import java.util.ArrayList;

public class EventInstanceDAO extends BaseDAO<EventInstance> {

    private EventInstanceDAO(Context context) {
        super(context, "event_instances", EventInstance.class);
    }

    public static EventInstanceDAO getInstance(Context context) {
        return new EventInstanceDAO(context);
    }

    public ArrayList<EventInstance> selectByEventID(int eventId, String lang) {
        ArrayList<EventInstance> instances = new ArrayList<>();
        // Loads every instance of the language plus the language-less ones (every language when
        // lang is null), then keeps those matching eventId, in id order.
        for (EventInstance instance : selectAll(lang)) {
            if (instance.getEventId() == eventId) {
                instances.add(instance);
            }
        }
        return instances;
    }
}
