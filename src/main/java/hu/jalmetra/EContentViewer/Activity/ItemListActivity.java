/*
 * Builds, in code, a column of the user's saved lists read from Prefs. Each ItemList gets a large
 * name row, then one smaller row for each sight or tour that still exists in the given language.
 * Item beans come from SightDAO or TourDAO, chosen by the pair's kind. A tap hands the pair to
 * openItem, which starts the content view activity on the sight or tour page with the item's id as
 * an extra. Nothing is kept between calls but the language.
 */
package hu.jalmetra.EContentViewer.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.BaseItem;
import hu.jalmetra.EContentViewer.Bean.ItemList;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.R;
import hu.jalmetra.EContentViewer.TypeFaceHandler;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.SightDAO;
import hu.jalmetra.EContentViewer.db.DAO.TourDAO;

/**
 * The stored lists under the title of the lists page (LIST_PAGE_ID): each list's name, then its
 * items' names; tapping an item opens its sight or tour page.
 */
public class ItemListActivity extends Activity {

    /**
     * The "lang" extra, handed as is to the DAO lookups; null when the caller passed none.
     */
    private String lang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_list);
        lang = getIntent().getStringExtra("lang");

        // Without this extra the title is looked up for content id 0.
        int listPageId = getIntent().getIntExtra("hu.jalmetra.econtentviewer.LIST_PAGE_ID", 0);
        ((TextView) findViewById(R.id.item_lists_title)).setText(ContentDAO.getInstance(this).selectById(listPageId).getTitle());

        LinearLayout lists = findViewById(R.id.item_lists);
        for (ItemList list : Prefs.getLists(this)) {
            TextView name = new TextView(this);
            name.setText(list.getName());
            name.setTextSize(20);
            name.setPadding(0, 24, 0, 8);
            lists.addView(name);

            // Kind 0 is read as a sight and any other kind as a tour, so (1, 42) looks up tour 42
            // and (0, 42) sight 42.
            for (final Pair<Integer, Integer> item : list.getItems()) {
                // A sight or tour removed by a sync since is left out.
                BaseItem bean = item.first == 0
                        ? SightDAO.getInstance(this).selectById(item.second, lang)
                        : TourDAO.getInstance(this).selectById(item.second, lang);
                if (bean == null) {
                    continue;
                }
                TextView row = new TextView(this);
                row.setText(bean.getName());
                row.setTextSize(16);
                row.setPadding(24, 16, 0, 16);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openItem(item);
                    }
                });
                lists.addView(row);
            }
        }
        // Called after every row is added, so the font reaches the rows as well as the list names.
        TypeFaceHandler.setFont(lists, TypeFaceHandler.getUbuntuLight(this));
    }

    /**
     * No Lang extra is put, so ContentViewActivity shows the page in the page content's own
     * language. A tour's id goes under "TourId", the key CPItem reads for tours.
     */
    private void openItem(Pair<Integer, Integer> item) {
        Intent intent = new Intent(this, ApplicationContext.getContentViewActivityClass());
        intent.putExtra("PageType", Enums.PageType.ptContent);
        if (item.first == 0) {
            intent.putExtra("ContentID", ApplicationContext.getSightPage());
            intent.putExtra("SightID", item.second);
        } else {
            intent.putExtra("ContentID", ApplicationContext.getTourPage());
            intent.putExtra("TourId", item.second);
        }
        startActivity(intent);
    }
}
