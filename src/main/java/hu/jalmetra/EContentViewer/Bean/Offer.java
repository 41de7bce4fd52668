/*
 * An offer: the common item fields, a description and a category id.
 */
package hu.jalmetra.EContentViewer.Bean;

public class Offer extends BaseItem {

    private String description;
    private int categoryId;

    public String getDescription() {
        return description;
    }

    public int getCategoryId() {
        return categoryId;
    }
}
