package com.wellania.alarmguard.ui.base;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.wellania.alarmguard.R;

/**
 * Common base of the app's screens.
 */
public class BaseActivity extends FragmentActivity {

    // Shows the plain screen layout with the given title; returns its content text
    protected TextView showPlainScreen(int titleId) {
        setContentView(R.layout.activity_plain);
        setTitle(titleId);
        ((TextView) findViewById(R.id.tv_title)).setText(titleId);
        return (TextView) findViewById(R.id.tv_content);
    }
}
