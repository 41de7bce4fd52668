package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The list items of the content: each belongs to a list page (content_id) and points at a page
 * (next_page_id).
 */
public class MyContentDAO {

    private final Context context;

    private MyContentDAO(Context context) {
        this.context = context;
    }

    public static MyContentDAO getInstance(Context context) {
        return new MyContentDAO(context);
    }

    // The items of the given type that stand on the given pages.
    public ArrayList<Integer> selectFavouriteItemIdsByContentIds(List<Integer> contentIds, String type) {
        return selectItemIds("content_id", contentIds, type);
    }

    // The items of the given type that point at the given pages.
    public ArrayList<Integer> selectListItemIdsByNextPageIds(List<Integer> pageIds, String type) {
        return selectItemIds("next_page_id", pageIds, type);
    }

    private ArrayList<Integer> selectItemIds(String column, List<Integer> pageIds, String type) {
        ArrayList<Integer> itemIds = new ArrayList<>();
        String[] args = new String[pageIds.size() + 1];
        args[0] = type;
        for (int i = 0; i < pageIds.size(); i++) {
            args[i + 1] = String.valueOf(pageIds.get(i));
        }
        String placeholders = TextUtils.join(",", Collections.nCopies(pageIds.size(), "?"));
        try (Cursor cursor = DatabaseHandler.getInstance(context).open().getDatabase().rawQuery(
                "SELECT id FROM my_content WHERE type = ? AND " + column + " IN (" + placeholders + ") ORDER BY id", args)) {
            while (cursor.moveToNext()) {
                itemIds.add(cursor.getInt(0));
            }
        }
        return itemIds;
    }
}
