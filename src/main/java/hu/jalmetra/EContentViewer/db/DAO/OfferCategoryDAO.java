/*
 * Item store for the offer_categories table, read back as OfferCategory, with every operation from
 * BaseDAO.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.OfferCategory;

public class OfferCategoryDAO extends BaseDAO<OfferCategory> {

    private OfferCategoryDAO(Context context) {
        super(context, "offer_categories", OfferCategory.class);
    }

    public static OfferCategoryDAO getInstance(Context context) {
        return new OfferCategoryDAO(context);
    }
}
