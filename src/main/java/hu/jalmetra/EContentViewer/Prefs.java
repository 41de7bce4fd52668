/*
 * Static accessors over the same SharedPreferences file as MyPreferences, named by its PREFS_NAME.
 * Each call opens the file by name, and each save commits synchronously. The user's lists are
 * stored as one JSON string through Gson, while the last update time, the database version and the
 * sights delete-and-update flag are stored as plain typed values.
 */
package hu.jalmetra.EContentViewer;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hu.jalmetra.EContentViewer.Bean.ItemList;

import java.util.List;

/**
 * MyPreferences plus the tourist-data sync state and the user's lists, in the same preferences
 * file.
 */
public class Prefs extends MyPreferences {

    /**
     * Holds the whole list as one JSON array string, which is rewritten on every save.
     */
    private static final String KEY_LISTS = "lists";
    private static final String KEY_DB_VERSION = "db_version";
    private static final String KEY_SIGHTS_DELETE_AND_UPDATE = "sights_delete_and_update";

    /**
     * Mode 0 is MODE_PRIVATE.
     */
    private static SharedPreferences settings(Context context) {
        return context.getSharedPreferences(PREFS_NAME, 0);
    }

    // null when no lists were saved.
    public static List<ItemList> getLists(Context context) {
        // The TypeToken keeps the generic element type, so Gson builds ItemList objects rather
        // than maps.
        return new Gson().fromJson(settings(context).getString(KEY_LISTS, ""), new TypeToken<List<ItemList>>(){}.getType());
    }

    public static void saveLists(Context context, List<ItemList> lists) {
        // commit writes before returning, so a getLists call right after sees the new lists; it
        // blocks the calling thread while writing.
        settings(context).edit().putString(KEY_LISTS, new Gson().toJson(lists)).commit();
    }

    public static long getLastTAUpdate(Context context) {
        // KEY_LAST_UPDATE comes from MyPreferences; 0 means no update has been recorded yet.
        return settings(context).getLong(KEY_LAST_UPDATE, 0);
    }

    public static void saveLastTAUpdate(Context context, long lastUpdate) {
        settings(context).edit().putLong(KEY_LAST_UPDATE, lastUpdate).commit();
    }

    public static int getDbVersion(Context context) {
        // 0 until a version is saved.
        return settings(context).getInt(KEY_DB_VERSION, 0);
    }

    public static void saveDbVersion(Context context, int version) {
        settings(context).edit().putInt(KEY_DB_VERSION, version).commit();
    }

    // True until false is saved, so the first sync loads every sight.
    public static boolean getSightsDeleteAndUpdate(Context context) {
        return settings(context).getBoolean(KEY_SIGHTS_DELETE_AND_UPDATE, true);
    }

    public static void saveSightsDeleteAndUpdate(Context context, boolean deleteAndUpdate) {
        settings(context).edit().putBoolean(KEY_SIGHTS_DELETE_AND_UPDATE, deleteAndUpdate).commit();
    }
}
