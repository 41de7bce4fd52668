/*
 * SQLiteOpenHelper for the app's single database, shared through one process-wide instance. On
 * first creation, onCreate builds the four content tables and fills them from the bundled JSON
 * asset. It then creates the item tables the DAOs use, running that SQL through the database
 * field. open() refreshes that field and is called by the DAOs before each query. The public
 * create methods only add tables that are missing, so they can also run later on an opened
 * handler.
 */
package hu.jalmetra.EContentViewer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;

/**
 * The app's database. The content (pages, their category groups, list items and project params)
 * comes from assets/content.json when the database is made; the tourist-data tables are filled by
 * the sync and keep each item as its JSON under its id and language.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DB_NAME = "econtentviewer.db";
    private static final int DB_VERSION = 1;
    private static final String CONTENT_FILE = "content.json";

    /**
     * Shared by all DAOs; it is replaced when a different application context is passed.
     */
    private static DatabaseHandler instance;

    private final Context context;
    /**
     * Set by open(), and by onCreate during creation; it is null until one of them runs.
     */
    private SQLiteDatabase database;

    private DatabaseHandler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    // One handler per application context.
    public static synchronized DatabaseHandler getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Contexts are compared by identity, so a new helper is built only when the application
        // context changes.
        if (instance == null || instance.context != appContext) {
            instance = new DatabaseHandler(appContext);
        }
        return instance;
    }

    public DatabaseHandler open() {
        // getWritableDatabase returns the already open database after the first call, so calling
        // open() per query does not reopen the file.
        database = getWritableDatabase();
        return this;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // content_category and project_param have no key, so duplicate rows are kept as given.
        db.execSQL("CREATE TABLE content (id INTEGER PRIMARY KEY, lang TEXT, type INTEGER, title TEXT, text TEXT)");
        db.execSQL("CREATE TABLE content_category (content_id INTEGER, category_group INTEGER)");
        db.execSQL("CREATE TABLE my_content (id INTEGER PRIMARY KEY, content_id INTEGER, next_page_id INTEGER, type TEXT, title TEXT)");
        db.execSQL("CREATE TABLE project_param (key TEXT, lang TEXT, value TEXT)");
        loadContent(db);
        // This must come before the create calls below, which use the field; getWritableDatabase
        // has not returned yet, so open() has not set it.
        database = db;
        createEventsTablesIfNeeded();
        createSightsTablesIfNeeded();
        createTourTablesIfNeeded();
        createNationalValueTablesIfNeeded();
        createOfferTablesIfNeeded();
        createGameTablesIfNeeded();
        createOrganizerTablesIfNeeded();
    }

    /**
     * Nothing runs on a version change, so raising DB_VERSION alone alters no table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Each section of content.json goes into the table of the same name, its camelCase keys into
    // snake_case columns.
    private void loadContent(SQLiteDatabase db) {
        // A missing or unreadable asset becomes an IllegalStateException that aborts onCreate.
        try (Reader reader = new InputStreamReader(context.getAssets().open(CONTENT_FILE), "UTF-8")) {
            JsonObject content = JsonParser.parseReader(reader).getAsJsonObject();
            // Each of the four sections must exist; getAsJsonArray returns null for a missing one
            // and the loop then throws.
            for (String table : new String[]{"content", "content_category", "my_content", "project_param"}) {
                for (JsonElement row : content.getAsJsonArray(table)) {
                    ContentValues values = new ContentValues();
                    for (Map.Entry<String, JsonElement> field : row.getAsJsonObject().entrySet()) {
                        // Puts an underscore before each capital, then lowercases: "contentId"
                        // becomes "content_id". Values go in as strings, and SQLite's column
                        // affinity turns numeric text into integers for INTEGER columns.
                        values.put(field.getKey().replaceAll("([A-Z])", "_$1").toLowerCase(), field.getValue().getAsString());
                    }
                    db.insert(table, null, values);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + CONTENT_FILE, e);
        }
    }

    private void createItemTables(String... tables) {
        for (String table : tables) {
            // Every item table has the same three columns and the (id, lang) key that BaseDAO
            // relies on; IF NOT EXISTS lets the method be called again without error.
            database.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER, lang TEXT, data TEXT, PRIMARY KEY (id, lang))");
        }
    }

    public void createEventsTablesIfNeeded() {
        createItemTables("events", "event_instances", "event_categories", "event_cities", "event_params", "event_images");
    }

    public void createSightsTablesIfNeeded() {
        createItemTables("sights", "sight_categories", "sight_cities");
    }

    public void createTourTablesIfNeeded() {
        createItemTables("tours", "tour_categories", "tour_cities");
    }

    public void createNationalValueTablesIfNeeded() {
        createItemTables("national_values", "national_value_categories", "national_value_stores");
    }

    public void createOfferTablesIfNeeded() {
        createItemTables("offers", "offer_categories");
    }

    public void createGameTablesIfNeeded() {
        createItemTables("games", "game_types");
    }

    public void createOrganizerTablesIfNeeded() {
        createItemTables("organizers");
    }
}
