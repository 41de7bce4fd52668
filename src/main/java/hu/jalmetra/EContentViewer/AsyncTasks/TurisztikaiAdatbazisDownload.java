/*
 * Refreshes the local tourist database in the background. For each enabled section (events,
 * sights, tours, national values, offers, games and organizers), it creates the tables if needed,
 * asks the Conn server helper what changed since the last saved update time, downloads the data
 * and then clears, replaces or upserts the matching DAO tables. Sections are switched on by the
 * builder-style setters, which only take effect if called before doInBackground runs, because each
 * one also adds two steps to the progress total. doInBackground runs the sections in a fixed order
 * over shared state: the since string, the step counter and the saved item lists, from which
 * deleted sight and tour ids are removed. When the run ends, onPostExecute hands control to the
 * subclass through onFinish.
 */
package hu.jalmetra.EContentViewer.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.EventCategory;
import hu.jalmetra.EContentViewer.Bean.EventCity;
import hu.jalmetra.EContentViewer.Bean.Game.Game;
import hu.jalmetra.EContentViewer.Bean.Game.GameType;
import hu.jalmetra.EContentViewer.Bean.ItemList;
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
import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.R;
import hu.jalmetra.EContentViewer.Util.GameUtil;
import hu.jalmetra.EContentViewer.Util.TourUtil;
import hu.jalmetra.EContentViewer.db.Bean.ProjectParam;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DAO.EventCategoryDAO;
import hu.jalmetra.EContentViewer.db.DAO.EventCityDAO;
import hu.jalmetra.EContentViewer.db.DAO.EventDAO;
import hu.jalmetra.EContentViewer.db.DAO.EventImageDAO;
import hu.jalmetra.EContentViewer.db.DAO.EventInstanceDAO;
import hu.jalmetra.EContentViewer.db.DAO.EventParamsDAO;
import hu.jalmetra.EContentViewer.db.DAO.GameDAO;
import hu.jalmetra.EContentViewer.db.DAO.GameTypeDAO;
import hu.jalmetra.EContentViewer.db.DAO.NationalValueCategoryDAO;
import hu.jalmetra.EContentViewer.db.DAO.NationalValueDAO;
import hu.jalmetra.EContentViewer.db.DAO.NationalValueStoreDAO;
import hu.jalmetra.EContentViewer.db.DAO.NativeEventDAO;
import hu.jalmetra.EContentViewer.db.DAO.OfferCategoryDAO;
import hu.jalmetra.EContentViewer.db.DAO.OfferDAO;
import hu.jalmetra.EContentViewer.db.DAO.OrganizerDAO;
import hu.jalmetra.EContentViewer.db.DAO.ProjectParamDAO;
import hu.jalmetra.EContentViewer.db.DAO.SightCategoryDAO;
import hu.jalmetra.EContentViewer.db.DAO.SightCityDAO;
import hu.jalmetra.EContentViewer.db.DAO.SightDAO;
import hu.jalmetra.EContentViewer.db.DAO.TourCategoryDAO;
import hu.jalmetra.EContentViewer.db.DAO.TourCityDAO;
import hu.jalmetra.EContentViewer.db.DAO.TourDAO;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Subclasses supply only onFinish. The task takes no parameters, progress values or result through
 * AsyncTask; progress is reported through Conn title and message calls instead.
 */
