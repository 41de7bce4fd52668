/*
 * Robolectric tests that open MyContentViewActivity as the app does and check what each content id
 * shows: the saved-page history, the about and offer pages, item pages, search results, stored
 * lists and settings. Its static helpers (ctx, open, page, shown, insert, tapped, classOf) are
 * reused by MenuTest and SightSearchTest, so changing how they behave changes those tests too.
 */
package hu.jalmetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Pair;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.BaseItem;
import hu.jalmetra.EContentViewer.Bean.ItemList;
import hu.jalmetra.EContentViewer.Bean.NationalValue;
import hu.jalmetra.EContentViewer.Bean.NativeEvent;
import hu.jalmetra.EContentViewer.Bean.Offer;
import hu.jalmetra.EContentViewer.Bean.Sight;
import hu.jalmetra.EContentViewer.Bean.Tour;
import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.R;
import hu.jalmetra.EContentViewer.db.DAO.BaseDAO;
import hu.jalmetra.EContentViewer.db.DAO.NationalValueDAO;
import hu.jalmetra.EContentViewer.db.DAO.NativeEventDAO;
import hu.jalmetra.EContentViewer.db.DAO.OfferDAO;
import hu.jalmetra.EContentViewer.db.DAO.SightDAO;
import hu.jalmetra.EContentViewer.db.DAO.TourDAO;
import hu.jalmetra.MagyarLatnivalok.Activity.MyContentViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling the main looper runs the work the activity posted during setup, so its views are
        // filled before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // A content page as the app opens it: ContentID plus an optional item extra.
    static MyContentViewActivity page(int contentId, String extra, int id) {
        // page(n, "", 0) still adds an extra under the empty key; callers use that form for pages
        // without an item.
        return open(MyContentViewActivity.class, new Intent().putExtra("ContentID", contentId).putExtra(extra, id));
    }

    static String shown(Activity activity) {
        // Collects the texts of every view in the window through StartTest.texts and returns them
        // in list form, for example "[Listáim, Hétvége, ...]".
        return StartTest.texts(activity.getWindow().getDecorView(), new ArrayList<String>()).toString();
    }

    static <T extends BaseItem> void insert(BaseDAO<T> dao, Class<T> type, String... json) {
        ArrayList<T> beans = new ArrayList<>();
        for (String j : json) {
            // Single quotes in the test JSON become double quotes before Gson parses it, so a name
            // must not contain an apostrophe.
            beans.add(new Gson().fromJson(j.replace('\'', '"'), type));
        }
        dao.insertAll(beans);
    }

    @Test
    public void savedGroupPagesAndSightIdsGoToPrefs() {
        insert(SightDAO.getInstance(ctx()), Sight.class, "{'id':77,'lang':'hu','name':'Halászbástya'}");
        page(4, "", 0);
        page(5, "", 0);
        // Page 9 with SightID 77 saves the sight id 77, not the page id.
        page(9, "SightID", 77);
        // Pages 4 and 77 are saved and page 5 is not; page 4 is also stored in group 2's
        // comma-terminated string "4,".
        assertEquals(Arrays.asList(4, 77), Prefs.getSavedPages(ctx()));
        assertEquals("4,", ctx().getSharedPreferences("preferences", 0).getString("saved_pages2", ""));
        assertFalse(ctx().getSharedPreferences("preferences", 0).contains("saved_pages5"));
    }

    @Test
    public void aboutShowsVersionAndHighlightsSkipCategory6() {
        // Page 2 shows the version line.
        assertTrue(shown(page(2, "", 0)).contains("Verzió: 9.13.48"));
        // Offer 1 is Hungarian in category 1, offer 2 is in category 6 and offer 3 is English;
        // only offer 1 may appear on page 3.
        insert(OfferDAO.getInstance(ctx()), Offer.class, "{'id':1,'lang':'hu','name':'Fürdőbelépő','categoryId':1}",
                "{'id':2,'lang':'hu','name':'Rejtett','categoryId':6}", "{'id':3,'lang':'en','name':'Spa','categoryId':1}");
        MyContentViewActivity offers = page(3, "", 0);
        String shown = shown(offers);
        assertTrue(shown, shown.contains("Fürdőbelépő"));
        assertFalse(shown.contains("Rejtett") || shown.contains("Spa"));
        // Tapping its row opens a page titled with the same name.
        assertEquals("Fürdőbelépő", tapped(offers, "Fürdőbelépő"));
    }

    @Test
    public void pageSurvivesRecreation() {
        Intent about = new Intent().putExtra("ContentID", 2);
        // recreate() destroys and rebuilds the activity; the ContentID in its intent still brings
        // back the about page titled Névjegy.
        assertTrue(shown(Robolectric.buildActivity(MyContentViewActivity.class, about).setup().recreate().get()).contains("Névjegy"));
    }

    @Test
    public void itemPagesShowTheNamedItem() {
        insert(SightDAO.getInstance(ctx()), Sight.class, "{'id':77,'lang':'hu','name':'Halászbástya'}");
        // The event page is opened further down by the instance id 501, not by the event id 50.
        insert(NativeEventDAO.getInstance(ctx()), NativeEvent.class, "{'id':50,'lang':'hu','name':'Borfesztivál',"
                + "'instances':[{'id':501,'lang':'hu','eventId':50,'startDate':'2024-09-01 10:00'}]}");
        insert(TourDAO.getInstance(ctx()), Tour.class, "{'id':88,'lang':'hu','name':'Pilisi túra'}");
        insert(OfferDAO.getInstance(ctx()), Offer.class, "{'id':99,'lang':'hu','name':'Fürdőbelépő'}");
        // Each item page pairs a content id with its own extra key: 9 with SightID, 6 with
        // EventID, 7 with TourId, 8 with OfferId. The keys differ in case and must be used exactly
        // as written.
        assertTrue(shown(page(9, "SightID", 77)).contains("Halászbástya"));
        assertTrue(shown(page(6, "EventID", 501)).contains("Borfesztivál"));
        assertTrue(shown(page(7, "TourId", 88)).contains("Pilisi túra"));
        assertTrue(shown(page(8, "OfferId", 99)).contains("Fürdőbelépő"));
    }

    @Test
    public void searchPagesOpenMatchingResults() throws Exception {
        // Event 1 has an English instance 501 and a Hungarian instance 502; event 2 has none.
        insert(NativeEventDAO.getInstance(ctx()), NativeEvent.class, "{'id':1,'lang':'hu','name':'Borfesztivál',"
                + "'instances':[{'id':501,'lang':'en','eventId':1},{'id':502,'lang':'hu','eventId':1}]}", "{'id':2,'lang':'hu','name':'Jazznapok'}");
        insert(TourDAO.getInstance(ctx()), Tour.class, "{'id':1,'lang':'hu','name':'Bükki túra'}", "{'id':2,'lang':'hu','name':'Pilisi túra'}");
        insert(NationalValueDAO.getInstance(ctx()), NationalValue.class, "{'id':1,'lang':'hu','name':'Tokaji aszú'}",
                "{'id':2,'lang':'hu','name':'Herendi porcelán'}");
        // Each row holds a menu title, a search word, a name that must appear and a name that must
        // not. "bükk" finding "Bükki túra" needs a case-insensitive match.
        String[][] cases = {{"Eseménykereső", "fesztivál", "Borfesztivál", "Jazznapok"},
                {"Túrakereső", "bükk", "Bükki túra", "Pilisi túra"}, {"Nemzeti értékek", "aszú", "Tokaji aszú", "Herendi porcelán"}};
        for (String[] c : cases) {
            Intent menuIntent = MenuTest.choose(page(1, "", 0), c[0]);
            // The search activity is built from the class the menu intent names, together with
            // that intent.
            Activity search = open(classOf(menuIntent), menuIntent);
            ((EditText) search.findViewById(R.id.et_search_word)).setText(c[1]);
            search.findViewById(R.id.btn_search).performClick();
            Intent result = shadowOf(search).getNextStartedActivity();
            // Search results are shown on a content page opened with the intent the search
            // started.
            assertEquals(ApplicationContext.getContentViewActivityClass().getName(), result.getComponent().getClassName());
            Activity list = open(MyContentViewActivity.class, result);
            String shown = shown(list);
            assertTrue(shown, shown.contains(c[2]));
            assertFalse(shown, shown.contains(c[3]));
            // Events and tours open their page; national values have none.
            assertEquals(c[0].equals("Nemzeti értékek") ? null : c[2], tapped(list, c[2]));
        }
    }

    // Taps the row and returns the title of the page it opened (null if none).
    static String tapped(Activity list, String row) {
        // find must locate the row; otherwise performClick throws a NullPointerException.
        SightSearchTest.find(list.findViewById(R.id.page_body), row).performClick();
        Intent item = shadowOf(list).getNextStartedActivity();
        // When an activity was started, it is opened and the text of its page_title is returned.
        return item == null ? null : ((TextView) open(MyContentViewActivity.class, item).findViewById(R.id.page_title)).getText().toString();
    }

    static Class<? extends Activity> classOf(Intent intent) throws Exception {
        // Fails with ClassNotFoundException or ClassCastException when the intent names no
        // Activity class.
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    @Test
    public void itemListShowsListsAndOpensItems() throws Exception {
        insert(SightDAO.getInstance(ctx()), Sight.class, "{'id':77,'lang':'hu','name':'Halászbástya'}");
        insert(TourDAO.getInstance(ctx()), Tour.class, "{'id':88,'lang':'hu','name':'Pilisi túra'}");
        // One list, Hétvége, whose pairs have as second members the sight 77 and the tour 88
        // inserted above.
        Prefs.saveLists(ctx(), Collections.singletonList(new ItemList("Hétvége",
                new ArrayList<>(Arrays.asList(new Pair<>(0, 77), new Pair<>(1, 88))))));
        Intent intent = MenuTest.choose(page(1, "", 0), "Listáim");
        Activity lists = open(classOf(intent), intent);
        // The heading, the list name and both item names appear in this order.
        assertTrue(shown(lists), shown(lists).contains("[Listáim, Hétvége, Halászbástya, Pilisi túra]"));
        android.view.ViewGroup rows = lists.findViewById(R.id.item_lists);
        // Child 3 of item_lists is the tour's row, as the page check after the tap shows.
        rows.getChildAt(3).performClick();
        assertTrue(shown(open(MyContentViewActivity.class, shadowOf(lists).getNextStartedActivity())).contains("Pilisi túra"));
    }

    @Test
    public void settingsSwitchMobileData() throws Exception {
        Intent intent = MenuTest.choose(page(1, "", 0), "Beállítások");
        Activity settings = open(classOf(intent), intent);
        settings.findViewById(R.id.cb_use_mobile_data).performClick();
        // Each tap flips the shared isUseMobileData flag, so two taps leave it off again.
        assertTrue(ApplicationContext.isUseMobileData());
        settings.findViewById(R.id.cb_use_mobile_data).performClick();
        assertFalse(ApplicationContext.isUseMobileData());
    }
}
