/*
 * On runs after the first, clears the sight category, sight and sight city tables on a background
 * thread when sights are enabled and Prefs asks for a delete-and-update, then continues the base
 * splash flow.
 */
package hu.jalmetra.MagyarLatnivalok.Activity;

import android.os.AsyncTask;

import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DAO.SightCategoryDAO;
import hu.jalmetra.EContentViewer.db.DAO.SightCityDAO;
import hu.jalmetra.EContentViewer.db.DAO.SightDAO;

public class SplashActivity extends hu.jalmetra.EContentViewer.Activity.SplashActivity {
    private static final String TAG = "hu.ml.SplashActivity";

    @Override
    protected void notFirstRun() {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                if (Conn.SIGHTS_ENABLED) {
                    if (Prefs.getSightsDeleteAndUpdate(getApplicationContext())) {
                        SightCategoryDAO.getInstance(getApplicationContext()).clear();
                        SightDAO.getInstance(getApplicationContext()).clear();
                        SightCityDAO.getInstance(getApplicationContext()).clear();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // onPostExecute runs on the main thread after doInBackground returns, so the base
                // flow starts only after the clearing has finished.
                SplashActivity.super.notFirstRun();
            }
        }.execute();
    }
}