public abstract class TurisztikaiAdatbazisDownload extends AsyncTask<Void, Void, Void> {
    public static final String TAG = "TurisztikaiADownl";
    /**
     * Written to Prefs as the db version at the end of every run. Offers and organizers treat a
     * stored version of 0 or less as a forced full reload.
     */
    private final int TA_DB_VERSION = 1;
    private Context context;
    /**
     * Language code passed to every server request and per-language DAO query in this run; it is
     * fixed in the constructor.
     */
    private final String lang;
    /**
     * Last update time read from Prefs in milliseconds. Tours and games compare the server's
     * change dates against it.
     */
    private final Date lastUpdateDate;
    /**
     * lastUpdateDate formatted as yyyy-MM-dd HH:mm in the default time zone, the form taken by the
     * server check and fetch calls. For example, a stored time of 0 gives 1970-01-01 00:00 when
     * the zone is UTC.
     */
    private final String since;
    /**
     * Total shown after the slash in progress messages: 4 for a full download, plus 2 per enabled
     * section (one for the download and one for the database step). Example: a full download with
     * three sections enabled gives 4 + 6 = 10.
     */
    private int maxSteps;
    /**
     * Starts at the same base as maxSteps, so with a full download and three sections the first
     * message reads 5/10. Each handler adds one at its start. It adds one more when its insert
     * method runs or when it takes its nothing-changed branch.
     */
    private int currentStep = 0;
    /**
     * Saved item lists, loaded at the start of doInBackground. Entries are Pairs of a type tag and
     * an id; this class uses tag 0 for sights and tag 1 for tours.
     */
    private List<ItemList> lists;

    private boolean eventsEnabled = false;
    private boolean sightsEnabled = false;
    private boolean toursEnabled = false;
    private boolean nationalValuesEnabled = false;
    private boolean offersEnabled = false;
    private boolean gamesEnabled = false;
    private boolean organizersEnabled = false;
    /**
     * Set once any removeItem call reports a removal. Lists are written back to Prefs only when it
     * is true.
     */
    private boolean listsChanged = false;

    public TurisztikaiAdatbazisDownload(Context context, boolean fullDownload) {
        this.context = context;
        this.lang = "hu";
        this.lastUpdateDate = new Date(Prefs.getLastTAUpdate(context));
        this.since = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(lastUpdateDate);
        this.maxSteps = fullDownload ? 4 : 0;
        this.currentStep = fullDownload ? 4 : 0;
    }

    /**
     * Calling this or any other section setter with true adds two steps every time, and a later
     * call with false does not take them back. Each section should therefore be enabled only once.
     */
    public TurisztikaiAdatbazisDownload setEventsEnabled(boolean eventsEnabled) {
        this.eventsEnabled = eventsEnabled;
        if (eventsEnabled) maxSteps += 2; //download + db
        return this;
    }

    public TurisztikaiAdatbazisDownload setSightsEnabled(boolean sightsEnabled) {
        this.sightsEnabled = sightsEnabled;
        if (sightsEnabled) maxSteps += 2;
        return this;
    }

    public TurisztikaiAdatbazisDownload setToursEnabled(boolean toursEnabled) {
        this.toursEnabled = toursEnabled;
        if (toursEnabled) maxSteps += 2;
        return this;
    }

    public TurisztikaiAdatbazisDownload setNationalValuesEnabled(boolean nationalValuesEnabled) {
        this.nationalValuesEnabled = nationalValuesEnabled;
        if (nationalValuesEnabled) maxSteps += 2;
        return this;
    }

    public TurisztikaiAdatbazisDownload setOffersEnabled(boolean offersEnabled) {
        this.offersEnabled = offersEnabled;
        if (offersEnabled) maxSteps += 2;
        return this;
    }

    public TurisztikaiAdatbazisDownload setGamesEnabled(boolean gamesEnabled) {
        this.gamesEnabled = gamesEnabled;
        if (gamesEnabled) maxSteps += 2;
        return this;
    }

    public TurisztikaiAdatbazisDownload setOrganizersEnabled(boolean organizersEnabled) {
        this.organizersEnabled = organizersEnabled;
        if (organizersEnabled) maxSteps += 2;
        return this;
    }

    /**
     * Enables sections from the Conn flags. If the same sections were already enabled by earlier
     * setter calls, their steps are counted twice.
     */
    public TurisztikaiAdatbazisDownload setAllStatusByConfig() {
        setEventsEnabled(Conn.EVENTS_ENABLED);
        setSightsEnabled(Conn.SIGHTS_ENABLED);
        setToursEnabled(Conn.TOURS_ENABLED);
        setNationalValuesEnabled(Conn.NATIONAL_VALUES_ENABLED);
        setOffersEnabled(Conn.OFFERS_ENABLED);
        setGamesEnabled(Conn.GAMES_ENABLED);
        setOrganizersEnabled(Conn.ORGANIZERS_ENABLED);
        return this;
    }

