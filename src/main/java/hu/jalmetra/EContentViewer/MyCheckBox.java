/*
 * An ImageView that acts as a checkbox: a tap flips the state through setChecked, which swaps the
 * drawable and calls the listener. setDrawable stores the two images and shows the one for the
 * current state.
 */
package hu.jalmetra.EContentViewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An image that shows one of two drawables; a tap toggles it and setChecked tells the listener.
 */
public class MyCheckBox extends ImageView {

    public interface MyCheckBoxListener {
        void onChecked(boolean checked);
    }

    private boolean checked;
    private int checkedRes, uncheckedRes;
    private MyCheckBoxListener listener;

    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!checked);
            }
        });
    }

    public void setDrawable(int checkedRes, int uncheckedRes) {
        this.checkedRes = checkedRes;
        this.uncheckedRes = uncheckedRes;
        setImageResource(checked ? checkedRes : uncheckedRes);
    }

    /**
     * Calls the listener even when the state is unchanged, and for calls from code as well as for
     * taps.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        setImageResource(checked ? checkedRes : uncheckedRes);
        // With no listener set, the state and the image still change.
        if (listener != null) {
            listener.onChecked(checked);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public MyCheckBoxListener getListener() {
        return listener;
    }

    public void setListener(MyCheckBoxListener listener) {
        this.listener = listener;
    }
}
