package hu.jalmetra.EContentViewer.Util;

import android.util.Pair;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Toolkit {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Splits native menu params such as "search_sights#12#100,200" into the list page id (12) and
     * the category ids ([100, 200]). Missing parts give 0 and an empty list.
     */
    public static Pair<Integer, ArrayList<Integer>> getNativeSearchParameters(String params) {
        String[] parts = params.split("#");
        int listPageId = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        ArrayList<Integer> ids = new ArrayList<>();
        if (parts.length > 2) {
            for (String id : parts[2].split(",")) {
                ids.add(Integer.parseInt(id.trim()));
            }
        }
        return new Pair<>(listPageId, ids);
    }

    // Server dates are "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd HH:mm"; null when unreadable.
    public static Date parseDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(date.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm").parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
