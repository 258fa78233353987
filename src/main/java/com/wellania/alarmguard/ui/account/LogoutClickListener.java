/*
 * Handles a tap on the logout prompt. It sends a logout request to the server, marks the session
 * logged out and dismisses the dialog. It then opens the login screen and finishes the hosting
 * activity.
 */
package com.wellania.alarmguard.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.wellania.alarmguard.network.ProtocolConstants;
import com.wellania.alarmguard.network.gpb.LoginOuterClass;

import app.alarm.cache.AppSession;
import app.network.handler.MessageSequence;
import app.network.handler.ServiceLocator;

/**
 * Yes of the logout prompt: logs out at the server (1/7), ends the session here and returns to
 * the login screen.
 */
public class LogoutClickListener implements View.OnClickListener {
    public final AccountFragment fragment;
    public final Dialog dialog;

    public LogoutClickListener(AccountFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The request is the empty default LogoutReq, tagged with a fresh sequence number, and it
        // is sent before any local state is cleared.
        ServiceLocator.serverHandler.send(ProtocolConstants.ClassId_MobileServer, ProtocolConstants.FunctionId_Logout, MessageSequence.getSeq(), LoginOuterClass.LogoutReq.getDefaultInstance().toByteArray());
        // Cleared right after the send; the code does not wait for a reply from the server.
        AppSession.instance.setLoggedIn(false);
        // Dismissed before the activity finishes, so the dialog does not outlive its window.
        dialog.dismiss();
        Activity activity = fragment.getActivity();
        activity.startActivity(new Intent(activity, LoginActivity.class));
        // Finishing removes the main screen from the back stack, so Back from login does not
        // return to it.
        activity.finish();
    }
}
