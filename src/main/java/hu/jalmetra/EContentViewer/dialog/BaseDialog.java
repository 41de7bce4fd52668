/*
 * Base for dialogs on the dialog_base layout. The constructor fills the title and button labels,
 * and hides any part whose text is null. It routes the ok button to onSend and the cancel button
 * to onNegativeButtonClicked. Neither listener dismisses the dialog, so subclasses decide when it
 * closes. The question text is set separately through setQuestion.
 */
package hu.jalmetra.EContentViewer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import hu.jalmetra.EContentViewer.R;

/**
 * A dialog with an optional title, a question and up to two buttons; a null text leaves that
 * part out.
 */
public abstract class BaseDialog extends Dialog {

    private final TextView questionLabel;

    public BaseDialog(Context context, String title, String okText, String cancelText) {
        super(context);
        // Android accepts window features only before content is set, so this must precede
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_base);
        questionLabel = findViewById(R.id.question_lbl);
        setText((TextView) findViewById(R.id.title_lbl), title);
        Button okButton = findViewById(R.id.ok_btn);
        setText(okButton, okText);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSend();
            }
        });
        Button cancelButton = findViewById(R.id.cancel_btn);
        setText(cancelButton, cancelText);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNegativeButtonClicked();
            }
        });
    }

    /**
     * This only hides the view; a non-null text leaves visibility as the layout set it.
     */
    private static void setText(TextView view, String text) {
        if (text == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }

    public void setQuestion(String question) {
        questionLabel.setText(question);
    }

    public abstract void onSend();

    public abstract void onNegativeButtonClicked();
}
