/*
 * Item store for the tours table, read back as Tour, using BaseDAO's methods.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.Tour;

public class TourDAO extends BaseDAO<Tour> {

    private TourDAO(Context context) {
        super(context, "tours", Tour.class);
    }

    public static TourDAO getInstance(Context context) {
        return new TourDAO(context);
    }
}
