/*
 * Progress dialog for the download, with separate title and message labels that the back button
 * cannot close. The constructor registers the new instance with Conn, so only the most recently
 * built dialog receives updates, as far as setDialog keeps one.
 */
package hu.jalmetra.EContentViewer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import hu.jalmetra.EContentViewer.R;
import hu.jalmetra.EContentViewer.db.Conn;

/**
 * The sync's progress: a section title and a step message. Made, it becomes the dialog that
 * Conn.sendShow/sendTitle/sendMessage/sendClose drive.
 */
public class EventsDownloadDialog extends Dialog {

    private final TextView titleLabel;
    private final TextView messageLabel;

    public EventsDownloadDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_events_download);
        // Back presses and outside taps are ignored, so only code can close it.
        setCancelable(false);
        titleLabel = findViewById(R.id.title_lbl);
        messageLabel = findViewById(R.id.message_lbl);
        // Registration happens after both labels are found, so the dialog is usable as soon as
        // Conn holds it.
        Conn.setDialog(this);
    }

    /**
     * Writes into the layout's own label, since the window title bar is removed.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleLabel.setText(title);
    }

    public void setMessage(String message) {
        messageLabel.setText(message);
    }
}
