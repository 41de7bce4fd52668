/*
 * Item store for sight_cities, read back as EventCity, with a no-argument selectAll that returns
 * the cities of every language.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.EventCity;

import java.util.List;

public class SightCityDAO extends BaseDAO<EventCity> {

    private SightCityDAO(Context context) {
        super(context, "sight_cities", EventCity.class);
    }

    public static SightCityDAO getInstance(Context context) {
        return new SightCityDAO(context);
    }

    public List<EventCity> selectAll() {
        return selectAll(null);
    }
}
