package callback;

import com.wellania.alarmguard.view.CountDownView;

import app.alarm.current.CurrentAlarmFragment;

/**
 * Finish listener of the busy-mode countdown. Kind 5: the count reached zero, so busy mode stops.
 */
public final class CountDownFinishListener implements CountDownView.OnFinishListener {
    public final CurrentAlarmFragment fragment;
    public final int kind;

    public CountDownFinishListener(CurrentAlarmFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onFinish() {
        if (kind == 5) {
            fragment.stopBusyMode();
        }
    }
}
