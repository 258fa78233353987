package task;

import app.alarm.current.CurrentAlarmFragment;
import app.network.handler.GradeAlarmManager;
import manager.ConnectionManager;

/**
 * Work posted for later by the current alarm page. Kind 11: the multi-bed request timed out, so it
 * is sent again while connected.
 */
public final class DelayedAction implements Runnable {
    public final CurrentAlarmFragment fragment;
    public final int kind;

    public DelayedAction(CurrentAlarmFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 11 && ConnectionManager.INSTANCE.connection.isConnected()) {
            GradeAlarmManager.instance.sendMultiBedRequest();
        }
    }
}
