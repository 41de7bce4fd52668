/*
 * Fills the highlighted-items list page with offers in the page's language, leaving out one offer
 * category.
 */
package hu.jalmetra.MagyarLatnivalok.Pages;

import hu.jalmetra.EContentViewer.Bean.Offer;
import hu.jalmetra.EContentViewer.db.DAO.OfferDAO;

import java.util.Arrays;
import java.util.List;

public class CPListWithHighlightedItems extends hu.jalmetra.EContentViewer.Pages.CPListWithHighlightedItems {

    public CPListWithHighlightedItems(int contentID, String lang, boolean ptCanGoBack, boolean openKeyboard) {
        super(contentID, lang, ptCanGoBack, openKeyboard);
    }

    @Override
    protected List<Offer> getOffers() {
        // Offers in category 6 are excluded and all others are kept.
        return OfferDAO.getInstance(getContext()).selectAllExcludeCategories(lang, Arrays.asList(6));
    }
}
