/*
 * Static client for the tourist-data server. Every request goes through open, which prefixes the
 * server_url string resource. JSON calls go through get, which parses the body with a shared Gson
 * and records any exception in the failed flag. The per-section methods only build paths and
 * element types for list, check or updateInfo, and the pack downloads stream a zip to disk with
 * copy. The download dialog sits in a static field set by setDialog and is driven from any thread
 * by posting to the main looper.
 */
package hu.jalmetra.EContentViewer.db;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.EventCategory;
import hu.jalmetra.EContentViewer.Bean.EventCity;
import hu.jalmetra.EContentViewer.Bean.Game.Game;
import hu.jalmetra.EContentViewer.Bean.Game.GameType;
import hu.jalmetra.EContentViewer.Bean.NationalValue;
import hu.jalmetra.EContentViewer.Bean.NativeEvent;
import hu.jalmetra.EContentViewer.Bean.Offer;
import hu.jalmetra.EContentViewer.Bean.OfferCategory;
import hu.jalmetra.EContentViewer.Bean.Organizer;
import hu.jalmetra.EContentViewer.Bean.Sight;
import hu.jalmetra.EContentViewer.Bean.SightCategory;
import hu.jalmetra.EContentViewer.Bean.Tour;
import hu.jalmetra.EContentViewer.Bean.TourCategory;
import hu.jalmetra.EContentViewer.Bean.TourCity;
import hu.jalmetra.EContentViewer.R;
import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.dialog.EventsDownloadDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The tourist-data server: which sections are synced, the network state, the download dialog, and
 * one call per server request. Paths are "section/<items, categories, ...>?lang=..&since=..", "section/check",
 * "section/deleted", "section/update_info" and "section/pack/<file>". A failed call gives null
 * (false for checks).
 */
public class Conn {
    /**
     * Log tag for failed requests; the request path is logged as the message.
     */
    private static final String TAG = "Conn";
    /**
     * One Gson instance is shared by all requests; Gson instances can be used from several
     * threads.
     */
    private static final Gson GSON = new Gson();

    /**
     * Compile-time constants, so code guarded by them is fixed at build time.
     */
    public static final boolean EVENTS_ENABLED = true;
    public static final boolean SIGHTS_ENABLED = true;
    public static final boolean TOURS_ENABLED = true;
    public static final boolean NATIONAL_VALUES_ENABLED = true;
    public static final boolean OFFERS_ENABLED = true;
    public static final boolean GAMES_ENABLED = true;
    public static final boolean ORGANIZERS_ENABLED = true;
    public static final boolean TOURS_DOWNLOAD_AT_START = true;
    public static final boolean GAMES_DOWNLOAD_AT_START = true;

    // Set when a server call fails; a sync that sees it keeps its last update time.
    public static volatile boolean failed;

    // The dialog made last; the send* calls drive it.
    private static EventsDownloadDialog dialog;

    /**
     * 1: wifi, 2: only mobile (or other) data, 0: offline.
     */
    public static int isOnline() {
        // Uses the application context, so the check works without an activity.
        ConnectivityManager cm = (ConnectivityManager) ApplicationContext.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as offline.
        if (info == null || !info.isConnected()) return 0;
        // Any connected type other than wifi, such as mobile or ethernet, gives 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static void setDialog(EventsDownloadDialog eventsDownloadDialog) {
        // Replaces the previous dialog; later send calls act on this one.
        dialog = eventsDownloadDialog;
    }

    public static void sendShow() {
        // Read into a local, so the posted action uses the dialog set at send time even if
        // setDialog runs before the action does.
        final EventsDownloadDialog d = dialog;
        onMain(() -> d.show());
    }

    public static void sendTitle(final String title) {
        final EventsDownloadDialog d = dialog;
        onMain(() -> d.setTitle(title));
    }

    public static void sendMessage(final String message) {
        final EventsDownloadDialog d = dialog;
        onMain(() -> d.setMessage(message));
    }

    public static void sendClose() {
        final EventsDownloadDialog d = dialog;
        onMain(() -> d.dismiss());
    }

    private static void onMain(Runnable action) {
        // A new Handler per call is enough because posting only needs the main looper; posted
        // actions run in posting order.
        new Handler(Looper.getMainLooper()).post(action);
    }

    // Events

    public static boolean checkEventsUpdate(String since) {
        return check("events", since);
    }

    public static ArrayList<NativeEvent> getAllEventsReduced(String lang) {
        // No since parameter, so the whole event list in lang is fetched each time.
        return list("events/items?lang=" + lang, NativeEvent.class);
    }

    public static ArrayList<EventCategory> getEventCategories(String lang) {
        return list("events/categories?lang=" + lang, EventCategory.class);
    }

    public static ArrayList<EventCity> getCities() {
        return list("events/cities", EventCity.class);
    }

    // Sights

    public static boolean checkSightsUpdate(String since) {
        return check("sights", since);
    }

    public static ArrayList<Sight> getAllSights(String lang, String since, boolean withDescription) {
        // When withDescription is false, omit=description is appended to leave descriptions out.
        // since is URL-encoded, so a space becomes "+" and a colon becomes "%3A".
        return list("sights/items?lang=" + lang + "&since=" + encode(since) + (withDescription ? "" : "&omit=description"), Sight.class);
    }

    public static ArrayList<Integer> getDeletedSights(String since) {
        // Ids of sights removed after since, so a sync can delete them locally.
        return list("sights/deleted?since=" + encode(since), Integer.class);
    }

    public static ArrayList<SightCategory> getSightCategories(String lang) {
        return list("sights/categories?lang=" + lang, SightCategory.class);
    }

    public static ArrayList<EventCity> getSightCities(String lang) {
        // Parsed into EventCity objects, the same shape as event cities.
        return list("sights/cities?lang=" + lang, EventCity.class);
    }

