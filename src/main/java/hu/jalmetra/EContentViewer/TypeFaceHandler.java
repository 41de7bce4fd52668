/*
 * Loads the Ubuntu Light font from the app's assets once and applies a typeface to a single view
 * or to a whole view tree.
 */
package hu.jalmetra.EContentViewer;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TypeFaceHandler {

    /**
     * Cached after the first load, so later calls reuse one Typeface instead of reading the asset
     * again.
     */
    private static Typeface ubuntuLight;

    public static Typeface getUbuntuLight(Context context) {
        if (ubuntuLight == null) {
            ubuntuLight = Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu-L.ttf");
        }
        return ubuntuLight;
    }

    // Sets the typeface on the view and, for a layout, on every text view inside it.
    public static void setFont(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Recurses into nested layouts, so text views at any depth get the typeface; views
            // that are neither are skipped.
            for (int i = 0; i < group.getChildCount(); i++) {
                setFont(group.getChildAt(i), typeface);
            }
        }
    }
}
