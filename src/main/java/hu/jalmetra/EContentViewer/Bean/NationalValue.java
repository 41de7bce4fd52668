package hu.jalmetra.EContentViewer.Bean;

public class NationalValue extends BaseItem {

    private String description;
    private int categoryId;
    private int valueStoreId;

    public String getDescription() {
        return description;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getValueStoreId() {
        return valueStoreId;
    }

    public static class Category extends BaseItem {
    }

    // The store (national, county or local collection) that lists the value.
    public static class ValueStore extends BaseItem {
    }
}
