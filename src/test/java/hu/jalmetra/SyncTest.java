/*
 * Tests the app's data sync against TouristDataServer. sync() builds the progress dialog with
 * setTitle and setMessage overridden to record every text in shown. It then runs
 * TurisztikaiAdatbazisDownload and idles the main looper until onFinish sets a flag. Later-sync
 * tests first call syncAndCopyData, which copies the server's data to a temporary folder and
 * points the server there. edit() then changes section files in that copy, and restoreData points
 * the shared server back after each test.
 */
package hu.jalmetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Pair;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import hu.jalmetra.EContentViewer.AsyncTasks.TurisztikaiAdatbazisDownload;
import hu.jalmetra.EContentViewer.Bean.BaseItem;
import hu.jalmetra.EContentViewer.Bean.ItemList;
import hu.jalmetra.EContentViewer.Bean.SightCategory;
import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.R;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DAO.BaseDAO;
import hu.jalmetra.EContentViewer.db.DAO.EventCategoryDAO;
import hu.jalmetra.EContentViewer.db.DAO.EventCityDAO;
import hu.jalmetra.EContentViewer.db.DAO.EventInstanceDAO;
import hu.jalmetra.EContentViewer.db.DAO.GameDAO;
import hu.jalmetra.EContentViewer.db.DAO.GameTypeDAO;
import hu.jalmetra.EContentViewer.db.DAO.NationalValueCategoryDAO;
import hu.jalmetra.EContentViewer.db.DAO.NationalValueDAO;
import hu.jalmetra.EContentViewer.db.DAO.NationalValueStoreDAO;
import hu.jalmetra.EContentViewer.db.DAO.NativeEventDAO;
import hu.jalmetra.EContentViewer.db.DAO.OfferCategoryDAO;
import hu.jalmetra.EContentViewer.db.DAO.OfferDAO;
import hu.jalmetra.EContentViewer.db.DAO.OrganizerDAO;
import hu.jalmetra.EContentViewer.db.DAO.SightCategoryDAO;
import hu.jalmetra.EContentViewer.db.DAO.SightCityDAO;
import hu.jalmetra.EContentViewer.db.DAO.SightDAO;
import hu.jalmetra.EContentViewer.db.DAO.TourCategoryDAO;
import hu.jalmetra.EContentViewer.db.DAO.TourCityDAO;
import hu.jalmetra.EContentViewer.db.DAO.TourDAO;
import hu.jalmetra.EContentViewer.dialog.EventsDownloadDialog;
import hu.jalmetra.stubs.TouristDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /**
     * The folder TestUtil starts the server with; restoreData returns the server to it after every
     * test.
     */
    private static final Path DATA = Paths.get("stubs/server/data");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TouristDataServer server;
    private Activity activity;
    /**
     * The edited copy of the server data, set by syncAndCopyData; it is null in tests that never
     * call it.
     */
    private Path data;
    /**
     * An updatedAt value one second after the first sync's saved time, for marking edited items as
     * changed.
     */
    private String stamp;
    /**
     * Titles and messages in the order the dialog received them, emptied at the start of each
     * sync.
     */
    private final List<String> shown = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestUtil.startServer();
        // A plain activity is enough as the context for the dialog and the DAOs; no app screen is
        // opened.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void restoreData() {
        // Without this, the next test's server would still read a temporary copy that JUnit has
        // already deleted, and every request would fail.
        server.setDataDir(DATA);
    }

    // Syncs as the app does, recording the dialog's titles ("# title") and messages.
    private void sync() {
        shown.clear();
        // Titles are recorded with a "# " prefix so the expected list in the first test can tell
        // them from messages.
        new EventsDownloadDialog(activity) {
            @Override
            public void setTitle(CharSequence title) {
                super.setTitle(title);
                shown.add("# " + title);
            }

            @Override
            public void setMessage(String message) {
                super.setMessage(message);
                shown.add(message);
            }
        };
        Conn.sendShow();
        boolean[] done = {false};
        // onFinish closes the dialog and sets done; a one-element array is used because the
        // anonymous class can only capture effectively final locals.
        new TurisztikaiAdatbazisDownload(activity, false) {
            @Override
            public void onFinish() {
                Conn.sendClose();
                done[0] = true;
            }
        }.setAllStatusByConfig().execute();
        TestUtil.waitFor(() -> done[0]);
    }

    // A first sync, then a copy of the server's data, changed one second after that sync.
    private void syncAndCopyData() throws Exception {
        // The first sync reads the original data and saves the last update time that stamp is
        // derived from.
        sync();
        data = tmp.newFolder().toPath();
        for (File file : DATA.toFile().listFiles()) {
            Files.copy(file.toPath(), data.resolve(file.getName()));
        }
        // Formats the saved time plus 1000 ms in the server's "yyyy-MM-dd HH:mm:ss" form. For
        // example, a sync saved at 12:30:05.250 gives 12:30:06, later than the last sync, so the
        // server's since filter returns items stamped with it.
        stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Prefs.getLastTAUpdate(activity) + 1000));
        // The switch comes after the copy, so the server never reads a half-copied folder.
        server.setDataDir(data);
    }

    /**
     * Rewrites one section file of the copy in place; the server rereads the file on every
     * request, so the next sync sees the change.
     */
    private void edit(String section, Consumer<JsonObject> change) throws Exception {
        Path file = data.resolve(section + ".json");
        JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        change.accept(json);
        Files.writeString(file, json.toString());
    }

    /**
     * Returns the first entry in "items" with this id, failing the test with the id if none has
     * it.
     */
    private static JsonObject item(JsonObject section, int id) {
        for (JsonElement item : section.getAsJsonArray("items")) {
            if (item.getAsJsonObject().get("id").getAsInt() == id) return item.getAsJsonObject();
        }
        throw new AssertionError(id);
    }

    private static void rename(JsonObject item, String name, String updatedAt) {
        item.addProperty("name", name);
        // updatedAt changes with the name, or the server's since filter would not return the item.
        item.addProperty("updatedAt", updatedAt);
    }

    /**
     * Joins "id name" of the "hu" items in selectAll order with ", ", e.g. "1 Budai Vár, 2
     * Országház".
     */
    private static String names(BaseDAO<?> dao) {
        List<String> names = new ArrayList<>();
        for (BaseItem item : dao.selectAll("hu")) names.add(item.getId() + " " + item.getName());
        return String.join(", ", names);
    }

    /**
     * An unpacked pack is recognised by its index.html under filesDir/<dir>/<id>/.
     */
    private boolean unpacked(String dir, int id) {
        return new File(activity.getFilesDir(), dir + "/" + id + "/index.html").exists();
    }

    @Test
    public void firstSyncFillsEverySectionAndUnpacksThePacks() throws Exception {
        // Taken before the sync so the saved update time can be checked as not earlier.
        long before = System.currentTimeMillis();
        sync();

        assertEquals("1 Budai Vár, 2 Országház, 3 Győri Bazilika, 4 Egri vár", names(SightDAO.getInstance(activity)));
        assertEquals(4, SightDAO.getInstance(activity).selectAll(null).size()); // no "en" sight
        List<SightCategory> categories = SightCategoryDAO.getInstance(activity).selectAll("hu");
        // Categories come back in stored order: the first and third carry both a file id and a gps
        // id, and the second has no file id.
        assertEquals("f101 g101", categories.get(0).getFileId() + " " + categories.get(0).getGpsId());
        assertNull(categories.get(1).getFileId());
        assertEquals("f201 g201", categories.get(2).getFileId() + " " + categories.get(2).getGpsId());
        assertEquals(3, SightCityDAO.getInstance(activity).selectAll().size());
        // The city is looked up by its lowercase name; the longitude is compared within 1e-9.
        assertEquals(17.6504, EventCityDAO.getInstance(activity).selectByName("győr").getLongitude(), 1e-9);
        assertEquals("1 Budapesti Tavaszi Fesztivál, 2 Győri Nyári Koncert", names(NativeEventDAO.getInstance(activity)));
        assertEquals(2, EventInstanceDAO.getInstance(activity).selectByEventID(1, "hu").size());
        assertEquals(2, EventCategoryDAO.getInstance(activity).selectAll("hu").size());
        assertEquals("1 Budai-hegység körtúra, 2 Szigetközi kerékpártúra", names(TourDAO.getInstance(activity)));
        assertEquals(2, TourCategoryDAO.getInstance(activity).selectAll("hu").size());
        assertEquals(2, TourCityDAO.getInstance(activity).selectAll("hu").size());
        assertEquals(3, NationalValueDAO.getInstance(activity).selectAll("hu").size());
        assertEquals(2, NationalValueCategoryDAO.getInstance(activity).selectAll("hu").size());
        assertEquals(2, NationalValueStoreDAO.getInstance(activity).selectAll("hu").size());
        assertEquals(3, OfferDAO.getInstance(activity).selectAll("hu").size());
        assertEquals(2, OfferCategoryDAO.getInstance(activity).selectAll("hu").size());
        assertEquals("1 Várak kvíz, 2 Győri kincskereső", names(GameDAO.getInstance(activity)));
        assertEquals(2, GameTypeDAO.getInstance(activity).selectAll("hu").size());
        assertEquals(2, OrganizerDAO.getInstance(activity).selectAll("hu").size());

        // Packs: unpacked into <id>/, the zips deleted.
        assertTrue(Files.readString(activity.getFilesDir().toPath().resolve("tours/1/index.html")).contains("Budai-hegység körtúra"));
        assertTrue(unpacked("tours", 2) && unpacked("games", 1) && unpacked("games", 2));
        assertTrue(new File(activity.getFilesDir(), "games/2/data/item.json").exists());
        // The downloaded zip is removed once unpacked.
        assertFalse(new File(activity.getFilesDir(), "tours/1.zip").exists());

        assertTrue(Prefs.getLastTAUpdate(activity) >= before);
        assertEquals(1, Prefs.getDbVersion(activity));
        assertFalse(Prefs.getSightsDeleteAndUpdate(activity));

        // Seven sections with a download step and a process step each make 14 steps. Section i
        // shows step 2i+1 and then 2i+2, e.g. tours (i = 2) shows 5/14 and 6/14. Every section's
        // second message uses msg_process_sights.
        int[] titles = {R.string.events, R.string.sights, R.string.tours, R.string.national_values, R.string.offers,
                R.string.games, R.string.organizers};
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            expected.add("# " + activity.getString(titles[i]));
            expected.add(activity.getString(R.string.msg_download_data) + (2 * i + 1) + "/14");
            expected.add(activity.getString(R.string.msg_process_sights) + (2 * i + 2) + "/14");
        }
        // Whole-list equality, so an extra, missing or reordered text fails too.
        assertEquals(expected, shown);
    }

    @Test
    public void laterSyncBringsOnlyTheChanges() throws Exception {
        syncAndCopyData();
        // A saved list of three entries; after the sync only (0, 1) must be left, so the sync is
        // expected to prune saved lists along with the removed items.
        List<Pair<Integer, Integer>> items = new ArrayList<>(Arrays.asList(new Pair<>(0, 1), new Pair<>(0, 2), new Pair<>(1, 2)));
        Prefs.saveLists(activity, Arrays.asList(new ItemList("Kedvencek", items)));
        edit("sights", d -> {
            rename(item(d, 1), "Budavári Palota", stamp);
            d.getAsJsonArray("items").remove(item(d, 2));
            // Sight 2 leaves "items" and appears under "deleted" with the new stamp, so a deleted
            // query since the last sync returns its id.
            d.getAsJsonArray("deleted").add(JsonParser.parseString("{\"id\": 2, \"deletedAt\": \"" + stamp + "\"}"));
        });
        edit("tours", d -> {
            // Tour 2 is only dropped from "items", not listed under "deleted", yet the assertions
            // expect it gone. Its copy becomes tour 3 with its own zipFile, so the server packs it
            // under that name.
            JsonObject added = item(d, 2).deepCopy();
            d.getAsJsonArray("items").remove(item(d, 2));
            added.addProperty("id", 3);
            added.addProperty("zipFile", "tura_3.zip");
            rename(added, "Pannonhalmi zarándokút", stamp);
            d.getAsJsonArray("items").add(added);
        });
        edit("events", d -> rename(item(d, 2), "Győri Komolyzenei Est", stamp));
        edit("national_values", d -> rename(item(d, 1), "Tokaji aszúbor", stamp));
        // Unchanged packs are not fetched again, so these stay away.
        new File(activity.getFilesDir(), "tours/1/index.html").delete();
        new File(activity.getFilesDir(), "games/1/index.html").delete();
        sync();

        assertEquals("1 Budavári Palota, 3 Győri Bazilika, 4 Egri vár", names(SightDAO.getInstance(activity)));
        assertEquals(Arrays.asList(new Pair<>(0, 1)), Prefs.getLists(activity).get(0).getItems());
        assertEquals("1 Budai-hegység körtúra, 3 Pannonhalmi zarándokút", names(TourDAO.getInstance(activity)));
        assertTrue(unpacked("tours", 3));
        assertFalse(unpacked("tours", 1) || unpacked("games", 1));
        assertEquals("1 Budapesti Tavaszi Fesztivál, 2 Győri Komolyzenei Est", names(NativeEventDAO.getInstance(activity)));
        assertEquals("1 Tokaji aszúbor, 2 Hollókő ófalu, 3 Győri Káptalandomb", names(NationalValueDAO.getInstance(activity)));
        // Games were not edited, so both remain.
        assertEquals(2, GameDAO.getInstance(activity).selectAll("hu").size());
    }

    @Test
    public void failedCallsKeepTheStoredItemsAndTheLastUpdate() throws Exception {
        syncAndCopyData();
        long last = Prefs.getLastTAUpdate(activity);
        // With these files gone, the server answers every request for tours and games with 404.
        Files.delete(data.resolve("tours.json"));
        Files.delete(data.resolve("games.json"));
        sync();
        // The update time must not move when a section fails, so the next sync asks for the same
        // changes again.
        assertEquals(last, Prefs.getLastTAUpdate(activity));
        assertEquals("1 Budai-hegység körtúra, 2 Szigetközi kerékpártúra", names(TourDAO.getInstance(activity)));
        assertEquals(2, GameDAO.getInstance(activity).selectAll("hu").size());
    }

    @Test
    public void toursAndGamesFollowTheServerSinceTheLastSync() throws Exception {
        syncAndCopyData();
        edit("tours", d -> {
            rename(item(d, 1), "Budai-hegység nagy körtúra", stamp);
            // This stamp is earlier than the first sync, so the since filter leaves the item out
            // and the stored name stays.
            rename(item(d, 2), "Régi változás", "2024-06-01 10:00:00"); // before the last sync: not fetched
        });
        edit("games", d -> {
            JsonObject added = item(d, 1).deepCopy();
            d.getAsJsonArray("items").remove(item(d, 1));
            added.addProperty("id", 3);
            rename(added, "Egri vár kvíz", stamp);
            d.getAsJsonArray("items").add(added);
            rename(item(d, 2), "Győri kincskereső 2.0", stamp);
        });
        sync();

        assertEquals("1 Budai-hegység nagy körtúra, 2 Szigetközi kerékpártúra", names(TourDAO.getInstance(activity)));
        // Tour 1's pack is fetched again for its new stamp, so its index.html shows the new name.
        assertTrue(Files.readString(activity.getFilesDir().toPath().resolve("tours/1/index.html")).contains("nagy körtúra"));
        // Game 1 is gone from the server's items and game 3 is added with its own unpacked pack.
        assertEquals("2 Győri kincskereső 2.0, 3 Egri vár kvíz", names(GameDAO.getInstance(activity)));
        assertTrue(unpacked("games", 3));
        assertTrue(Files.readString(activity.getFilesDir().toPath().resolve("games/2/index.html")).contains("2.0"));
    }
}
