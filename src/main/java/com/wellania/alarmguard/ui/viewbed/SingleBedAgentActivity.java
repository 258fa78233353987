/*
 * Reads the bed passed in the "integrateBedInfo" extra and shows its text form on a plain screen
 * titled with the single-bed string; if the extra is missing, the screen shows empty text.
 */
package com.wellania.alarmguard.ui.viewbed;

import android.os.Bundle;

import com.wellania.alarmguard.R;
import com.wellania.alarmguard.manager.model.IntegrateBedInfo;
import com.wellania.alarmguard.ui.base.BaseActivity;

/**
 * Plain screen showing the bed handed over in the "integrateBedInfo" extra.
 */
public class SingleBedAgentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntegrateBedInfo bedInfo = (IntegrateBedInfo) getIntent().getSerializableExtra("integrateBedInfo");
        showPlainScreen(R.string.single_bed).setText(bedInfo == null ? "" : bedInfo.toString());
    }
}
