package app.alarm.current;

import android.view.View;

import com.wellania.alarmguard.manager.config.NullException;

import app.alarm.cache.AppSession;
import app.network.handler.BusyModeController;
import app.network.handler.NetworkConnector;
import manager.ConnectionManager;

/**
 * Buttons of the current alarm page. Kind 0: restart busy mode; 1: quit busy mode; 2: Refresh,
 * which connects to the saved server again while disconnected.
 */
public final class CurrentAlarmClickListener implements View.OnClickListener {
    public final CurrentAlarmFragment fragment;
    public final int kind;

    public CurrentAlarmClickListener(CurrentAlarmFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                // The reply (1/26) starts the count again; a failure within 3 s shows the hint
                BusyModeController.instance.updateBusyMode(1);
                break;
            case 1:
                fragment.stopBusyMode();
                break;
            case 2:
                if (!ConnectionManager.INSTANCE.connection.isConnected()) {
                    try {
                        String serverIp = AppSession.instance.getServerIp();
                        // The connection events show the outcome; until then the progress shows
                        fragment.disconnectImage.setVisibility(View.GONE);
                        fragment.progressBar.setVisibility(View.VISIBLE);
                        NetworkConnector.connect(serverIp);
                    } catch (NullException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
