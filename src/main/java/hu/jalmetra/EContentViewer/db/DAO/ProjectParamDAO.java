/*
 * Reads key/value settings from project_param, which DatabaseHandler fills from the bundled
 * content file. select takes a where clause with bound arguments and returns rows in insertion
 * order. selectByKey returns the first row for a key. getMenuItems turns the menu_item rows of one
 * language into MenuItem objects.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;
import android.database.Cursor;

import hu.jalmetra.EContentViewer.Bean.MenuItem;
import hu.jalmetra.EContentViewer.db.Bean.ProjectParam;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;

public class ProjectParamDAO {

    private static final String KEY_MENU_ITEM = "menu_item";

    private final Context context;

    private ProjectParamDAO(Context context) {
        this.context = context;
    }

    public static ProjectParamDAO getInstance(Context context) {
        return new ProjectParamDAO(context);
    }

    // null when the key is not set.
    public ProjectParam selectByKey(String key) {
        // Matches the key in any language and returns the earliest stored row.
        List<ProjectParam> params = select("key = ?", key);
        return params.isEmpty() ? null : params.get(0);
    }

    // Each menu item param of the language is "title|params", in the order they were stored.
    public List<MenuItem> getMenuItems(String lang) {
        List<MenuItem> menuItems = new ArrayList<>();
        for (ProjectParam param : select("key = ? AND lang = ?", KEY_MENU_ITEM, lang)) {
            // Splits at the first '|': "Map|a|b" gives title "Map" and params "a|b". With no '|',
            // indexOf returns -1 and substring throws.
            int separator = param.getValue().indexOf('|');
            menuItems.add(new MenuItem(param.getValue().substring(0, separator), param.getValue().substring(separator + 1)));
        }
        return menuItems;
    }

    private List<ProjectParam> select(String where, String... args) {
        List<ProjectParam> params = new ArrayList<>();
        try (Cursor cursor = DatabaseHandler.getInstance(context).open().getDatabase().rawQuery(
                "SELECT key, lang, value FROM project_param WHERE " + where + " ORDER BY rowid", args)) {
            while (cursor.moveToNext()) {
                params.add(new ProjectParam(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        return params;
    }
}
