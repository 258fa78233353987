package countdown;

import android.os.Handler;
import android.os.Looper;

import com.wellania.alarmguard.view.CountDownView;

import java.util.concurrent.Future;

/**
 * Scheduled once a second on the view's scheduler. Kind 0: counts the view down by one second on
 * the main looper; the first tick shows the starting count, and zero stops the count and calls the
 * view's finish listener.
 */
public final class CountDownTask implements Runnable {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    public final CountDownView view;
    public final int kind;
    // The schedule this task runs under, taken on the first tick
    private Future<?> future;

    public CountDownTask(CountDownView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            // Runs on the scheduler's thread; the view is only touched on the main looper
            MAIN.post(this::tick);
        }
    }

    private void tick() {
        boolean first = future == null;
        if (first) {
            future = view.future;
        }
        // A tick queued before the count was stopped or restarted is dropped
        if (future == null || future != view.future) {
            return;
        }
        if (!first) {
            view.remainingSeconds--;
        }
        view.invalidate();
        if (view.remainingSeconds <= 0) {
            view.stop();
            if (view.finishListener != null) {
                view.finishListener.onFinish();
            }
        }
    }
}
