/*
 * Keeps the full item list apart from the adapter's shown list, so each filter pass searches all
 * the items, not the last result. An item matches when its accent-free, lower-case text contains
 * the accent-free, lower-case constraint. publishResults then replaces the shown list with the
 * matches.
 */
package hu.jalmetra.EContentViewer.Adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * An ArrayAdapter whose filter ignores accents and case: "Gyor" finds "Győr".
 */
public class IgnoreAccentsArrayAdapter<T> extends ArrayAdapter<T> {

    private final List<T> allItems;

    public IgnoreAccentsArrayAdapter(Context context, int layout, T[] items) {
        // The adapter gets its own modifiable copy, since clear and addAll change it; allItems
        // stays the full set.
        super(context, layout, new ArrayList<>(Arrays.asList(items)));
        allItems = Arrays.asList(items);
    }

    private static String plain(CharSequence s) {
        // NFD splits "ő" into "o" plus a combining mark, and the \p{M} pass drops the mark. ROOT
        // lower-casing is the same in every locale, so "Győr" becomes "gyor".
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<T> found = new ArrayList<>();
                // A null constraint becomes "", which every string contains, so all items show.
                String word = constraint == null ? "" : plain(constraint);
                for (T item : allItems) {
                    if (plain(item.toString()).contains(word)) {
                        found.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Notifying is turned off so that clear and addAll do not each refresh the list;
                // the one notifyDataSetChanged that follows refreshes it once.
                setNotifyOnChange(false);
                clear();
                addAll((List<T>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
