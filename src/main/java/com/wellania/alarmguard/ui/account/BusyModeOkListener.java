package com.wellania.alarmguard.ui.account;

import android.view.View;

import com.wellania.alarmguard.R;
import com.wellania.alarmguard.view.ValuePickView;

import app.alarm.cache.AppSession;
import app.network.handler.BusyModeController;

/**
 * OK of the busy mode dialog: keeps the time picked, asks the server to start busy mode for it
 * (the controller records when it asked) and closes the dialog.
 */
public class BusyModeOkListener implements View.OnClickListener {
    public final AccountFragment fragment;

    public BusyModeOkListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ValuePickView picker = (ValuePickView) fragment.busyModeDialog.findViewById(R.id.busy_mode_value_pick);
        fragment.busyModeTime = picker.selected;
        fragment.busyModeTimeText.setText(picker.selected.toString());
        AppSession.instance.setBusyTime(picker.selected.getSeconds());
        BusyModeController.instance.updateBusyMode(1);
        fragment.busyModeDialog.dismiss();
    }
}
