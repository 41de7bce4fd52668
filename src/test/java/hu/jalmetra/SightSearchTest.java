/*
 * Robolectric tests of SightSearchPage as reached from the first page's menu: category boxes, word
 * and city filters, distance from a chosen city or from the device's position, and the refresh
 * button's network checks. setUp stores four categories, six sights and two cities. Each search
 * must start exactly one content page, whose listed names are compared in order.
 */
package hu.jalmetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import hu.jalmetra.EContentViewer.Activity.SightSearchPage;
import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.EventCity;
import hu.jalmetra.EContentViewer.Bean.MenuItem;
import hu.jalmetra.EContentViewer.Bean.Sight;
import hu.jalmetra.EContentViewer.Bean.SightCategory;
import hu.jalmetra.EContentViewer.MyCheckBox;
import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.R;
import hu.jalmetra.EContentViewer.db.DAO.EventCityDAO;
import hu.jalmetra.EContentViewer.db.DAO.SightCategoryDAO;
import hu.jalmetra.EContentViewer.db.DAO.SightCityDAO;
import hu.jalmetra.EContentViewer.db.DAO.SightDAO;
import hu.jalmetra.EContentViewer.dialog.MobileDataWarningDialog;
import hu.jalmetra.EContentViewer.dialog.NetCheckDialog3;
import hu.jalmetra.MagyarLatnivalok.Activity.MyContentViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SightSearchTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open(), which every test calls before touching the page.
     */
    private SightSearchPage page;
    /**
     * The result page built by the last shown() call, kept so a test can look or tap inside it.
     */
    private Activity results;

    @Before
    public void setUp() {
        Gson gson = new Gson();
        // Categories 101, 102 and 201 fall under the groups the page lists and 301 (Strand) does
        // not, so its sight 6 is never found.
        SightCategoryDAO.getInstance(app).insertAll(Arrays.asList(gson.fromJson("""
                [{"id":101,"lang":"hu","name":"Múzeum"},{"id":102,"lang":"hu","name":"Templom"},
                 {"id":201,"lang":"hu","name":"Étterem"},{"id":301,"lang":"hu","name":"Strand"}]""", SightCategory[].class)));
        // Sights 1, 2, 5 and 6 are in Győr, sight 3 is in Pannonhalma about 17 km away, and sight
        // 4 is in Budapest, far beyond 20 km.
        SightDAO.getInstance(app).insertAll(Arrays.asList(gson.fromJson("""
                [{"id":1,"lang":"hu","name":"Győri Bazilika","categoryId":102,"cityName":"Győr","latitude":47.687,"longitude":17.634},
                 {"id":2,"lang":"hu","name":"Rába Múzeum","categoryId":101,"cityName":"Győr","latitude":47.686,"longitude":17.636},
                 {"id":3,"lang":"hu","name":"Pannonhalmi Apátság","categoryId":102,"cityName":"Pannonhalma","latitude":47.553,"longitude":17.755},
                 {"id":4,"lang":"hu","name":"Mátyás-templom","categoryId":102,"cityName":"Budapest","latitude":47.502,"longitude":19.034},
                 {"id":5,"lang":"hu","name":"Rába Étterem","categoryId":201,"cityName":"Győr","latitude":47.688,"longitude":17.630},
                 {"id":6,"lang":"hu","name":"Győri Strand","categoryId":301,"cityName":"Győr","latitude":47.690,"longitude":17.640}]""", Sight[].class)));
        List<EventCity> cities = Arrays.asList(gson.fromJson("""
                [{"id":1,"name":"Győr","latitude":47.687,"longitude":17.634},
                 {"id":2,"name":"Pannonhalma","latitude":47.553,"longitude":17.755}]""", EventCity[].class));
        SightCityDAO.getInstance(app).insertAll(cities);
        // The same two cities go into both the sight and the event city tables.
        EventCityDAO.getInstance(app).insertAll(cities);
    }

    // Opens the search page from the first page's menu, as a user does.
    private void open() {
        Intent first = new Intent(app, MyContentViewActivity.class).putExtra("ContentID", 1);
        Activity content = Robolectric.buildActivity(MyContentViewActivity.class, first).setup().get();
        ListView menu = content.findViewById(R.id.menu_list);
        for (int i = 0; i < menu.getCount(); i++) {
            // Each entry whose params start with NATIVE(search_sights is clicked.
            if (((MenuItem) menu.getItemAtPosition(i)).getParams().startsWith("NATIVE(search_sights")) {
                menu.performItemClick(null, i, i);
            }
        }
        // The search page is built from the intent the menu click started.
        page = Robolectric.buildActivity(SightSearchPage.class, shadowOf(content).getNextStartedActivity()).setup().get();
        // The page counts as ready only once the search button is enabled and the Templom row is
        // listed.
        TestUtil.waitFor(() -> page.findViewById(R.id.btnSearch).isEnabled() && find(page.findViewById(R.id.list), "Templom") != null);
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given one; null when
     * none matches.
     */
    static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private MyCheckBox box(View root, String label) {
        // The check box sits beside the label under the same parent; a label that is not found
        // throws a NullPointerException here.
        return ((View) find(root, label).getParent()).findViewById(R.id.checkBox);
    }

    private void type(int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    private List<String> search() {
        page.findViewById(R.id.btnSearch).performClick();
        return shown();
    }

    // Exactly one result page was started; its list.
    private List<String> shown() {
        Intent result = shadowOf(page).getNextStartedActivity();
        // A second started activity would mean the search opened more than one result page.
        assertNull(shadowOf(page).getNextStartedActivity());
        results = Robolectric.buildActivity(MyContentViewActivity.class, result).setup().get();
        List<String> texts = StartTest.texts(results.findViewById(R.id.page_body), new ArrayList<String>());
        // The first text of page_body is dropped so that only the listed names remain.
        return texts.subList(1, texts.size());
    }

    @Test
    public void searchFromTheMenuListsTheMatchingSights() {
        open();
        View list = page.findViewById(R.id.list);
        assertTrue(find(list, "Látnivalók") != null && find(list, "Vendéglátóhelyek") != null);
        assertNull(find(list, "Strand"));
        // No box checked: the sights of the categories shown, not of category 301 outside the groups.
        assertEquals(5, search().size());
        assertNull(find(results.findViewById(R.id.page_body), "Győri Strand"));
        box(list, "Templom").performClick();
        type(R.id.etLatnivalo, "győri");
        // Templom plus the word "győri" leaves only sight 1: Győri Strand matches the word but not
        // the category, and the lowercase word still matches "Győri".
        assertEquals(Arrays.asList("Győri Bazilika"), search());
        // A row opens its sight's page.
        assertEquals("Győri Bazilika", PagesTest.tapped(results, "Győri Bazilika"));
        // Ticking the group after one of its members selects both Múzeum and Templom. With the
        // word cleared and Győr typed, sights 1 and 2 remain, and Rába Étterem (201) stays out
        // because 201 is not selected.
        box(list, "Látnivalók").performClick();
        type(R.id.etLatnivalo, "");
        type(R.id.actvTelepules, "Győr");
        assertEquals(Arrays.asList("Győri Bazilika", "Rába Múzeum"), search());
    }

    @Test
    public void aTooShortWordOpensNothing() {
        open();
        type(R.id.etLatnivalo, "ab");
        page.findViewById(R.id.btnSearch).performClick();
        // Two characters are too few: a toast appears and no result page starts.
        assertEquals(app.getString(R.string.msg_too_short), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void boxesKeepTheSelectedCategories() {
        open();
        View list = page.findViewById(R.id.list);
        MyCheckBox all = page.findViewById(R.id.cbSelectAll);
        all.performClick();
        // Select-all takes the three categories under the listed groups, not 301.
        assertEquals(Arrays.asList(101, 102, 201), sorted(page.selectedCategories));
        box(list, "Templom").performClick();
        assertEquals(Arrays.asList(101, 201), sorted(page.selectedCategories));
        // Unticking one member also unticks the select-all and group boxes.
        assertTrue(!all.isChecked() && !box(list, "Látnivalók").isChecked());
        box(list, "Látnivalók").performClick();
        assertEquals(Arrays.asList(101, 102, 201), sorted(page.selectedCategories));
        box(list, "Látnivalók").performClick();
        // The group is toggled off as a whole, leaving Étterem's 201; a single element needs no
        // sorting.
        assertEquals(Arrays.asList(201), page.selectedCategories);
        all.performClick();
        all.performClick();
        // Ticking select-all and then unticking it clears every selection and box.
        assertTrue(page.selectedCategories.isEmpty() && !box(list, "Étterem").isChecked());
    }

    private static List<Integer> sorted(List<Integer> ids) {
        // Compares ids regardless of selection order and leaves the page's own list untouched.
        List<Integer> copy = new ArrayList<>(ids);
        copy.sort(null);
        return copy;
    }

    @Test
    public void cityAndPositionSearchByDistance() {
        open();
        // The city from the dialog, "Gyor" found without accents too.
        AutoCompleteTextView city = page.findViewById(R.id.actvTelepules);
        ((Filterable) city.getAdapter()).getFilter().filter("Gyor");
        // The unaccented "Gyor" matches Győr only, not Pannonhalma.
        TestUtil.waitFor(() -> city.getAdapter().getCount() == 1 && "Győr".equals(city.getAdapter().getItem(0)));
        box(page.findViewById(R.id.list), "Templom").performClick();
        // The city button opens a dialog with a check box for each stored city; Győr is ticked and
        // confirmed.
        page.findViewById(R.id.ibTelepules).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        box(dialog, "Győr").performClick();
        dialog.findViewById(R.id.ok_btn).performClick();
        // A tap on a label sets the distance searched with: the city's coordinates, 20 km.
        page.findViewById(R.id.tv20).performClick();
        // From Győr (47.687, 17.634), Pannonhalma (47.553, 17.755) lies about 15 km to the south
        // and 9 km to the east, roughly 17.5 km in all, so it falls inside 20 km; Budapest's
        // Mátyás-templom does not. The nearer sight comes first.
        assertEquals(Arrays.asList("Győri Bazilika", "Pannonhalmi Apátság"), search());

        // My position, 20 km: asked for the permission, searched once it is granted.
        ((MyCheckBox) page.findViewById(R.id.cbPoziciom)).performClick();
        page.findViewById(R.id.tv20p).performClick();
        page.findViewById(R.id.btnSearch).performClick();
        // Without the location permission, the button first starts the system permission request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(page).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(47.55);
        here.setLongitude(17.76);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Replays the request's own code with a granted result, and that runs the search.
        page.onRequestPermissionsResult(shadowOf(page).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // From 47.55, 17.76 Pannonhalma is under 1 km away and the basilica about 17 km, so the
        // order flips. shown() is used because the permission callback, not a click, started the
        // page.
        assertEquals(Arrays.asList("Pannonhalmi Apátság", "Győri Bazilika"), shown());
    }

    private void network(int type) {
        // A negative type means no active network; any other type gives a connected network of
        // that type.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
    }

    @Test
    public void refreshSyncsOnlyWhenTheNetworkAllows() throws Exception {
        TestUtil.startServer();
        open();
        network(-1);
        page.findViewById(R.id.bt_refresh).performClick();
        // No network brings up the dialog offering retry or settings.
        assertTrue(ShadowDialog.getLatestDialog() instanceof NetCheckDialog3);
        network(ConnectivityManager.TYPE_MOBILE);
        page.findViewById(R.id.bt_refresh).performClick();
        // Mobile data while its use is off brings up the mobile data warning.
        assertTrue(ShadowDialog.getLatestDialog() instanceof MobileDataWarningDialog);
        ApplicationContext.setUseMobileData(true);
        // Once mobile data is allowed, the refresh goes ahead.
        page.findViewById(R.id.bt_refresh).performClick();
        // Synced: the cities and the last-update text are reloaded.
        AutoCompleteTextView city = page.findViewById(R.id.actvTelepules);
        // Three cities, one more than setUp stored, show that the city list was reloaded after the
        // sync.
        TestUtil.waitFor(() -> city.getAdapter().getCount() == 3);
        // The label shows last_update filled in with the stored last update value.
        assertEquals(app.getString(R.string.last_update, Prefs.getLastTAUpdate(app)),
                ((TextView) page.findViewById(R.id.tv_last_update)).getText().toString());
    }
}
