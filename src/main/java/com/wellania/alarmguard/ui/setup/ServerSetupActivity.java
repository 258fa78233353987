package com.wellania.alarmguard.ui.setup;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.wellania.alarmguard.R;
import com.wellania.alarmguard.manager.config.NullException;
import com.wellania.alarmguard.ui.base.BaseActivity;

import app.alarm.cache.AppSession;

/**
 * The AMS address ("ip" or "ip:port"): shows the saved one; Save keeps the new one, which
 * connects to it, and returns.
 */
public class ServerSetupActivity extends BaseActivity implements View.OnClickListener {
    public EditText addressEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_setup);
        addressEdit = (EditText) findViewById(R.id.edtTxt_server_ip);
        try {
            addressEdit.setText(AppSession.instance.getServerIp());
        } catch (NullException e) {
            // Nothing saved yet: the field stays empty
        }
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String address = addressEdit.getText().toString().trim();
        if (address.isEmpty()) {
            return;
        }
        AppSession.instance.setServerIp(address);
        finish();
    }
}
