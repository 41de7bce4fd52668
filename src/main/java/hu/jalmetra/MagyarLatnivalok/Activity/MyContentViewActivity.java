package hu.jalmetra.MagyarLatnivalok.Activity;

import android.view.View;
import android.widget.RelativeLayout;

import hu.jalmetra.EContentViewer.Activity.ContentViewActivity;
import hu.jalmetra.EContentViewer.Menu;
import hu.jalmetra.EContentViewer.Pages.PageFactory;
import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.MagyarLatnivalok.R;

public class MyContentViewActivity extends ContentViewActivity {

    public static final String TAG = "MyContentViewActivity";

    // Saves pages that belong to one of the category groups into Prefs
    @Override
    public void myPostExecute() {
        // The parent's post-execute work runs first, before the pages are saved to Prefs.
        super.myPostExecute();

        // Only text pages in one of five category groups are saved; CG_Kektura is left out of
        // this check on purpose.
        if (mContent.getType() == PageFactory.TYPE_TEXT && (categoryGroup == CategoryGroup.CG_Esemenyek || categoryGroup == CategoryGroup.CG_Latnivalok || categoryGroup == CategoryGroup.CG_Szallashelyek || categoryGroup == CategoryGroup.CG_Szabadido || categoryGroup == CategoryGroup.CG_Vendeglatohelyek)) {
            Prefs.savePageWithCategoryGroup(this, mContentId);
            Prefs.savePage(this, mContentId);
        }

        // For a sight page the sight id, not the content id, is the one saved.
        if (mContent.getType() == PageFactory.TYPE_SIGHT) {
            Prefs.savePage(this, mSightId);
        }
    }

    @Override
    protected void setMenu() {
        RelativeLayout baseLayout = findViewById(R.id.baseLayout);
        final Menu menu = new Menu(this, mLang);
        baseLayout.addView(menu.getMenuLayout());

        btnHome.setVisibility(View.GONE);
        btnBack.setVisibility(View.GONE);
        btnMenu.setVisibility(View.VISIBLE);

        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.toggle();
            }
        });
    }

    /**
     * Plain int ids compared against categoryGroup; values 1 to 6.
     */
    public static class CategoryGroup {

        public static final int CG_Vendeglatohelyek = 1;
        public static final int CG_Latnivalok = 2;
        public static final int CG_Szallashelyek = 3;
        public static final int CG_Esemenyek = 4;
        public static final int CG_Kektura = 5;
        public static final int CG_Szabadido = 6;
    }
}
