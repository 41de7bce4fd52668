/*
 * The about page adds one line below the text that PageBase builds, holding the app's version name
 * from the package manager.
 */
package hu.jalmetra.EContentViewer.Pages;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The about page: title, text and a version line.
 */
public class CPAbout extends PageBase {

    public CPAbout(int contentID, String lang) {
        super(contentID, lang);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        addLine(view, getVersion());
        return view;
    }

    /**
     * Returns "" when the package is not found, so the added line is then empty.
     */
    protected String getVersion() {
        try {
            return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