    /**
     * Lists are loaded first because the sight and tour sections remove deleted ids from them. The
     * update time and db version are saved only after all sections. That way the offer and
     * organizer sections still see the old version, where 0 or less forces their reload, and the
     * next run's since is the end of this one. After a failed server call the update time is kept,
     * so the next run asks for the same changes again.
     */
    @Override
    protected Void doInBackground(Void... params) {
        // The shared failure flag is reset, so only server failures from this run decide whether
        // the update time moves forward.
        Conn.failed = false;
        lists = Prefs.getLists(context);
        if (eventsEnabled) handleEvents();
        if (sightsEnabled) handleSights();
        if (toursEnabled) handleTours();
        if (nationalValuesEnabled) handleNationalValues();
        if (offersEnabled) handleOffers();
        if (gamesEnabled) handleGames();
        if (organizersEnabled) handleOrganizers();
        if (!Conn.failed) Prefs.saveLastTAUpdate(context, System.currentTimeMillis());
        Prefs.saveDbVersion(context, TA_DB_VERSION); //ha ujra lesz valamltogatas az adatbazison, akkor itt lehet azt modositani/elagazni
        if (listsChanged) Prefs.saveLists(context, lists);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // AsyncTask calls this on the main thread after doInBackground returns, so onFinish
        // implementations run there.
        onFinish();
    }

    /**
     * Events are replaced as a whole. When the server reports any change since the last update,
     * the reduced event list, the categories and the cities are fetched in full. They are written
     * only if all three arrive; a null from any call leaves the event tables as they were.
     */
    protected void handleEvents() {
        currentStep++;
        Conn.sendTitle(context.getString(R.string.events));
        Conn.sendMessage(context.getString(R.string.msg_download_data) + currentStep + "/" + maxSteps);
        ApplicationContext.createEventImagesDir();
        try {
            // A failure to create tables is logged and the section goes on, so the DAO calls below
            // work with whatever tables exist.
            DatabaseHandler.getInstance(context).open().createEventsTablesIfNeeded();
        } catch (Exception e) {
            Log.e(TAG, "Hiba az események tábláinak létrehozásakor", e);
        }
        if (Conn.checkEventsUpdate(since)) {
            Conn.sendShow();
            // The event image folder is emptied before the fetches below, so old images are
            // removed even when one of those fetches returns null.
            ApplicationContext.emptyEventImagesDir();
            ArrayList<NativeEvent> events = Conn.getAllEventsReduced(lang);
            ArrayList<EventCategory> categories = Conn.getEventCategories(lang);
            ArrayList<EventCity> cities = Conn.getCities();
            if (events != null && categories != null && cities != null) {
                insertEventsIntoDb(events, categories, cities);
            }
        } else {
            currentStep++; //db művelet lesz, most csak 'ugrunk' a lépésben, hogy azért mutassa
            Conn.sendMessage(context.getString(R.string.msg_process_sights) + currentStep + "/" + maxSteps);
        }
    }

    /**
     * Clears all six event tables, then inserts categories and cities before the events.
     * Instances, params and images are only cleared in this method; none are inserted here.
     */
    private void insertEventsIntoDb(List<NativeEvent> events, List<EventCategory> eventCategories, List<EventCity> cities) {
        currentStep++;
        Conn.sendMessage(context.getString(R.string.msg_process_sights) + currentStep + "/" + maxSteps);
        EventDAO.getInstance(context).clear();
        EventInstanceDAO.getInstance(context).clear();
        EventCategoryDAO.getInstance(context).clear();
        EventCityDAO.getInstance(context).clear();
        EventParamsDAO.getInstance(context).clear();
        EventImageDAO.getInstance(context).clear();
        EventCategoryDAO.getInstance(context).insertAll(eventCategories);
        EventCityDAO.getInstance(context).insertAll(cities);
        NativeEventDAO.getInstance(context).insertAll(events);
    }

