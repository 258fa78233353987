/*
 * Shows the plain screen layout under the change-password title.
 */
package com.wellania.alarmguard.ui.account;

import android.os.Bundle;

import com.wellania.alarmguard.R;
import com.wellania.alarmguard.ui.base.BaseActivity;

/**
 * Plain screen with its title.
 */
public class ChangePasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view that showPlainScreen returns is not used here.
        showPlainScreen(R.string.change_password);
    }
}
