/*
 * Robolectric tests of Prefs against the "preferences" shared-preferences file: the saved-page
 * history and its group strings, rated pages, favourites, rates, default values and clear.
 */
package hu.jalmetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import hu.jalmetra.EContentViewer.Bean.Rate;
import hu.jalmetra.EContentViewer.Prefs;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private final Application c = RuntimeEnvironment.getApplication();
    private final SharedPreferences file = c.getSharedPreferences("preferences", 0);

    @Test
    public void savedPagesKeepLastTenWithoutRepeatsRatedUncapped() {
        for (int id = 1; id <= 12; id++) {
            Prefs.savePage(c, id);
            Prefs.savePageWithCategoryGroup(c, 100 + id); // no group: saved_pages0
            Prefs.setRated(c, id);
        }
        Prefs.savePage(c, 5); // kept where it is
        Prefs.savePageWithCategoryGroup(c, 4);
        // Twelve saves keep only the last ten, 3 to 12; saving 5 again neither repeats it nor
        // moves it to the end.
        assertEquals(Arrays.asList(3, 4, 5, 6, 7, 8, 9, 10, 11, 12), Prefs.getSavedPages(c));
        // Pages 101 to 112 belong to no group, so saved_pages0 keeps the last ten of them; page 4
        // goes to group 2.
        assertEquals("103,104,105,106,107,108,109,110,111,112,", file.getString("saved_pages0", null));
        assertEquals("4,", file.getString("saved_pages2", null));
        // Rated pages have no such cap, so all twelve are kept.
        assertEquals(12, Prefs.getRatedPages(c).size());
        assertTrue(Prefs.isRatedPage(c, 1));
        assertEquals(Arrays.asList(1, 2, 4), Prefs.getRatedListItems(c, "sight")); // items pointing at 4, 11
    }

    @Test
    public void favouritesAddedFoundListedRemoved() {
        Prefs.addFavourite(c, 10, 1);
        Prefs.addFavourite(c, 10, 2);
        Prefs.addFavourite(c, 11, 3);
        // Each page is listed once, in the order it was first added.
        assertEquals(Arrays.asList(10, 11), Prefs.getFavouritePages(c));
        assertTrue(Prefs.isFavouritePage(c, 11));
        assertFalse(Prefs.isFavouritePage(c, 4));
        assertTrue(Prefs.containsFavourite(c, 10, 2));
        // Only items 1 and 2 come back for the sight type; item 3 under page 11 does not.
        assertEquals(Arrays.asList(1, 2), Prefs.getFavouriteListItems(c, "sight"));

        Prefs.removeFavourite(c, 10, 1);
        assertFalse(Prefs.containsFavourite(c, 10, 1));
        // A page stays a favourite while it still has an item; removing its last item drops the
        // page.
        assertTrue(Prefs.isFavouritePage(c, 10));
        Prefs.removeFavourite(c, 10, 2);
        assertEquals(Arrays.asList(11), Prefs.getFavouritePages(c));
    }

    @Test
    public void ratesReplacedInPlaceFoundIgnoringTypeCase() {
        Prefs.addRate(c, new Rate("sight", 1, 3));
        Prefs.addRate(c, new Rate("tour", 1, 4));
        // A rate with the same type and id replaces the earlier one in place: two rates remain,
        // and the first now holds 5.
        Prefs.addRate(c, new Rate("sight", 1, 5));
        assertEquals(2, Prefs.getRates(c).size());
        assertEquals(5, Prefs.getRates(c).get(0).getValue());
        // The type is matched without regard to case, and a type with no stored rate gives null.
        assertEquals(5, Prefs.getRate(c, "SIGHT", 1).getValue());
        assertNull(Prefs.getRate(c, "offer", 1));
    }

    @Test
    public void defaultsAndClear() {
        // Values read from an empty file: font size 100, push subscribed, no channels, sights
        // delete-and-update on.
        assertEquals(100, Prefs.getFontSize(c));
        assertTrue(Prefs.isPushSubscribed(c));
        assertNull(Prefs.getPushChannels(c));
        assertTrue(Prefs.getSightsDeleteAndUpdate(c));

        Prefs.savePushSubscribed(c, false);
        assertFalse(Prefs.isPushSubscribed(c));
        Prefs.savePage(c, 1);
        Prefs.clear(c);
        // clear empties the whole file, not only the keys set here.
        assertTrue(file.getAll().isEmpty());
    }
}
