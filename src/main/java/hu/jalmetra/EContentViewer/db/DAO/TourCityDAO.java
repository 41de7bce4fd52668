/*
 * Item store for the tour_cities table, read back as TourCity; every operation comes from BaseDAO.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.TourCity;

public class TourCityDAO extends BaseDAO<TourCity> {

    private TourCityDAO(Context context) {
        super(context, "tour_cities", TourCity.class);
    }

    public static TourCityDAO getInstance(Context context) {
        return new TourCityDAO(context);
    }
}
