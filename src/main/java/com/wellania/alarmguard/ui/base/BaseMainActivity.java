package com.wellania.alarmguard.ui.base;

import android.content.Context;
import android.content.Intent;

import com.wellania.alarmguard.ui.AlarmGuardMainActivity;

/**
 * Base of the main screen.
 */
public class BaseMainActivity extends BaseActivity {

    // Opens the main screen on its current-alarm page
    public static void navMainActivity(Context context) {
        context.startActivity(new Intent(context, AlarmGuardMainActivity.class));
    }
}
