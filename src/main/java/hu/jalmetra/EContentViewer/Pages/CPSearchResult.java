/*
 * Builds the result list of a search page. onCreateView reads the category ids and the search word
 * from the hosting activity's intent into fields, then picks the item kind by the content's type
 * and passes each item from the matching DAO through keep into items. Sights first go through
 * findSights, which adds a distance or city test and, when a starting point is known, sorts by
 * distance. The kept items then become lines through PageBase.addItemLine. Because keep reads
 * categories and word, both must be set before any DAO loop runs.
 */
package hu.jalmetra.EContentViewer.Pages;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hu.jalmetra.EContentViewer.Bean.BaseItem;
import hu.jalmetra.EContentViewer.Bean.NationalValue;
import hu.jalmetra.EContentViewer.Bean.NativeEvent;
import hu.jalmetra.EContentViewer.Bean.Sight;
import hu.jalmetra.EContentViewer.Bean.Tour;
import hu.jalmetra.EContentViewer.Util.MyMyLocation;
import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.NationalValueDAO;
import hu.jalmetra.EContentViewer.db.DAO.NativeEventDAO;
import hu.jalmetra.EContentViewer.db.DAO.SightDAO;
import hu.jalmetra.EContentViewer.db.DAO.TourDAO;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The result list of a search page (sights, events, tours or national values by the content's
 * type): one line per item that the extras of the activity's intent let through; a tap opens the
 * item's page.
 */
public class CPSearchResult extends PageBase {

    /**
     * Value of the content_ordering_id extra that makes findSights measure from the device's last
     * location instead of from the lat/lng extras.
     */
    public static final int ORDER_MY_POSITION = 91011121;

    /**
     * Refilled on each onCreateView; for sights findSights may reorder it by distance after
     * filtering.
     */
    private final List<BaseItem> items = new ArrayList<>();
    /**
     * Null or empty lets every category through in keep.
     */
    private ArrayList<Integer> categories;
    /**
     * Null lets every name through in keep.
     */
    private String word;

    public CPSearchResult(int contentID, String lang) {
        super(contentID, lang);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Intent in = getActivity().getIntent();
        categories = in.getIntegerArrayListExtra("selected_category_ids");
        word = in.getStringExtra("search_word");
        // A fragment can create its view more than once, for example when it returns from the back
        // stack, so the previous run's items are dropped first to avoid doubled lines.
        items.clear();
        // A type not listed in the cases leaves items empty, so the page shows only its title and
        // text.
        switch (ContentDAO.getInstance(getContext()).selectById(contentID).getType()) {
            case PageFactory.TYPE_SIGHT_RESULTS:
                findSights(in);
                break;
            case PageFactory.TYPE_EVENT_RESULTS:
                for (NativeEvent e : NativeEventDAO.getInstance(getContext()).selectAll(lang)) {
                    keep(e, e.getCategoryId());
                }
                break;
            case PageFactory.TYPE_TOUR_RESULTS:
                for (Tour t : TourDAO.getInstance(getContext()).selectAll(lang)) {
                    keep(t, t.getCategoryId());
                }
                break;
            case PageFactory.TYPE_NATIONAL_VALUE_RESULTS:
                for (NationalValue v : NationalValueDAO.getInstance(getContext()).selectAll(lang)) {
                    keep(v, v.getCategoryId());
                }
                break;
        }
        for (BaseItem item : items) {
            addItemLine(view, item);
        }
        return view;
    }

    // Kept when in a selected category (none selected: all) and its name holds the word.
    private void keep(BaseItem item, int categoryId) {
        // Both sides are lower-cased with the root locale before contains. Example: categories [3,
        // 5] and word "Tow" keep an item of category 5 named "Old Tower", but drop an item of
        // category 4 whatever its name.
        if ((categories == null || categories.isEmpty() || categories.contains(categoryId))
                && (word == null || item.getName().toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT)))) {
            items.add(item);
        }
    }

    // Within the distance from my position or from the city's coordinates, nearest first; else by the city's name.
    private void findSights(Intent in) {
        // 0 when the extra is absent. The lat/lng branch needs it above 0, while the my-position
        // order uses it whatever its value.
        int km = in.getIntExtra("selected_distance", 0);
        String city = in.getStringExtra("city_name");
        double[] from = null;
        // The my-position order takes precedence over lat/lng; when neither applies, from stays
        // null and sights are matched by city instead.
        if (in.getIntExtra("content_ordering_id", 0) == ORDER_MY_POSITION) {
            Location l = MyMyLocation.getLastLocation();
            from = new double[]{l.getLatitude(), l.getLongitude()};
        } else if (in.hasExtra("lat") && km > 0) {
            from = new double[]{in.getDoubleExtra("lat", 0), in.getDoubleExtra("lng", 0)};
        }
        // Effectively final copy so the comparator lambda can capture it.
        final double[] f = from;
        for (Sight s : SightDAO.getInstance(getContext()).selectAll(lang)) {
            // With a starting point the city extra is ignored; without one, a null city keeps
            // every sight and a given city is matched ignoring case. Example: with km 10, a sight
            // 7.3 km away passes and one 12 km away does not.
            if (f != null ? distance(f, s) <= km : city == null || city.equalsIgnoreCase(s.getCityName())) {
                keep(s, s.getCategoryId());
            }
        }
        // The cast holds because findSights only runs for sight results and items was cleared
        // before it. Distances are recomputed for each comparison rather than cached.
        if (f != null) {
            items.sort(Comparator.comparingDouble(s -> distance(f, (Sight) s)));
        }
    }

    /**
     * Great-circle kilometres from the [lat, lng] pair to the sight's coordinates.
     */
    private static double distance(double[] from, Sight s) {
        return Toolkit.distanceKm(from[0], from[1], s.getLatitude(), s.getLongitude());
    }
}
