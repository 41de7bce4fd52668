package hu.jalmetra.EContentViewer.dialog;

import android.content.Context;

import hu.jalmetra.EContentViewer.R;

/**
 * Tells that there is no network; the buttons close it and open the settings or try again.
 */
public abstract class NetCheckDialog3 extends BaseDialog {

    public NetCheckDialog3(Context context) {
        super(context, context.getString(R.string.net_check_title), context.getString(R.string.btn_again), context.getString(R.string.btn_settings));
        setQuestion(context.getString(R.string.msg_net_check));
    }

    public abstract void onSettings();

    public abstract void onAgain();

    @Override
    public void onSend() {
        dismiss();
        onAgain();
    }

    @Override
    public void onNegativeButtonClicked() {
        dismiss();
        onSettings();
    }
}
