/*
 * Robolectric tests of the side menu on content pages: the menu button showing and hiding it,
 * which activity and extras each entry starts, the dialog shown while no lists are stored, and an
 * entry with a malformed target. Pages are built with PagesTest.page, and entries are tapped
 * through choose, which finds them by exact title.
 */
package hu.jalmetra;

import static hu.jalmetra.PagesTest.ctx;
import static hu.jalmetra.PagesTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hu.jalmetra.EContentViewer.Bean.ItemList;
import hu.jalmetra.EContentViewer.Bean.MenuItem;
import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.R;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Extra key the search and list activities read their page id from; the ids expected below are
     * 12, 13, 14, 15 and 16.
     */
    static final String LIST = "hu.jalmetra.econtentviewer.LIST_PAGE_ID";

    // Taps the menu entry with that title and returns the intent it started (null if none).
    static Intent choose(Activity page, String title) {
        ListView list = page.findViewById(R.id.menu_list);
        for (int i = 0; i < list.getCount(); i++) {
            if (((MenuItem) list.getItemAtPosition(i)).getTitle().equals(title)) {
                // The row view is passed as null; the list's item click listener still gets the
                // position, and the intent it started is read straight after from the shadow.
                list.performItemClick(null, i, i);
                return shadowOf(page).getNextStartedActivity();
            }
        }
        // An entry with that exact title must exist; otherwise the test fails with the title as
        // its message.
        throw new AssertionError(title);
    }

    @Test
    public void menuButtonTogglesTheMenuOfTheLanguage() {
        Activity first = page(1, "", 0);
        // The list's grandparent is the panel whose visibility the button toggles.
        View menu = (View) first.findViewById(R.id.menu_list).getParent().getParent();
        assertEquals(View.GONE, menu.getVisibility());
        first.findViewById(R.id.btnMenu).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The rows start below the top bar; a touch at MENÜ's place closes the menu and opens nothing.
        int[] button = new int[2], bar = new int[2], rows = new int[2];
        first.findViewById(R.id.btnMenu).getLocationInWindow(button);
        first.findViewById(R.id.top_bar).getLocationInWindow(bar);
        first.findViewById(R.id.menu_list).getLocationInWindow(rows);
        // The list's top must not lie above the bottom of the top bar, so the bar stays reachable
        // while the menu is open.
        assertTrue(rows[1] >= bar[1] + first.findViewById(R.id.top_bar).getHeight());
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up event 10 pixels inside the button's top-left corner, sent through
            // the decor view as a real tap would be.
            first.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, button[0] + 10, button[1] + 10, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, menu.getVisibility());
        assertNull(shadowOf(first).getNextStartedActivity());
        // Page 1's menu holds eleven entries, while page 101's menu starts with "Home" and holds
        // two.
        assertEquals(11, ((ListView) first.findViewById(R.id.menu_list)).getCount());
        ListView en = page(101, "", 0).findViewById(R.id.menu_list);
        assertEquals("Home", ((MenuItem) en.getItemAtPosition(0)).getTitle());
        assertEquals(2, en.getCount());
    }

    @Test
    public void entriesOpenTheirTargets() {
        // Each row holds an entry title, the expected activity class name suffix, an extra key and
        // the expected int. For Beállítások the key is empty and the expected value is 0, which
        // getIntExtra returns as its default, so only the class is really checked.
        Object[][] cases = {{"Budapest", "MyContentViewActivity", "ContentID", 4},
                {"Látnivaló kereső", "SightSearchPage", LIST, 12},
                {"Eseménykereső", "EventSearchPage", LIST, 13},
                {"Túrakereső", "TourSearchPage", LIST, 15},
                {"Nemzeti értékek", "NationalValueSearchPage", LIST, 16},
                {"Beállítások", "SettingsActivity", "", 0}};
        for (Object[] c : cases) {
            Intent intent = choose(page(1, "", 0), (String) c[0]);
            assertTrue(intent.getComponent().getClassName().endsWith("." + c[1]));
            assertEquals(c[3], intent.getIntExtra((String) c[2], 0));
        }
        Intent sights = choose(page(1, "", 0), "Látnivaló kereső");
        // The sight search also gets the category ids 100 and 200 and the language "hu".
        assertEquals(Arrays.asList(100, 200), sights.getIntegerArrayListExtra("hu.jalmetra.econtentviewer.CATEGORIES"));
        assertEquals("hu", sights.getStringExtra("hu.jalmetra.econtentviewer.LANG"));
        Intent url = choose(page(1, "", 0), "Honlap");
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("https://example.org/", url.getDataString());
    }

    @Test
    public void listsEntryShowsDialogUntilListsAreStored() {
        // With no lists saved nothing starts; a dialog showing the no_lists text appears instead.
        assertNull(choose(page(1, "", 0), "Listáim"));
        TextView question = ShadowDialog.getLatestDialog().findViewById(R.id.question_lbl);
        assertEquals(ctx().getString(R.string.no_lists), question.getText().toString());
        // One saved list, even with no items, is enough for the entry to open ItemListActivity
        // with page id 14.
        Prefs.saveLists(ctx(), Collections.singletonList(new ItemList("Hétvége", new ArrayList<Pair<Integer, Integer>>())));
        Intent intent = choose(page(1, "", 0), "Listáim");
        assertTrue(intent.getComponent().getClassName().endsWith(".ItemListActivity"));
        assertEquals(14, intent.getIntExtra(LIST, 0));
    }

    @Test
    public void badPageEntryOpensNothing() {
        ContentValues row = new ContentValues();
        row.put("key", "menu_item");
        row.put("lang", "hu");
        // A title and a PAGE target whose argument is not a number; tapping it must start nothing.
        row.put("value", "Hibás|PAGE(x)");
        // Written straight into the project_param table before the page is built, so the menu of
        // the page built next includes it.
        DatabaseHandler.getInstance(ctx()).open().getDatabase().insert("project_param", null, row);
        assertNull(choose(page(1, "", 0), "Hibás"));
    }
}
