/*
 * Item store for the tour_categories table, read back as TourCategory, with every operation from
 * BaseDAO.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.TourCategory;

public class TourCategoryDAO extends BaseDAO<TourCategory> {

    private TourCategoryDAO(Context context) {
        super(context, "tour_categories", TourCategory.class);
    }

    public static TourCategoryDAO getInstance(Context context) {
        return new TourCategoryDAO(context);
    }
}