    /**
     * Sights are updated incrementally. Only sights changed since updateSince are upserted, ids
     * the server reports as deleted are removed, and categories and cities are replaced in full.
     */
    protected void handleSights() {
        currentStep++;
        Conn.sendTitle(context.getString(R.string.sights));
        Conn.sendMessage(context.getString(R.string.msg_download_data) + currentStep + "/" + maxSteps);
        try {
            DatabaseHandler.getInstance(context).open().createSightsTablesIfNeeded();
        } catch (Exception e) {
            Log.e(TAG, "Hiba a látnivalók tábláinak létrehozásakor", e);
        }
        String updateSince = since;
        // A stored delete-and-update flag forces a full pull from the earliest date. The flag is
        // cleared before the server calls, so the next run uses the normal since value whatever
        // happens here.
        if (Prefs.getSightsDeleteAndUpdate(context)) {
            Prefs.saveSightsDeleteAndUpdate(context, false);
            updateSince = "1970-01-01 00:00";
        }
        if (Conn.checkSightsUpdate(updateSince)) {
            List<Sight> sights = Conn.getAllSights(lang, updateSince, true);
            List<Integer> deletedSights = Conn.getDeletedSights(updateSince);
            List<SightCategory> sightCategories = Conn.getSightCategories(lang); //if any exception here, we need to handle them
            List<EventCity> sightCities = Conn.getSightCities(lang);
            // A null from any of the four downloads leaves the sight tables unchanged; deletions
            // and upserts run together or not at all.
            if (sights != null && deletedSights != null && sightCategories != null && sightCities != null) {
                removeDeletedSights(deletedSights);
                insertOrUpdateSights(sights, sightCategories, sightCities);
            }
            // List cleanup needs only the deleted ids, so it runs even when another of the four
            // downloads returned null.
            if (deletedSights != null && !deletedSights.isEmpty() && lists != null && !lists.isEmpty()) {
                for (ItemList list : lists) {
                    for (Integer delSight : deletedSights) {
                        // removeItem is written before the || so that it runs for every id. With
                        // listsChanged first, the call would be skipped once the flag is true.
                        listsChanged = list.removeItem(new Pair<>(0, delSight)) || listsChanged;
                    }
                }
            }
        } else {
            currentStep++; //db művelet lesz, most csak 'ugrunk' a lépésben, hogy azért mutassa
            Conn.sendMessage(context.getString(R.string.msg_process_sights) + currentStep + "/" + maxSteps);
        }
    }

    /**
     * Adds file and GPS ids from the category_file_pairs project parameter to the downloaded
     * categories. It then replaces the category and city tables and upserts the sights.
     */
    private void insertOrUpdateSights(List<Sight> sights, List<SightCategory> sightCategories, List<EventCity> cities) {
        currentStep++;
        Conn.sendMessage(context.getString(R.string.msg_process_sights) + currentStep + "/" + maxSteps);
        //insert gps-file values into categories
        ProjectParam projectParam = ProjectParamDAO.getInstance(context)
                .selectByKey("category_file_pairs");
        if (projectParam != null) {
            String value = projectParam.getValue();
            // The value is a #-separated list of entries in the form categoryId:fileId,gpsId.
            // Example: 3:f1,g2#8:f5,g6 gives category 3 fileId f1 and gpsId g2, and category 8
            // fileId f5 and gpsId g6.
            StringTokenizer categoriesTokenizer = new StringTokenizer(value, "#");
            while (categoriesTokenizer.hasMoreTokens()) {
                String current = categoriesTokenizer.nextToken();
                // An entry without ':' or ',' makes substring throw, and a non-numeric id makes
                // parseInt throw. Neither exception is caught in this class, so it leaves
                // doInBackground.
                String categoryIdStr = current.substring(0, current.indexOf(":"));
                String subString = current.substring(current.indexOf(":") + 1);
                String fileId = subString.substring(0, subString.indexOf(","));
                // gpsId is everything after the first comma in the entry, so any further comma
                // stays part of it.
                String gpsId = subString.substring(subString.indexOf(",") + 1);
                SightCategory category = new SightCategory();
                category.setId(Integer.parseInt(categoryIdStr));
                // indexOf compares with equals. The probe carries only the id, so a category is
                // found only if SightCategory's equals matches on id; ids not among the downloaded
                // categories are skipped.
                int index = sightCategories.indexOf(category);
                if (index > -1) {
                    category = sightCategories.get(index);
                    category.setFileId(fileId);
                    category.setGpsId(gpsId);
                    sightCategories.set(index, category);
                }
            }
        }
        // Categories are cleared and reinserted after the merge, so the file and GPS ids are
        // stored with them.
        SightCategoryDAO.getInstance(context).clear();
        SightCategoryDAO.getInstance(context).insertAll(sightCategories);
        SightDAO.getInstance(context).insertOrUpdateAll(sights);
        SightCityDAO.getInstance(context).clear();
        SightCityDAO.getInstance(context).insertAll(cities);
    }

