/*
 * Lays out a title from getTitleRes, a word field and a search button. The button calls search,
 * which starts the content view activity on the list page named by EXTRA_LIST_PAGE_ID. The
 * EXTRA_CATEGORIES list is forwarded as "selected_category_ids", together with the word.
 * Subclasses supply only the title.
 */
package hu.jalmetra.EContentViewer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.R;
import hu.jalmetra.EContentViewer.TypeFaceHandler;
import hu.jalmetra.EContentViewer.Util.Toolkit;

/**
 * A search page with a search word only: opens the result list page (LIST_PAGE_ID) with the
 * categories the menu passed and the word.
 */
public abstract class WordSearchPage extends NativePageBase {

    /**
     * Extras the launcher puts on this page's intent; search only reads and forwards them.
     */
    public final static String EXTRA_CATEGORIES = "hu.jalmetra.econtentviewer.CATEGORIES";
    public final static String EXTRA_LIST_PAGE_ID = "hu.jalmetra.econtentviewer.LIST_PAGE_ID";

    // The page's title, e.g. R.string.events.
    protected abstract int getTitleRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(getLayoutInflater().inflate(R.layout.activity_word_search, null));
        ((TextView) findViewById(R.id.search_title)).setText(getTitleRes());
        TypeFaceHandler.setFont(findViewById(android.R.id.content), TypeFaceHandler.getUbuntuLight(this));

        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    protected void search() {
        String word = ((EditText) findViewById(R.id.et_search_word)).getText().toString().trim();

        Intent intent = new Intent(this, ApplicationContext.getContentViewActivityClass());
        // Without the extra, the list page id is 0.
        intent.putExtra("ContentID", getIntent().getIntExtra(EXTRA_LIST_PAGE_ID, 0));
        intent.putExtra("PageType", Enums.PageType.ptContent);
        // Forwarded as is, and null when the caller sent no categories.
        intent.putExtra("selected_category_ids", getIntent().getIntegerArrayListExtra(EXTRA_CATEGORIES));
        // A blank or all-space word is left out, since trim turns "  " into "", so the search then
        // runs on categories only.
        if (!Toolkit.isNullOrEmpty(word)) {
            intent.putExtra("search_word", word);
        }
        startActivity(intent);
    }
}
