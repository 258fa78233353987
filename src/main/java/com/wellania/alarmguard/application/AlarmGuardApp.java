/*
 * Starts the session plumbing when the process starts. onCreate stores the application where
 * Preferences and AppSession reach it, wires the protocol handlers to the shared connection, and
 * then starts connecting to the saved address. The flavour queries read a resource bool on every
 * call.
 */
package com.wellania.alarmguard.application;

import android.app.Application;

import com.wellania.alarmguard.R;
import com.wellania.alarmguard.manager.config.NullException;

import app.alarm.cache.AppSession;
import app.network.handler.BusyModeController;
import app.network.handler.HandShakeHandler;
import app.network.handler.NetworkConnector;
import app.network.handler.ServiceLocator;
import logging.AppLogger;
import manager.ConnectionManager;

/**
 * Registers the protocol handlers with the connection and connects to the saved server address.
 * The flavour answers each come from one bool of res/values/flavor.xml.
 */
public class AlarmGuardApp extends Application {
    private static final String TAG = "AlarmGuardApp";
    private static AlarmGuardApp instance;

    public static AlarmGuardApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must come first: getServerIp below reads the prefs through getInstance.
        instance = this;
        NetworkConnector connection = ConnectionManager.INSTANCE.connection;
        // The listener is set before connecting because the reader thread posts onConnected or
        // onConnectFailure to the main looper, and these call it directly.
        connection.setListener(HandShakeHandler.instance);
        // dispatch walks the handlers in registration order, so HandShakeHandler sees each frame
        // before the other two handlers.
        connection.register(HandShakeHandler.instance);
        connection.register(ServiceLocator.serverHandler);
        connection.register(BusyModeController.instance);
        try {
            // Returns at once. The reader thread makes the connection, and the result arrives
            // later through HandShakeHandler's listener calls.
            NetworkConnector.connect(AppSession.instance.getServerIp());
        } catch (NullException e) {
            // Until the server setup screen saves one, there is nothing to connect to.
            AppLogger.log(TAG, e.getMessage());
        }
    }

    public boolean isAlarmGuardApp() {
        return getResources().getBoolean(R.bool.is_alarm_guard_app);
    }

    public boolean isFDA() {
        return getResources().getBoolean(R.bool.is_fda);
    }

    public boolean isDemo() {
        return getResources().getBoolean(R.bool.is_demo);
    }

    public boolean isCNRegion() {
        return getResources().getBoolean(R.bool.is_cn_region);
    }

    /**
     * AppSession.isBusyModeEnabled also depends on this, so the same bool gates busy mode.
     */
    public boolean hasAlarmGuardFunction() {
        return getResources().getBoolean(R.bool.has_alarm_guard_function);
    }
}
