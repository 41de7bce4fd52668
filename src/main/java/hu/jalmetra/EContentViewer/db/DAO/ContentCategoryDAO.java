/*
 * Looks up a content page's category group in content_category, which DatabaseHandler fills from
 * the bundled content file. Each getInstance call builds a new DAO.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;
import android.database.Cursor;

import hu.jalmetra.EContentViewer.db.DatabaseHandler;

public class ContentCategoryDAO {

    private final Context context;

    private ContentCategoryDAO(Context context) {
        this.context = context;
    }

    public static ContentCategoryDAO getInstance(Context context) {
        return new ContentCategoryDAO(context);
    }

    // 0 when the page belongs to no category group.
    public short selectCategoryGroupByContentId(int contentId) {
        try (Cursor cursor = DatabaseHandler.getInstance(context).open().getDatabase().rawQuery(
                "SELECT category_group FROM content_category WHERE content_id = ?", new String[]{String.valueOf(contentId)})) {
            // Only the first matching row is read; the table has no key, so with several rows the
            // one returned is not fixed.
            return cursor.moveToFirst() ? cursor.getShort(0) : 0;
        }
    }
}
