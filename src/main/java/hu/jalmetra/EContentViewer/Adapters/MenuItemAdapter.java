/*
 * Fills side-menu rows from the layout passed in. It reuses a recycled row when one is given, then
 * sets that row's title text and font.
 */
package hu.jalmetra.EContentViewer.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import hu.jalmetra.EContentViewer.Bean.MenuItem;
import hu.jalmetra.EContentViewer.R;
import hu.jalmetra.EContentViewer.TypeFaceHandler;

import java.util.List;

/**
 * Rows of the side menu: each shows its item's title.
 */
public class MenuItemAdapter extends ArrayAdapter<MenuItem> {

    /**
     * The row layout; it must hold a TextView with the id menu_item_title.
     */
    private final int layout;

    public MenuItemAdapter(Context context, int layout, List<MenuItem> items) {
        super(context, layout, items);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing row is inflated; a recycled row is filled again.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        TextView title = convertView.findViewById(R.id.menu_item_title);
        title.setText(getItem(position).getTitle());
        title.setTypeface(TypeFaceHandler.getUbuntuLight(getContext()));
        return convertView;
    }
}
