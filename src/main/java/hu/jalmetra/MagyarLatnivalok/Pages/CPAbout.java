/*
 * Supplies the about page with a version line made of the localized app-version label and a fixed
 * version number.
 */
package hu.jalmetra.MagyarLatnivalok.Pages;

import hu.jalmetra.MagyarLatnivalok.R;

public class CPAbout extends hu.jalmetra.EContentViewer.Pages.CPAbout {

    private static final String TAG = "CPAbout";

    public CPAbout(int contentID, String lang) {
        super(contentID, lang);
    }

    @Override
    protected String getVersion() {
        return getContext().getString(R.string.lbl_app_version) + ": 9.13.48";
    }
}
