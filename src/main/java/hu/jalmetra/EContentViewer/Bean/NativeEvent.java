/*
 * A synced event: the common item fields plus a description, a place, category and city ids, and
 * its dated instances.
 */
package hu.jalmetra.EContentViewer.Bean;

import hu.jalmetra.EContentViewer.db.Bean.EventInstance;

import java.util.ArrayList;

public class NativeEvent extends BaseItem {

    private String description;
    private String place;
    private int categoryId;
    private int cityId;
    private ArrayList<EventInstance> instances;

    public String getDescription() {
        return description;
    }

    public String getPlace() {
        return place;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getCityId() {
        return cityId;
    }

    /**
     * Never returns null: with no instances set it returns a new empty list, and anything added to
     * that list is not kept.
     */
    public ArrayList<EventInstance> getInstances() {
        return instances == null ? new ArrayList<EventInstance>() : instances;
    }
}
