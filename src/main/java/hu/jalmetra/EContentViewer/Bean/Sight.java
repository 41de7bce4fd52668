/*
 * A sight: the common item fields plus a description, a city name, a category id, and a map
 * position as latitude and longitude.
 */
package hu.jalmetra.EContentViewer.Bean;

public class Sight extends BaseItem {

    private String description;
    private String cityName;
    private int categoryId;
    private double latitude;
    private double longitude;

    public String getDescription() {
        return description;
    }

    public String getCityName() {
        return cityName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
