/*
 * Item store for event_cities, read back as EventCity, plus a name lookup across the cities of all
 * languages.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.EventCity;

public class EventCityDAO extends BaseDAO<EventCity> {

    private EventCityDAO(Context context) {
        super(context, "event_cities", EventCity.class);
    }

    public static EventCityDAO getInstance(Context context) {
        return new EventCityDAO(context);
    }

    // null when no city has that name.
    public EventCity selectByName(String name) {
        // Scans every row in memory, ignoring case, and the first match in id order wins; a null
        // name never matches.
        for (EventCity city : selectAll(null)) {
            if (city.getName().equalsIgnoreCase(name)) {
                return city;
            }
        }
        return null;
    }
}
