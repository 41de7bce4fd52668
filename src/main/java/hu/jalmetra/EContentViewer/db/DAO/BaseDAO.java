/*
 * Generic store for one sync table. Subclasses pass a table name and an item class. Gson writes
 * each item into the data column under its (id, lang) key, and select turns that column back into
 * the item class. Every method reaches the database through db(), so no handle is kept between
 * calls. insertAll writes a whole list in one transaction. The read methods all go through select,
 * which orders rows by id.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import hu.jalmetra.EContentViewer.Bean.BaseItem;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A table of synced items, each kept as its JSON under its id and language. Items without a
 * language are stored under "" and belong to every language.
 */
public class BaseDAO<T extends BaseItem> {

    /**
     * One Gson instance is shared by all subclasses, so every serialized field of an item lands in
     * the data column.
     */
    private static final Gson GSON = new Gson();

    protected final Context context;
    private final String table;
    /**
     * select hands this class to Gson, so JSON comes back as this class even when a subclass
     * instance was stored.
     */
    private final Class<T> type;

    protected BaseDAO(Context context, String table, Class<T> type) {
        // Stores the application context, whatever context the caller passes in.
        this.context = context.getApplicationContext();
        this.table = table;
        this.type = type;
    }

    protected SQLiteDatabase db() {
        return DatabaseHandler.getInstance(context).open().getDatabase();
    }

    public void clear() {
        db().delete(table, null, null);
    }

    // An item already stored under the same id and language is replaced.
    public void insertAll(List<? extends T> items) {
        SQLiteDatabase db = db();
        // If anything in the loop throws, endTransaction runs without setTransactionSuccessful and
        // no row of the list is kept.
        db.beginTransaction();
        try {
            for (T item : items) {
                ContentValues values = new ContentValues();
                values.put("id", item.getId());
                // SQLite treats NULLs in a key as distinct, so storing "" is what lets a repeated
                // language-less item replace its earlier row.
                values.put("lang", item.getLang() == null ? "" : item.getLang());
                values.put("data", GSON.toJson(item));
                // For example, id 5 with lang "hu" overwrites its earlier copy, while id 5 with
                // lang "en" stays as a separate row.
                db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Calls insertAll dynamically, so a subclass override such as NativeEventDAO's also applies
     * here.
     */
    public void insertOrUpdateAll(List<? extends T> items) {
        insertAll(items);
    }

    /**
     * Deletes the rows of every language for each id, one statement per id and outside a
     * transaction; an empty list does nothing.
     */
    public void deleteAll(List<Integer> ids) {
        for (Integer id : ids) {
            db().delete(table, "id = ?", new String[]{String.valueOf(id)});
        }
    }

    // Every language when lang is null.
    public ArrayList<T> selectAll(String lang) {
        // An item stored both under lang and under "" is returned twice.
        return lang == null ? select(null) : select("lang = ? OR lang = ''", lang);
    }

    public T selectById(int id, String lang) {
        // Takes the first row in id order; when an item has both a lang row and a "" row, the
        // query does not fix which of them comes first.
        ArrayList<T> items = select("id = ? AND (lang = ? OR lang = '')", String.valueOf(id), lang);
        return items.isEmpty() ? null : items.get(0);
    }

    public Map<Integer, Date> selectUpdateInfo(String lang) {
        Map<Integer, Date> updateInfo = new HashMap<>();
        for (T item : selectAll(lang)) {
            // If an id appears in several rows, the row read last sets its date.
            updateInfo.put(item.getId(), item.getUpdatedAtDate());
        }
        return updateInfo;
    }

    private ArrayList<T> select(String where, String... args) {
        ArrayList<T> items = new ArrayList<>();
        // A null where with no args reads the whole table; try-with-resources closes the cursor
        // even if Gson fails on a row.
        try (Cursor cursor = db().query(table, new String[]{"data"}, where, args, null, null, "id")) {
            while (cursor.moveToNext()) {
                items.add(GSON.fromJson(cursor.getString(0), type));
            }
        }
        return items;
    }
}
