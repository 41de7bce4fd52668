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
            case TYPE_EVENT:
            case TYPE_TOUR:
            case TYPE_OFFER:
                return loadItemPage(id, lang, content.getType());
            case TYPE_SIGHT_RESULTS:
            case TYPE_EVENT_RESULTS:
            case TYPE_TOUR_RESULTS:
            case TYPE_NATIONAL_VALUE_RESULTS:
                return loadSearchResultPage(id, lang);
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

    // The sight, event, tour or offer page, by type.
    public PageBase loadItemPage(int contentID, String lang, int type) {
        return new CPItem(contentID, lang, type);
    }

    // The result list of a search page; its content's type tells what it lists.
    public PageBase loadSearchResultPage(int contentID, String lang) {
        return new CPSearchResult(contentID, lang);
    }
}
