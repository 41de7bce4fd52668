/*
 * A tour: the common item fields plus a description, a zip file name, category and city ids, and a
 * hasUpdate flag set from outside through setHasUpdate.
 */
package hu.jalmetra.EContentViewer.Bean;

public class Tour extends BaseItem {

    private String description;
    private String zipFile;
    private int categoryId;
    private int cityId;
    private boolean hasUpdate;

    public String getDescription() {
        return description;
    }

    public String getZipFile() {
        return zipFile;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getCityId() {
        return cityId;
    }

    public boolean hasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }
}