    // Tours

    public static Map<Integer, Date> tourUpdateInfo(String lang) {
        // Each date goes through Toolkit.parseDate, so an unreadable date maps its id to null.
        return updateInfo("tours", lang);
    }

    public static ArrayList<Tour> getTours(String lang, String since) {
        return list("tours/items?lang=" + lang + "&since=" + encode(since), Tour.class);
    }

    public static ArrayList<TourCity> getTourCities(String lang) {
        return list("tours/cities?lang=" + lang, TourCity.class);
    }

    public static ArrayList<TourCategory> getTourCategories(String lang) {
        return list("tours/categories?lang=" + lang, TourCategory.class);
    }

    // Saved as <id>.zip in the tours dir, for TourUtil to unpack.
    public static void downloadTour(String zipFile, int id) throws IOException {
        // zipFile is the server's file name, URL-encoded into the path; the local name uses only
        // the id.
        download("tours/pack/" + encode(zipFile), new File(ApplicationContext.getToursDir(), id + ".zip"));
    }

    // National values

    public static boolean checkNationalValuesUpdate(String since) {
        return check("national_values", since);
    }

    public static ArrayList<NationalValue> getNationalValues(String lang, String since) {
        return list("national_values/items?lang=" + lang + "&since=" + encode(since), NationalValue.class);
    }

    public static ArrayList<NationalValue.Category> getNationalValueCategories(String lang) {
        return list("national_values/categories?lang=" + lang, NationalValue.Category.class);
    }

    public static ArrayList<NationalValue.ValueStore> getNationalValueStores(String lang) {
        return list("national_values/stores?lang=" + lang, NationalValue.ValueStore.class);
    }

    // Offers

    public static boolean checkOffersUpdate(String since) {
        return check("offers", since);
    }

    public static ArrayList<Offer> getOffers(String lang) {
        return list("offers/items?lang=" + lang, Offer.class);
    }

    public static ArrayList<OfferCategory> getOfferCategories(String lang) {
        return list("offers/categories?lang=" + lang, OfferCategory.class);
    }

    // Games

    public static Map<Integer, Date> gameUpdateInfo(String lang) {
        return updateInfo("games", lang);
    }

    public static ArrayList<Game> getGames(String lang) {
        return list("games/items?lang=" + lang, Game.class);
    }

    public static ArrayList<GameType> getGameTypes(String lang) {
        return list("games/types?lang=" + lang, GameType.class);
    }

    // Saved as <id>.zip in the games dir, for GameUtil to unpack.
    public static void downloadGame(int id) throws IOException {
        // Unlike downloadTour, the server's file name is built from the id.
        download("games/pack/" + id + ".zip", new File(ApplicationContext.getGamesDir(), id + ".zip"));
    }

    // Organizers

    public static boolean checkOrganizerUpdate(String since) {
        return check("organizers", since);
    }

    public static ArrayList<Organizer> getOrganizers(String lang) {
        return list("organizers/items?lang=" + lang, Organizer.class);
    }

    // Requests

    // Whether anything in the section changed or was deleted since then.
    private static boolean check(String section, String since) {
        // Boolean.TRUE.equals turns a null reply, whether from a failed or an empty response, into
        // false.
        return Boolean.TRUE.equals(get(section + "/check?since=" + encode(since), Boolean.class));
    }

    private static <T> ArrayList<T> list(String path, Class<T> type) {
        // getParameterized builds ArrayList<type> at runtime, because Class<T> carries no generic
        // argument.
        return get(path, TypeToken.getParameterized(ArrayList.class, type).getType());
    }

    // {id: updatedAt} of the section's items in lang.
    private static Map<Integer, Date> updateInfo(String section, String lang) {
        // The JSON object's keys are strings; the map type makes Gson convert them to Integer
        // keys.
        Map<Integer, String> info = get(section + "/update_info?lang=" + lang, new TypeToken<Map<Integer, String>>() {}.getType());
        // A failed request stays null rather than becoming an empty map, so callers can tell a
        // failure from having no items.
        if (info == null) return null;
        Map<Integer, Date> updateInfo = new HashMap<>();
        for (Map.Entry<Integer, String> entry : info.entrySet()) {
            updateInfo.put(entry.getKey(), Toolkit.parseDate(entry.getValue()));
        }
        return updateInfo;
    }

    private static <T> T get(String path, Type type) {
        try {
            // getInputStream sends the request and throws on an error status, which lands in the
            // catch.
            HttpURLConnection connection = open(path);
            try (InputStream in = connection.getInputStream()) {
                // The body is read as UTF-8 whatever charset the server declares.
                return GSON.fromJson(new InputStreamReader(in, "UTF-8"), type);
            } finally {
                // Runs after the stream is closed, and also when parsing throws.
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.e(TAG, path, e);
            // Any exception, a JSON syntax error included, sets the flag; this method only ever
            // sets it, never clears it.
            failed = true;
            return null;
        }
    }

    /**
     * Unlike get, errors go to the caller, and failed is not set.
     */
    private static void download(String path, File file) throws IOException {
        HttpURLConnection connection = open(path);
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(String path) throws IOException {
        // server_url is concatenated directly with paths that have no leading slash, so it has to
        // end with one.
        return (HttpURLConnection) new URL(ApplicationContext.getAppContext().getString(R.string.server_url) + path).openConnection();
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        // 8 KB buffer. read returns -1 at the end of the stream, and for a ZipInputStream at the
        // end of the current entry, which TourUtil relies on.
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }

    private static String encode(String value) {
        try {
            // Used for since values and pack file names.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this checked exception cannot occur; it is rethrown
            // unchecked to satisfy the compiler.
            throw new IllegalStateException(e);
        }
    }
}
