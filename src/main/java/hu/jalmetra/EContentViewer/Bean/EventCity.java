/*
 * An event city: the common item fields plus a latitude and longitude.
 */
package hu.jalmetra.EContentViewer.Bean;

public class EventCity extends BaseItem {

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
