package hu.jalmetra.EContentViewer.Bean;

import android.util.Pair;

import java.util.List;

/**
 * A list the user keeps. Each item is a pair of a kind (0 sight, 1 tour) and the item's id.
 */
public class ItemList {

    private String name;
    private List<Pair<Integer, Integer>> items;

    public ItemList(String name, List<Pair<Integer, Integer>> items) {
        this.name = name;
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public List<Pair<Integer, Integer>> getItems() {
        return items;
    }

    // Returns whether the item was in the list.
    public boolean removeItem(Pair<Integer, Integer> item) {
        return items.remove(item);
    }
}
