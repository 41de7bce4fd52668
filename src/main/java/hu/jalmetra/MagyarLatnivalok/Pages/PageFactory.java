/*
 * Extends the shared page factory so the about and highlighted-items pages are built from this
 * package's subclasses; every other loader is inherited unchanged.
 */
package hu.jalmetra.MagyarLatnivalok.Pages;

import android.content.Context;

import hu.jalmetra.EContentViewer.Pages.PageBase;

public class PageFactory extends hu.jalmetra.EContentViewer.Pages.PageFactory {

    public PageFactory(Context context) {
        super(context);
    }

    @Override
    public PageBase loadAboutPage(int contentID, String lang) {
        return new CPAbout(contentID, lang);
    }

    @Override
    public PageBase loadListWithHighlightedItemsPage(int contentID, String lang, boolean ptCanGoBack, boolean openKeyboard) {
        return new CPListWithHighlightedItems(contentID, lang, ptCanGoBack, openKeyboard);
    }
}
