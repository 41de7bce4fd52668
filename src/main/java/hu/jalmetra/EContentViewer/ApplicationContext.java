/*
 * Keeps the Application instance in a static field from onCreate, so the static helpers can reach
 * the database, preferences and files folder without being passed a context. Every static method
 * that uses the instance depends on that. Page ids come from project params by key, and folders
 * are named subfolders of the app's files dir. The mobile-data flag lives in the default shared
 * preferences. Subclasses override contentViewActivityClass and createPageFactory, which the
 * static getters call on the instance.
 */
package hu.jalmetra.EContentViewer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.Toast;

import hu.jalmetra.EContentViewer.Activity.ContentViewActivity;
import hu.jalmetra.EContentViewer.Activity.SettingsActivity;
import hu.jalmetra.EContentViewer.Pages.PageFactory;
import hu.jalmetra.EContentViewer.db.Bean.ProjectParam;
import hu.jalmetra.EContentViewer.db.DAO.ProjectParamDAO;

import java.io.File;

/**
 * The framework's Application. An app extends it to hand over its own content view activity and
 * page factory; the rest is static access to the app's context, languages, project params and
 * folders.
 */
public class ApplicationContext extends Application {

    private static final String KEY_USE_MOBILE_DATA = "use_mobile_data";

    /**
     * Set in onCreate, and null before the Application is created.
     */
    private static ApplicationContext instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * An app overrides this to hand in its own activity; getContentViewActivityClass calls it on
     * the instance.
     */
    protected Class<? extends Activity> contentViewActivityClass() {
        return ContentViewActivity.class;
    }

    protected PageFactory createPageFactory(Context context) {
        return new PageFactory(context);
    }

    public static Context getAppContext() {
        return instance;
    }

    public static String getAppLang() {
        return "hu";
    }

    public static String getContentLang() {
        return "hu";
    }

    public static Class<? extends Activity> getContentViewActivityClass() {
        return instance.contentViewActivityClass();
    }

    public static Class<? extends Activity> getSettingsActivityClass() {
        return SettingsActivity.class;
    }

    /**
     * Makes a new factory on each call.
     */
    public static PageFactory getPageFactory(Context context) {
        return instance.createPageFactory(context);
    }

    /**
     * The key is "first_page_" plus the language, so "hu" reads "first_page_hu".
     */
    public static int getFirstPageId(String lang) {
        return getPageParam("first_page_" + lang);
    }

    public static int getEventPage() {
        return getPageParam("event_page");
    }

    public static int getTourPage() {
        return getPageParam("tour_page");
    }

    public static int getOfferPage() {
        return getPageParam("offer_page");
    }

    public static int getSightPage() {
        return getPageParam("sight_page");
    }

    // 0 when the project params hold no such page.
    private static int getPageParam(String key) {
        ProjectParam param = ProjectParamDAO.getInstance(instance).selectByKey(key);
        // parseInt throws NumberFormatException when the stored value is not a whole number.
        return param == null ? 0 : Integer.parseInt(param.getValue());
    }

    public static void createEventImagesDir() {
        getDir("event_images").mkdirs();
    }

    /**
     * Deletes only the entries directly in the folder. listFiles returns null when the folder is
     * missing, and then nothing happens.
     */
    public static void emptyEventImagesDir() {
        File[] files = getDir("event_images").listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public static void createToursDir() {
        getToursDir().mkdirs();
    }

    public static void createOfferImagesDir() {
        getDir("offer_images").mkdirs();
    }

    public static void createGamesDir() {
        getGamesDir().mkdirs();
    }

    public static File getToursDir() {
        return getDir("tours");
    }

    public static File getGamesDir() {
        return getDir("games");
    }

    /**
     * A tour counts as present when an entry named by its id exists in the tours folder, such as
     * tours/12 for id 12.
     */
    public static boolean isTourExists(int id) {
        return new File(getToursDir(), String.valueOf(id)).exists();
    }

    private static File getDir(String name) {
        return new File(instance.getFilesDir(), name);
    }

    public static boolean isUseMobileData() {
        // Defaults to false, so mobile data stays off until the user turns it on.
        return PreferenceManager.getDefaultSharedPreferences(instance).getBoolean(KEY_USE_MOBILE_DATA, false);
    }

    public static void setUseMobileData(boolean useMobileData) {
        // commit writes synchronously, on the calling thread.
        PreferenceManager.getDefaultSharedPreferences(instance).edit().putBoolean(KEY_USE_MOBILE_DATA, useMobileData).commit();
    }

    public static void showLittleMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
