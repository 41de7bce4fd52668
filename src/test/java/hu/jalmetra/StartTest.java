/*
 * Drives the app from launch. start() runs the launcher activity on a connected wifi network
 * against the local data server and waits until it finishes. It then checks that the next activity
 * it asked for is MyContentViewActivity and builds that activity from the same intent. texts()
 * walks a view tree and collects the visible texts. The test checks the first page's heading, the
 * saved update time and the sight count, then sets the delete-and-update flag, adds an extra local
 * sight and starts again to see the table rebuilt.
 */
package hu.jalmetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import hu.jalmetra.EContentViewer.Bean.Sight;
import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.db.DAO.SightDAO;
import hu.jalmetra.MagyarLatnivalok.Activity.MyContentViewActivity;
import hu.jalmetra.MagyarLatnivalok.Activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    // Starts the launcher activity on wifi, lets its sync finish and opens the page it starts.
    static Activity start() throws Exception {
        // TestUtil keeps one server in a static field and returns that same one on later calls, so
        // the second start() in the test reuses it.
        TestUtil.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // The connectivity shadow must report an active, connected wifi network before the splash
        // is created, because whatever the activity reads during setup sees only this state.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // waitFor idles the main looper between checks so background work can post its results,
        // and fails after 20 s if the splash never finishes.
        TestUtil.waitFor(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MyContentViewActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MyContentViewActivity.class, next).setup().get();
    }

    /**
     * Depth-first in child order: a shown TextView with non-empty text is added, and a group is
     * descended. Hidden views are skipped, since isShown also needs every ancestor visible.
     * Returns the list it was given, so pass a fresh one.
     */
    static List<String> texts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    @Test
    public void startSyncsAndShowsTheFirstPage() throws Exception {
        Activity page = start();
        List<String> texts = texts(page.getWindow().getDecorView(), new ArrayList<String>());
        // The collected texts are the failure message, so a failing run shows what was on screen.
        assertTrue(texts.toString(), texts.contains("Magyar Látnivalók"));
        assertTrue(Prefs.getLastTAUpdate(page) > 0);
        // The count covers all languages and is kept to compare after the rebuild.
        int sights = SightDAO.getInstance(page).selectAll(null).size();
        assertTrue(sights > 0);

        // With the flag set, the next start clears the sight tables and syncs every sight again.
        Sight stray = new Gson().fromJson("{\"id\":999,\"lang\":\"hu\",\"name\":\"Régi\"}", Sight.class);
        SightDAO.getInstance(page).insertAll(Collections.singletonList(stray));
        Prefs.saveSightsDeleteAndUpdate(page, true);
        start();
        assertNull(SightDAO.getInstance(page).selectById(999, "hu"));
        // The rebuilt table has exactly as many sights as the first sync gave.
        assertEquals(sights, SightDAO.getInstance(page).selectAll(null).size());
        assertNotNull(SightDAO.getInstance(page).selectAll("hu").get(0).getName());
    }
}