    /**
     * Tours are synced by comparing the server's id-to-change-date map with the local one. Local
     * ids missing on the server are deleted. Any server date after lastUpdateDate, or any server
     * id not yet stored, marks the section as having new data.
     */
    protected void handleTours() {
        currentStep++;
        Conn.sendTitle(context.getString(R.string.tours));
        Conn.sendMessage(context.getString(R.string.msg_download_data) + currentStep + "/" + maxSteps);
        ApplicationContext.createToursDir();
        try {
            DatabaseHandler.getInstance(context).open().createTourTablesIfNeeded();
        } catch (Exception e) {
            Log.e(TAG, "Hiba a túrák tábláinak létrehozásakor", e);
        }
        Map<Integer, Date> tourUpdateInfo = Conn.tourUpdateInfo(lang); //if any exception here, we need to handle them
        // A failed call gives null: nothing is compared then, so no local tour counts as deleted.
        Map<Integer, Date> localTourInfo = tourUpdateInfo == null ? new HashMap<Integer, Date>() : TourDAO.getInstance(context).selectUpdateInfo(lang);
        //elöször nézzük meg mik törlődtek
        List<Integer> deletedTours = new ArrayList<>();
        boolean hasNew = false;
        // Example: local ids 1 and 2, server ids 2 and 3, with 2 changed after lastUpdateDate. Id
        // 1 goes to deletedTours, id 2 sets hasNew and is removed from the server map, and id 3 is
        // left over.
        for (Map.Entry<Integer, Date> tourEntry : localTourInfo.entrySet()) {
            if (tourUpdateInfo.containsKey(tourEntry.getKey())) { //it exists
                Date updatedDate = tourUpdateInfo.get(tourEntry.getKey());
                if (updatedDate != null && updatedDate.after(lastUpdateDate)) hasNew = true;
                // Removing matched ids from the server map leaves only ids that are not stored
                // locally; the check below treats these as new.
                tourUpdateInfo.remove(tourEntry.getKey());
            } else {
                deletedTours.add(tourEntry.getKey());
            }
        }
        // The null check keeps a failed update-info call from counting as new data, so nothing is
        // fetched in that case.
        if (tourUpdateInfo != null && !tourUpdateInfo.isEmpty()) hasNew = true; //remaining is definitely new
        if (!deletedTours.isEmpty()) {
            removeDeletedTours(deletedTours);
            if (lists != null && !lists.isEmpty()) {
                for (ItemList list : lists) {
                    for (Integer delTour : deletedTours) {
                        // Tag 1 marks tour entries in the saved lists, matching the tag used when
                        // items are removed here.
                        listsChanged = list.removeItem(new Pair<>(1, delTour)) || listsChanged;
                    }
                }
            }
        }
        if (hasNew) {
            // Once anything is new, all tours changed since the last update are fetched in one
            // call, not only the ids flagged above.
            List<Tour> tours = Conn.getTours(lang, since);
            if (tours != null)
                for (Tour tour : tours) {
                    try {
                        // With download at start, each tour pack is fetched and processed now.
                        // Otherwise the tour is marked as having an update when
                        // ApplicationContext.isTourExists reports its id.
                        if (Conn.TOURS_DOWNLOAD_AT_START) {
                            Conn.downloadTour(tour.getZipFile(), tour.getId());
                            TourUtil.getInstance().processTourPack(tour.getId(), lang);
                        } else {
                            tour.setHasUpdate(ApplicationContext.isTourExists(tour.getId()));
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Túrák feldolgozása", e);
                    }
                }
            List<TourCity> cities = Conn.getTourCities(lang);
            List<TourCategory> tourCategories = Conn.getTourCategories(lang);
            // The insert needs all three lists; a null tour list skipped the loop above and also
            // skips this step.
            if (tours != null && tourCategories != null && cities != null) {
                insertOrUpdateTours(tours, tourCategories, cities);
            }
        } else {
            currentStep++; //db művelet lesz, most csak 'ugrunk' a lépésben, hogy azért mutassa
            Conn.sendMessage(context.getString(R.string.msg_process_sights) + currentStep + "/" + maxSteps);
        }
    }

    /**
     * Replaces categories and cities and upserts the tours. The step counter is raised before any
     * database call, so progress still advances when an exception is logged.
     */
    private void insertOrUpdateTours(List<Tour> tours, List<TourCategory> tourCategories, List<TourCity> tourCities) {
        try {
            currentStep++;
            Conn.sendMessage(context.getString(R.string.msg_process_sights) + currentStep + "/" + maxSteps);
            TourCategoryDAO.getInstance(context).clear();
            TourCategoryDAO.getInstance(context).insertAll(tourCategories);
            TourDAO.getInstance(context).insertOrUpdateAll(tours);
            TourCityDAO.getInstance(context).clear();
            TourCityDAO.getInstance(context).insertAll(tourCities);
        } catch (Exception e) {
            Log.e(TAG, "Túrák adatábzis műveletek", e);
        }
    }

    /**
     * National values follow the check-then-fetch pattern: values changed since the last update
     * are fetched together with the full category and store lists, and all three must arrive
     * before anything is written.
     */
    protected void handleNationalValues() {
        currentStep++;
        Conn.sendTitle(context.getString(R.string.national_values));
        Conn.sendMessage(context.getString(R.string.msg_download_data) + currentStep + "/" + maxSteps);
        try {
            DatabaseHandler.getInstance(context).open().createNationalValueTablesIfNeeded();
        } catch (Exception e) {
            Log.e(TAG, "Hiba a helyi érték táblák létrehozása során", e);
        }
        if (Conn.checkNationalValuesUpdate(since)) {
            List<NationalValue> nationalValues = Conn.getNationalValues(lang, since);
            List<NationalValue.Category> categories = Conn.getNationalValueCategories(lang);
            List<NationalValue.ValueStore> valueStores = Conn.getNationalValueStores(lang);
            if (nationalValues != null && categories != null && valueStores != null) {
                insertOrUpdateNationalValues(nationalValues, categories, valueStores);
            }
        } else {
            currentStep++; //db művelet lesz, most csak 'ugrunk' a lépésben, hogy azért mutassa
            Conn.sendMessage(context.getString(R.string.msg_process_sights) + currentStep + "/" + maxSteps);
        }
    }

    private void insertOrUpdateNationalValues(List<NationalValue> nationalValues, List<NationalValue.Category> categories, List<NationalValue.ValueStore> valueStores) {
        try {
            currentStep++;
            Conn.sendMessage(context.getString(R.string.msg_process_sights) + currentStep + "/" + maxSteps);
            // Only changed values arrive, so they are upserted; categories and stores are replaced.
            NationalValueCategoryDAO.getInstance(context).clear();
            NationalValueStoreDAO.getInstance(context).clear();
            NationalValueDAO.getInstance(context).insertAll(nationalValues);
            NationalValueCategoryDAO.getInstance(context).insertAll(categories);
            NationalValueStoreDAO.getInstance(context).insertAll(valueStores);
        } catch (Exception e) {
            Log.e(TAG, "Nemzeti értékek adatbázis műveletek", e);
        }
    }

    /**
     * Offers are reloaded in full rather than by date. This happens either when no db version is
     * stored yet or when the server reports a change since the last update.
     */
    protected void handleOffers() {
        currentStep++;
        Conn.sendTitle(context.getString(R.string.offers));
        Conn.sendMessage(context.getString(R.string.msg_download_data) + currentStep + "/" + maxSteps);
        try {
            DatabaseHandler.getInstance(context).open().createOfferTablesIfNeeded();
        } catch (Exception e) {
            Log.e(TAG, "Hiba az ajánlatok tábláinak létrehozása során", e);
        }
        ApplicationContext.createOfferImagesDir();
        boolean reload = Prefs.getDbVersion(context) <= 0; //no saved db version yet: always reload
        // When reload is true, the || short-circuits and the server check is not made.
        if (reload || Conn.checkOffersUpdate(since)) {
            List<Offer> offers = Conn.getOffers(lang); //if any exception here, we need to handle them
            List<OfferCategory> offerCategories = Conn.getOfferCategories(lang);
            if (offers != null && offerCategories != null) {
                insertOrUpdateOffers(offers, offerCategories);
            }
        } else {
            currentStep++; //db művelet lesz, most csak 'ugrunk' a lépésben, hogy azért mutassa
            Conn.sendMessage(context.getString(R.string.msg_process_sights) + currentStep + "/" + maxSteps);
        }
    }

    /**
     * Both tables are cleared and refilled, so offers removed on the server disappear without a
     * separate delete.
     */
    private void insertOrUpdateOffers(final List<Offer> offers, final List<OfferCategory> offerCategories) {
        try {
            currentStep++;
            Conn.sendMessage(context.getString(R.string.msg_process_sights) + currentStep + "/" + maxSteps);
            OfferCategoryDAO.getInstance(context).clear();
            OfferCategoryDAO.getInstance(context).insertAll(offerCategories);
            OfferDAO.getInstance(context).clear();
            OfferDAO.getInstance(context).insertAll(offers);
        } catch (Exception e) {
            Log.e(TAG, "Ajánlatok adatbázis műveletek", e);
        }
    }

    /**
     * Games use the same id-to-date comparison as tours, with two differences: deleted ids are
     * removed only from the game table, not from the saved lists, and the full game list is
     * fetched rather than only the changes since the last update.
     */
    protected void handleGames() {
        currentStep++;
        Conn.sendTitle(context.getString(R.string.games));
        Conn.sendMessage(context.getString(R.string.msg_download_data) + currentStep + "/" + maxSteps);
        ApplicationContext.createGamesDir();
        try {
            DatabaseHandler.getInstance(context).open().createGameTablesIfNeeded();
        } catch (Exception e) {
            Log.e(TAG, "Játékok tábláinak létrehozása", e);
        }
        boolean hasNew = false;
        Map<Integer, Date> gameUpdateInfo = Conn.gameUpdateInfo(lang); //if any exception here, we need to handle them
        Map<Integer, Date> localGameInfo = gameUpdateInfo == null ? new HashMap<Integer, Date>() : GameDAO.getInstance(context).selectUpdateInfo(lang);
        //elöször nézzük meg mik törlődtek
        List<Integer> deletedGames = new ArrayList<>();
        for (Map.Entry<Integer, Date> gameEntry : localGameInfo.entrySet()) {
            if (gameUpdateInfo.containsKey(gameEntry.getKey())) { //it exists
                Date updatedDate = gameUpdateInfo.get(gameEntry.getKey());
                if (updatedDate != null && updatedDate.after(lastUpdateDate)) hasNew = true;
                // Only the server map is trimmed, so localGameInfo keeps the stored dates used
                // below to flag updates.
                gameUpdateInfo.remove(gameEntry.getKey());
            } else {
                deletedGames.add(gameEntry.getKey());
            }
        }
        if (gameUpdateInfo != null && !gameUpdateInfo.isEmpty()) hasNew = true; //remaining is definitely new
        if (!deletedGames.isEmpty()) {
            removeDeletedGames(deletedGames);
        }
        if (hasNew) {
            List<Game> games = Conn.getGames(lang); //if any exception here, we need to handle them (no bean)
            if (games != null)
                for (Game game : games) {
                    try {
                        if (Conn.GAMES_DOWNLOAD_AT_START) {
                            Conn.downloadGame(game.getId());
                            GameUtil.getInstance().processGamePack(game.getId(), lang);
                        } else {
                            // A game is flagged only when it is stored locally and its server date
                            // is later than the stored one. A null date on either side throws
                            // here, and the catch below logs it.
                            if (localGameInfo.containsKey(game.getId()) && game.getUpdatedAtDate().after(localGameInfo.get(game.getId()))) {
                                game.setHasUpdate(true);
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Játékok feldolgozása", e);
                    }
                }
            List<GameType> gameTypes = Conn.getGameTypes(lang); //if any exception here, we need to handle them (no bean)
            if (games != null && gameTypes != null) {
                insertOrUpdateGames(games, gameTypes);
            }
        } else {
            currentStep++; //db művelet lesz, most csak 'ugrunk' a lépésben, hogy azért mutassa
            Conn.sendMessage(context.getString(R.string.msg_process_sights) + currentStep + "/" + maxSteps);
        }
    }

    /**
     * Games are upserted, while game types are cleared and replaced.
     */
    private void insertOrUpdateGames(final List<Game> games, final List<GameType> gameTypes) {
        try {
            currentStep++;
            Conn.sendMessage(context.getString(R.string.msg_process_sights) + currentStep + "/" + maxSteps);
            GameDAO.getInstance(context).insertOrUpdateAll(games);
            GameTypeDAO.getInstance(context).clear();
            GameTypeDAO.getInstance(context).insertAll(gameTypes);
        } catch (Exception e) {
            Log.e(TAG, "Játékok adatbázis műveletek", e);
        }
    }

    /**
     * Organizers are reloaded in full on the same two conditions as offers: no stored db version,
     * or a server-reported change since the last update.
     */
    protected void handleOrganizers() {
        currentStep++;
        Conn.sendTitle(context.getString(R.string.organizers));
        Conn.sendMessage(context.getString(R.string.msg_download_data) + currentStep + "/" + maxSteps);
        try {
            DatabaseHandler.getInstance(context).open().createOrganizerTablesIfNeeded();
        } catch (Exception e) {
            Log.e(TAG, "Szervezetek tábláinak létrehozása");
        }
        boolean reload = Prefs.getDbVersion(context) <= 0; //no saved db version yet: always reload
        if (reload || Conn.checkOrganizerUpdate(since)) {
            List<Organizer> organizers = Conn.getOrganizers(lang);
            if (organizers != null) {
                insertOrUpdateOrganizers(organizers);
            }
        } else {
            currentStep++; //db művelet lesz, most csak 'ugrunk' a lépésben, hogy azért mutassa
            Conn.sendMessage(context.getString(R.string.msg_process_sights) + currentStep + "/" + maxSteps);
        }
    }

    /**
     * Clears and refills the organizer table. Exceptions are logged and not rethrown, so later
     * sections still run.
     */
    private void insertOrUpdateOrganizers(final List<Organizer> organizers) {
        try {
            currentStep++;
            Conn.sendMessage(context.getString(R.string.msg_process_sights) + currentStep + "/" + maxSteps);
            OrganizerDAO.getInstance(context).clear();
            OrganizerDAO.getInstance(context).insertAll(organizers);
        } catch (Exception e) {
            Log.e(TAG, "Szervezetek adatbázis műveletek", e);
        }
    }

    private void removeDeletedSights(List<Integer> deletedIds) {
        SightDAO.getInstance(context).deleteAll(deletedIds);
    }

    /**
     * Only the tour rows are deleted here; handleTours removes the matching saved list entries
     * itself.
     */
    private void removeDeletedTours(List<Integer> deletedIds) {
        //remove data
        TourDAO.getInstance(context).deleteAll(deletedIds);
    }

    private void removeDeletedGames(List<Integer> deletedIds) {
        GameDAO.getInstance(context).deleteAll(deletedIds);
    }

    private void removeDeletedOffers(List<Integer> deletedIds) {
        OfferDAO.getInstance(context).deleteAll(deletedIds);
    }

    /**
     * Subclass hook, called from onPostExecute on the main thread once doInBackground has
     * returned, including when some sections logged errors or got null data.
     */
    public abstract void onFinish();
}
