/*
 * Three-choice dialog on the dialog_mobile_data layout whose settings, exit and download buttons
 * run actions supplied by a subclass.
 */
package hu.jalmetra.EContentViewer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import hu.jalmetra.EContentViewer.R;

/**
 * Asks whether to download over mobile data; each button closes the dialog and runs its action.
 */
public abstract class MobileDataWarningDialog extends Dialog {

    public MobileDataWarningDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_mobile_data);
        // Each button dismisses the dialog before running the subclass action, so the action sees
        // it already closed.
        findViewById(R.id.settings_btn).setOnClickListener(v -> { dismiss(); onSettings(); });
        findViewById(R.id.exit_btn).setOnClickListener(v -> { dismiss(); onExit(); });
        findViewById(R.id.download_btn).setOnClickListener(v -> { dismiss(); onDownload(); });
    }

    public abstract void onSettings();

    public abstract void onExit();

    public abstract void onDownload();

    /**
     * Takes a string resource id, not text; the label comes from the layout set in the
     * constructor.
     */
    public void setDialogMessage(int resId) {
        ((TextView) findViewById(R.id.message_lbl)).setText(resId);
    }
}
