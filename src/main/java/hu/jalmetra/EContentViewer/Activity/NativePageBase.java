/*
 * Base for the app's own screens: onCreate takes the language from EXTRA_LANG, falling back to the
 * app language, and subclasses call setLayout with their inflated view.
 */
package hu.jalmetra.EContentViewer.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Enums;

/**
 * Base of the app's own (not content) screens, such as the search pages.
 */
public class NativePageBase extends Activity {

    public static final String EXTRA_LANG = "hu.jalmetra.econtentviewer.LANG";

    protected String lang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate first so that lang is set before they use it.
        lang = getIntent().getStringExtra(EXTRA_LANG);
        if (lang == null) {
            lang = ApplicationContext.getAppLang();
        }
    }

    protected void setLayout(View view) {
        setContentView(view);
    }

    /**
     * Returns to the first page in this screen's language, clearing the activities above an
     * existing content view instance, then closes this screen.
     */
    public void backToFirstPage() {
        Intent intent = new Intent(this, ApplicationContext.getContentViewActivityClass());
        intent.putExtra("ContentID", ApplicationContext.getFirstPageId(lang));
        intent.putExtra("PageType", Enums.PageType.ptContent);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
