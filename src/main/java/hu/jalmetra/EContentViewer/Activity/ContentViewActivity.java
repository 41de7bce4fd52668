package hu.jalmetra.EContentViewer.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.R;
import hu.jalmetra.EContentViewer.TypeFaceHandler;
import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.DAO.ContentCategoryDAO;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;

/**
 * Shows the content page named by the ContentID extra: the page the app's PageFactory makes for
 * the content's type, then the top buttons (setMenu) and the app's own work (myPostExecute).
 */
public class ContentViewActivity extends Activity {

    protected Content mContent;
    protected int mContentId;
    protected int mSightId;
    protected int categoryGroup;
    protected String mLang;

    protected Button btnHome, btnBack, btnMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The page is made anew from the intent: pages have no empty constructor to be restored with.
        super.onCreate(null);
        setContentView(R.layout.activity_content_view);

        btnHome = findViewById(R.id.btnHome);
        btnBack = findViewById(R.id.btnBack);
        btnMenu = findViewById(R.id.btnMenu);

        Intent intent = getIntent();
        // Without a ContentID the first page is shown.
        mContentId = intent.getIntExtra("ContentID", ApplicationContext.getFirstPageId(ApplicationContext.getContentLang()));
        mSightId = intent.getIntExtra("SightID", 0);
        mContent = ContentDAO.getInstance(this).selectById(mContentId);
        categoryGroup = ContentCategoryDAO.getInstance(this).selectCategoryGroupByContentId(mContentId);
        // The menu and the pages use the Lang extra, else the page's own language.
        mLang = intent.hasExtra("Lang") ? intent.getStringExtra("Lang") : mContent.getLang();

        getFragmentManager().beginTransaction()
                .replace(R.id.page_container, ApplicationContext.getPageFactory(this).createPage(mContent, mLang))
                .commit();
        getFragmentManager().executePendingTransactions();
        TypeFaceHandler.setFont(findViewById(R.id.baseLayout), TypeFaceHandler.getUbuntuLight(this));

        setMenu();
        myPostExecute();
    }

    // Base pages get the home and back buttons; the app may show its menu instead.
    protected void setMenu() {
        btnMenu.setVisibility(View.GONE);
        btnHome.setVisibility(View.VISIBLE);
        btnBack.setVisibility(View.VISIBLE);

        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContentViewActivity.this, ApplicationContext.getContentViewActivityClass());
                intent.putExtra("ContentID", ApplicationContext.getFirstPageId(mLang));
                intent.putExtra("PageType", Enums.PageType.ptContent);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // Runs once the page is shown; the app adds its own work here.
    public void myPostExecute() {
    }
}
