/*
 * Item store for the offers table, read back as Offer, with a filter that drops offers in given
 * categories.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.Offer;

import java.util.ArrayList;
import java.util.List;

public class OfferDAO extends BaseDAO<Offer> {

    private OfferDAO(Context context) {
        super(context, "offers", Offer.class);
    }

    public static OfferDAO getInstance(Context context) {
        return new OfferDAO(context);
    }

    public List<Offer> selectAllExcludeCategories(String lang, List<Integer> categoryIds) {
        List<Offer> offers = new ArrayList<>();
        for (Offer offer : selectAll(lang)) {
            // contains compares with equals against the Integer values; an empty list keeps every
            // offer, in id order.
            if (!categoryIds.contains(offer.getCategoryId())) {
                offers.add(offer);
            }
        }
        return offers;
    }
}
