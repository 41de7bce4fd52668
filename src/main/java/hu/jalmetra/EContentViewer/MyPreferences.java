/*
 * Stores user state in one private SharedPreferences file through static getters and setters.
 * Integer page lists (saved pages, rated pages, and saved pages per category group) are kept as
 * comma-separated strings, while favourites, rates and push channels are kept as Gson JSON. Every
 * list update reads the whole stored value, changes it in memory and writes it all back with
 * commit(), which blocks until the write completes. Some lookups pass stored page ids to DAO
 * queries to turn them into list item ids.
 */
package hu.jalmetra.EContentViewer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hu.jalmetra.EContentViewer.Bean.Rate;
import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.db.Bean.PushChannel;
import hu.jalmetra.EContentViewer.db.DAO.ContentCategoryDAO;
import hu.jalmetra.EContentViewer.db.DAO.MyContentDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class MyPreferences {
	
	/**
	 * Every method opens this file with mode 0, which is Context.MODE_PRIVATE.
	 */
	protected static final String PREFS_NAME = "preferences";
	
	/**
	 * Used as-is for the plain saved-page list and as a prefix for the per-category-group lists.
	 */
	private static final String KEY_SAVED_PAGES = "saved_pages";
	private static final String KEY_FAVOURITES = "favourites";
	private static final String KEY_FONT_SIZE = "font_size";
	private static final String KEY_RATED = "rated";
	
	/**
	 * Public, unlike the list keys, so other code can use these keys directly together with
	 * PREFS_NAME.
	 */
	public static final String KEY_LAST_UPDATE = "last_update";
	public static final String KEY_LAST_RSS_CHECK = "rss_check";
	public static final String KEY_HELP_SHOWN = "help_shown";
	public static final String KEY_LOGIN = "login";
	public static final String KEY_GCM_TOKEN = "gcm_token";
	public static final String KEY_PUSH_SUBSCRIBED = "push_subscribed";
	public static final String KEY_PUSH_CHANNELS = "push_channels";
	private static final String KEY_RATE = "rate";
	
	// Beallitasi utmutato
	public static void saveHelpShown(Context context, boolean help) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		
		settings.edit()
			.putBoolean(KEY_HELP_SHOWN, help)
			.commit();
	}
	
	public static boolean isHelpShown(Context context) {
		return context.getSharedPreferences(PREFS_NAME, 0).getBoolean(KEY_HELP_SHOWN, false);
	}
	
	// Csoportban mentendo oldalak kezelese
	public static void savePageWithCategoryGroup(Context context, int pageId) {
		// The category group is looked up through the application context, not the context passed
		// in.
		ContentCategoryDAO contCatDao = ContentCategoryDAO.getInstance(ApplicationContext.getAppContext());
		short catGroup = contCatDao.selectCategoryGroupByContentId(pageId);
		
		// Each category group gets its own capped list; for group 3 the key becomes
		// "saved_pages3". getSavedPages reads only the unsuffixed key.
		String catGroupKey = KEY_SAVED_PAGES + catGroup;
		
		addNewElement(context, true, catGroupKey, pageId);
	}
	
	// Mentendo oldalak kezelese
	public static void savePage(Context context, int pageId) {
		// Capped at the ten most recently added distinct pages.
		addNewElement(context, true, KEY_SAVED_PAGES, pageId);
	}
	
	// Ertekelt oldalak kezelese
	public static void setRated(Context context, int pageId) {
		// Rated pages are not capped.
		addNewElement(context, false, KEY_RATED, pageId);
	}
	
	/////////////////////////////////////////////////////////////////
	// Kedvencek kezelese
	/////////////////////////////////////////////////////////////////
	public static void addFavourite(Context context, int pageId, int itemId) {
		// Appends without checking for an equal pair, so adding the same favourite twice stores it
		// twice; containsFavourite reports whether it is already there.
		List<Pair<Integer, Integer>> favourites = getFavourites(context);
		
		Pair<Integer, Integer> favourite = new Pair<Integer, Integer>(pageId, itemId);
		favourites.add(favourite);
		
		saveFavourites(context, favourites);
	}
	
	public static void removeFavourite(Context context, int pageId, int itemId) {
		List<Pair<Integer, Integer>> favourites = getFavourites(context);
		Pair<Integer, Integer> favouriteToRemove = new Pair<Integer, Integer>(pageId, itemId);
		
		for (int i = 0; i < favourites.size(); i++) {
			Pair<Integer, Integer> favourite = favourites.get(i);
			
			// Compares boxed values with equals, since == on Integer compares references.
			if (favourite.first.equals(favouriteToRemove.first) && favourite.second.equals(favouriteToRemove.second)) {
				// Decrementing i re-examines the index the next element shifted into, so every
				// matching pair is removed, duplicates included.
				favourites.remove(i--);
			}
		}
		
		saveFavourites(context, favourites);
	}
	
	@SuppressWarnings("serial")
	public static List<Pair<Integer, Integer>> getFavourites(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		
		Gson gson = new Gson();
		String json = settings.getString(KEY_FAVOURITES, "");
		
		// The TypeToken subclass keeps the generic element type that erasure would otherwise lose,
		// so Gson builds Pair objects rather than plain maps.
		List<Pair<Integer, Integer>> favourites = gson.fromJson(json, new TypeToken<List<Pair<Integer, Integer>>>(){}.getType());
		
		// Ha nincs elem, akkor inicializaljuk a beallitasokat
		if (favourites == null) {
			// Gson returns null for the empty default, so the first read stores an empty JSON
			// array and later reads parse that.
			favourites = new ArrayList<Pair<Integer, Integer>>();
			saveFavourites(context, favourites);
		}
		
		return favourites;
	}
	
	@SuppressWarnings("serial")
	public static void saveFavourites(Context context, List<Pair<Integer, Integer>> favourites) {
		Gson gson = new Gson();
		String json = gson.toJson(favourites, new TypeToken<List<Pair<Integer, Integer>>>(){}.getType());
		
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		settings.edit().putString(KEY_FAVOURITES, json).commit();
	}
	/////////////////////////////////////////////////////////////////
	
	/////////////////////////////////////////////////////////////////
	// Ertekelesek kezelese
	/////////////////////////////////////////////////////////////////
	public static void addRate(Context context, Rate rate) {
		List<Rate> rates = getRates(context);
		
		// contains and indexOf rely on Rate.equals; an equal rate is replaced in place, keeping
		// its position, otherwise the new one is appended.
		if (!rates.contains(rate)) {
			rates.add(rate);
		} else {
			rates.set(rates.indexOf(rate), rate);
		}
		
		saveRates(context, rates);
	}
	
	public static void removeRate(Context context, Rate rate) {
		List<Rate> rates = getRates(context);
		
		// Removes only the first entry equal to rate; an absent rate leaves the list unchanged.
		rates.remove(rate);
		
		saveRates(context, rates);
	}
	
	@SuppressWarnings("serial")
	public static List<Rate> getRates(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		
		Gson gson = new Gson();
		String json = settings.getString(KEY_RATE, "");
		
		List<Rate> rates = gson.fromJson(json, new TypeToken<List<Rate>>(){}.getType());
		
		// Ha nincs elem, akkor inicializaljuk a beallitasokat
		if (rates == null) {
			rates = new ArrayList<Rate>();
			saveRates(context, rates);
		}
		
		return rates;
	}
	
	@SuppressWarnings("serial")
	public static void saveRates(Context context, List<Rate> rates) {
		Gson gson = new Gson();
		String json = gson.toJson(rates, new TypeToken<List<Rate>>(){}.getType());
		
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		settings.edit().putString(KEY_RATE, json).commit();
	}
	
	public static Rate getRate(Context context, String type, int id) {
		List<Rate> rates = getRates(context);
		
		for (Rate r : rates) {
			// Matches the id exactly and the type ignoring case; returns null when no rate
			// matches.
			if (r.getId() == id && r.getType().equalsIgnoreCase(type)) {
				return r;
			}
		}
		
		return null;
	}
	/////////////////////////////////////////////////////////////////
	
	/////////////////////////////////////////////////////////////////
	// ELLENORZO METODUSOK
	/////////////////////////////////////////////////////////////////
	
	// Ellenorizi, hogy a kovetkezo item a listaban szerepel-e mar
	public static boolean containsFavourite(Context context, int pageId, int itemId) {
		List<Pair<Integer, Integer>> favourites = getFavourites(context);
		Pair<Integer, Integer> pair = new Pair<Integer, Integer>(pageId, itemId);
		
		for (Pair<Integer, Integer> favourite : favourites) {
			// Same pair test as removeFavourite; stops at the first match.
			if (favourite.first.equals(pair.first) && favourite.second.equals(pair.second)) {
				return true;
			}
		}
		
		return false;
	}
	
	
	public static ArrayList<Integer> getSavedPages(Context context) {
		return getElements(context, KEY_SAVED_PAGES);
	}
	
	public static ArrayList<Integer> getFavouritePages(Context context) {
		// Favourites are stored as JSON pairs (page id, item id); each page id once
		ArrayList<Integer> pages = new ArrayList<Integer>();
		for (Pair<Integer, Integer> favourite : getFavourites(context)) {
			if (!pages.contains(favourite.first)) {
				pages.add(favourite.first);
			}
		}
		return pages;
	}
	
	public static ArrayList<Integer> getRatedPages(Context context) {
		return getElements(context, KEY_RATED);
	}
	
	public static boolean isFavouritePage(Context context, int contentId) {
		List<Integer> favourites = getFavouritePages(context);
		
		// contentId is boxed, so List.contains compares by Integer value.
		if (favourites.contains(contentId)) {
			return true;
		}
		
		return false;
	}
	
	public static boolean isRatedPage(Context context, int contentId) {
		List<Integer> favourites = getElements(context, KEY_RATED);
		
		if (favourites.contains(contentId)) {
			return true;
		}
		
		return false;
	}
	
	// Visszaadja a kedvenc oldalakhoz tartozo listaelemeket
	public static ArrayList<Integer> getFavouriteListItems(Context context, String type) {
		// Page ids come from favourites, each once; the DAO maps them to item ids of the given
		// type.
		ArrayList<Integer> pageIds = getFavouritePages(context);
		MyContentDAO mcDao = MyContentDAO.getInstance(ApplicationContext.getAppContext());
		
		return mcDao.selectFavouriteItemIdsByContentIds(pageIds, type);
	}
	
	// Visszaadja azokat a listaelemeket, amelyek ertekelt oldalakra mutatnak
	public static ArrayList<Integer> getRatedListItems(Context context, String type) {
		ArrayList<Integer> pageIds = getRatedPages(context);
		MyContentDAO mcDao = MyContentDAO.getInstance(ApplicationContext.getAppContext());
		
		return mcDao.selectListItemIdsByNextPageIds(pageIds, type);
	}
	
	
	/////////////////////////////////////////////////////////////////
	// BELSO METODUSOK
	/////////////////////////////////////////////////////////////////
	
	// Uj elem hozzaadasa a listahoz
	private static void addNewElement(Context context, boolean limitSize, String key, int pageId) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		// A missing key reads as "", which yields an empty list.
		String elements = settings.getString(key, "");
		
		ArrayList<Integer> params = new ArrayList<Integer>();
		if (!Toolkit.isNullOrEmpty(elements)) {
			StringTokenizer tokenizer = new StringTokenizer(elements, ",");
			
			while (tokenizer.hasMoreTokens()) {
				// StringTokenizer skips the empty token after the trailing comma, so "5,7," parses
				// to [5, 7]; a non-numeric token throws NumberFormatException.
				params.add(Integer.parseInt(tokenizer.nextToken()));
			}
		}
		
		// An id already present is neither moved nor duplicated.
		if (!params.contains(pageId)) {
			// With the cap, a full list drops its oldest id first: "1,...,10," plus 11 becomes
			// "2,...,11,".
			if (limitSize && params.size() == 10) {
				params.remove(0);
			}
			
			params.add(pageId);
		}
		
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			// Every id is followed by a comma, including the last, so [5, 7] becomes "5,7,"; an
			// empty list stores "".
			sb.append(params.get(i)).append(",");
		}
		
		settings.edit().putString(key, sb.toString()).commit();
	}
	
	// Elem eltavolitasa a listabol
	@SuppressWarnings("unused")
	private static void removeElement(Context context, String key, int pageId) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		String elements = settings.getString(key, "");
		
		ArrayList<Integer> params = new ArrayList<Integer>();
		if (!Toolkit.isNullOrEmpty(elements)) {
			StringTokenizer tokenizer = new StringTokenizer(elements, ",");
			
			while (tokenizer.hasMoreTokens()) {
				params.add(Integer.parseInt(tokenizer.nextToken()));
			}
		}
		
		// The cast selects remove(Object) rather than remove(int), so the matching id value is
		// removed, not the element at that index.
		params.remove((Integer)pageId);
		
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i)).append(",");
		}
		
		settings.edit().putString(key, sb.toString()).commit();
	}
	
	/**
	 * Returns a new list on each call; editing it does not change what is stored.
	 */
	private static ArrayList<Integer> getElements(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		String elements = settings.getString(key, "");
		
		ArrayList<Integer> params = new ArrayList<Integer>();
		if (!Toolkit.isNullOrEmpty(elements)) {
			StringTokenizer tokenizer = new StringTokenizer(elements, ",");
			
			while (tokenizer.hasMoreTokens()) {
				params.add(Integer.parseInt(tokenizer.nextToken()));
			}
		}
		
		return params;
	}
	
	/////////////////////////////////////////////////////////////////
	// Betumeret mentese
	/////////////////////////////////////////////////////////////////
	public static void saveFontSize(Context context, int size) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit(); 
		
		try {
			// Any exception here is only printed; callers are not told that the save failed.
			editor.putInt(KEY_FONT_SIZE, size);
			editor.commit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public static int getFontSize(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		// Defaults to 100 when no size has been saved.
		return settings.getInt(KEY_FONT_SIZE, 100);
	}
	/////////////////////////////////////////////////////////////////
	
	/////////////////////////////////////////////////////////////////
	// Google Cloud Messaging token
	/////////////////////////////////////////////////////////////////
	public static void saveGCMToken(Context context, String token) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit(); 
		
		try {
			editor.putString(KEY_GCM_TOKEN, token);
			editor.commit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String getGCMToken(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		// An empty string means no token has been saved.
		return settings.getString(KEY_GCM_TOKEN, "");
	}
	
	public static void savePushSubscribed(Context context, boolean subscribed) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit(); 
		
		editor.putBoolean(KEY_PUSH_SUBSCRIBED, subscribed);
		editor.commit();
	}

	public static boolean isPushSubscribed(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		// Defaults to true, so users count as subscribed until they opt out.
		return settings.getBoolean(KEY_PUSH_SUBSCRIBED, true);
	}	

	public static void savePushChannels(Context context, List<PushChannel> channels) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit(); 
		
		// Written without a TypeToken; getPushChannels supplies the element type when reading.
		editor.putString(KEY_PUSH_CHANNELS, new Gson().toJson(channels));
		editor.commit();
	}

	public static ArrayList<PushChannel> getPushChannels(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		Gson gson = new Gson();
		
		String json = settings.getString(KEY_PUSH_CHANNELS, "");
		
		if (json != null) {
			// Gson returns null for the empty default, so callers get null until savePushChannels
			// has run.
			ArrayList<PushChannel> channels = gson.fromJson(json, new TypeToken<ArrayList<PushChannel>>(){}.getType());
			
			return channels;
		}
		
		return null;
	}
	/////////////////////////////////////////////////////////////////

	/////////////////////////////////////////////////////////////////
	// RSS feed allapota
	/////////////////////////////////////////////////////////////////
	public static void saveLastRssCheck(Context context, long lastCheck) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit(); 
		
		editor.putLong(KEY_LAST_RSS_CHECK, lastCheck);
		editor.commit();
	}

	public static long getLastRssCheck(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		// 0 means no check has been recorded.
		return settings.getLong(KEY_LAST_RSS_CHECK, 0);
	}
	
	/////////////////////////////////////////////////////////////////
	public static void clear(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		// Removes every key in this file, including favourites, rates, the push token and the font
		// size.
		settings.edit().clear().commit();
	}
}
