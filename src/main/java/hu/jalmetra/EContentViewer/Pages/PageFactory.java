package hu.jalmetra.EContentViewer.Pages;

import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.Content;

/**
 * Makes the page for a content's type. Apps extend it to hand out their own pages.
 */
public class PageFactory {

    public static final int TYPE_TEXT = 1;
    public static final int TYPE_ABOUT = 2;
    public static final int TYPE_HIGHLIGHTED_OFFERS = 3;
    public static final int TYPE_SIGHT = 27;
    public static final int TYPE_EVENT = 28;
    public static final int TYPE_TOUR = 29;
    public static final int TYPE_OFFER = 30;
    public static final int TYPE_SIGHT_RESULTS = 40;
    public static final int TYPE_EVENT_RESULTS = 41;
    public static final int TYPE_TOUR_RESULTS = 42;
    public static final int TYPE_NATIONAL_VALUE_RESULTS = 43;

    protected Context context;

    public PageFactory(Context context) {
        this.context = context;
    }

    // Any other type is shown as a text page.
    public PageBase createPage(Content content, String lang) {
        int id = content.getId();
        switch (content.getType()) {
            case TYPE_ABOUT:
                return loadAboutPage(id, lang);
            case TYPE_HIGHLIGHTED_OFFERS:
                return loadListWithHighlightedItemsPage(id, lang, true, false);
            case TYPE_SIGHT:
                return loadSightPage(id, lang);
            case TYPE_EVENT:
                return loadEventPage(id, lang);
            case TYPE_TOUR:
                return loadTourPage(id, lang);
            case TYPE_OFFER:
                return loadOfferPage(id, lang);
            case TYPE_SIGHT_RESULTS:
                return loadSightResultPage(id, lang);
            case TYPE_EVENT_RESULTS:
                return loadEventResultPage(id, lang);
            case TYPE_TOUR_RESULTS:
                return loadTourResultPage(id, lang);
            case TYPE_NATIONAL_VALUE_RESULTS:
                return loadNationalValueResultPage(id, lang);
            default:
                return loadTextPage(id, lang);
        }
    }

    public PageBase loadTextPage(int contentID, String lang) {
        return new PageBase(contentID, lang);
    }

    public PageBase loadAboutPage(int contentID, String lang) {
        return new CPAbout(contentID, lang);
    }

    public PageBase loadListWithHighlightedItemsPage(int contentID, String lang, boolean ptCanGoBack, boolean openKeyboard) {
        return new CPListWithHighlightedItems(contentID, lang, ptCanGoBack, openKeyboard);
    }

    public PageBase loadSightPage(int contentID, String lang) {
        return new CPItem(contentID, lang, TYPE_SIGHT);
    }

    public PageBase loadEventPage(int contentID, String lang) {
        return new CPItem(contentID, lang, TYPE_EVENT);
    }

    public PageBase loadTourPage(int contentID, String lang) {
        return new CPItem(contentID, lang, TYPE_TOUR);
    }

    public PageBase loadOfferPage(int contentID, String lang) {
        return new CPItem(contentID, lang, TYPE_OFFER);
    }

    public PageBase loadSightResultPage(int contentID, String lang) {
        return new CPSearchResult(contentID, lang);
    }

    public PageBase loadEventResultPage(int contentID, String lang) {
        return new CPSearchResult(contentID, lang);
    }

    public PageBase loadTourResultPage(int contentID, String lang) {
        return new CPSearchResult(contentID, lang);
    }

    public PageBase loadNationalValueResultPage(int contentID, String lang) {
        return new CPSearchResult(contentID, lang);
    }
}
