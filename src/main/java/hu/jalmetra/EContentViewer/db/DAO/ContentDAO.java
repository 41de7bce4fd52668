/*
 * Reads one content page by id from the content table and maps its columns, by position, into a
 * Content bean. getInstance builds a fresh DAO every time, and each query opens the shared
 * database through DatabaseHandler.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;
import android.database.Cursor;

import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

public class ContentDAO {

    private final Context context;

    private ContentDAO(Context context) {
        this.context = context;
    }

    public static ContentDAO getInstance(Context context) {
        return new ContentDAO(context);
    }

    // null when there is no such page.
    public Content selectById(int id) {
        try (Cursor cursor = DatabaseHandler.getInstance(context).open().getDatabase().rawQuery(
                "SELECT id, lang, type, title, text FROM content WHERE id = ?", new String[]{String.valueOf(id)})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // The indexes follow the SELECT list: id, lang, type, title, text. Because id is the
            // primary key there is at most one row.
            return new Content(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getString(3), cursor.getString(4));
        }
    }
}
