/*
 * Decides at start whether to sync. With no recorded tourist-data update it calls firstRun,
 * otherwise notFirstRun, and both lead to syncAndOpenFirstPage. That method checks Conn's online
 * state and the mobile-data setting, shows a download dialog and runs
 * TurisztikaiAdatbazisDownload, whose onFinish closes the dialog and opens the first page. Without
 * a sync the first page opens at once, and the splash finishes either way, so back does not return
 * to it.
 */
package hu.jalmetra.EContentViewer.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.AsyncTasks.TurisztikaiAdatbazisDownload;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.R;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.dialog.EventsDownloadDialog;

/**
 * The start: syncs the tourist data when it may go online, then opens the first page.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (Prefs.getLastTAUpdate(this) == 0) {
            firstRun();
        } else {
            notFirstRun();
        }
    }

    // Nothing synced yet.
    protected void firstRun() {
        syncAndOpenFirstPage();
    }

    protected void notFirstRun() {
        syncAndOpenFirstPage();
    }

    // Mobile data is used only when the settings allow it.
    private void syncAndOpenFirstPage() {
        int onlineState = Conn.isOnline();
        // State 1 syncs on its own, state 2 syncs only when the setting is on, and any other state
        // skips the sync.
        if (onlineState == 1 || (onlineState == 2 && ApplicationContext.isUseMobileData())) {
            new EventsDownloadDialog(this);
            Conn.sendShow();
            // The first page opens only from onFinish, so it is not shown while the download still
            // runs.
            new TurisztikaiAdatbazisDownload(this, false) {
                @Override
                public void onFinish() {
                    Conn.sendClose();
                    openFirstPage();
                }
            }.setAllStatusByConfig().execute();
        } else {
            openFirstPage();
        }
    }

    /**
     * Opens the first page for the app language; finish takes the splash off the back stack.
     */
    private void openFirstPage() {
        Intent intent = new Intent(this, ApplicationContext.getContentViewActivityClass());
        intent.putExtra("ContentID", ApplicationContext.getFirstPageId(ApplicationContext.getAppLang()));
        intent.putExtra("PageType", Enums.PageType.ptContent);
        intent.putExtra("qrcode_navigated", false);
        startActivity(intent);
        finish();
    }
}
