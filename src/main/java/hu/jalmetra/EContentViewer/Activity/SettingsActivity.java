/*
 * Shows one checkbox, started from the stored mobile-data flag, and writes each change straight
 * back through ApplicationContext; SplashActivity reads this flag before it syncs.
 */
package hu.jalmetra.EContentViewer.Activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.R;
import hu.jalmetra.EContentViewer.TypeFaceHandler;

/**
 * The one setting: whether data may be downloaded over mobile data.
 */
public class SettingsActivity extends NativePageBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(getLayoutInflater().inflate(R.layout.activity_settings, null));
        TypeFaceHandler.setFont(findViewById(android.R.id.content), TypeFaceHandler.getUbuntuLight(this));

        CheckBox useMobileData = findViewById(R.id.cb_use_mobile_data);
        useMobileData.setChecked(ApplicationContext.isUseMobileData());
        // Each toggle is stored at once, so there is no save step, and the next start's sync
        // decision sees it.
        useMobileData.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ApplicationContext.setUseMobileData(isChecked);
            }
        });
    }
}
