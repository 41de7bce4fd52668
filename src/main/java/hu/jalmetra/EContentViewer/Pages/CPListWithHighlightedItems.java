package hu.jalmetra.EContentViewer.Pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hu.jalmetra.EContentViewer.Bean.Offer;
import hu.jalmetra.EContentViewer.db.DAO.OfferDAO;

import java.util.List;

/**
 * Highlighted offers: the page's title and text, then the names of getOffers(), each opening its
 * offer page.
 */
public class CPListWithHighlightedItems extends PageBase {

    // ptCanGoBack and openKeyboard are taken for the app's subclass; this list uses neither.
    public CPListWithHighlightedItems(int contentID, String lang, boolean ptCanGoBack, boolean openKeyboard) {
        super(contentID, lang);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        for (Offer offer : getOffers()) {
            addItemLine(view, offer);
        }
        return view;
    }

    protected List<Offer> getOffers() {
        return OfferDAO.getInstance(getContext()).selectAll(lang);
    }
}
