package manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Starts the app's update when the server reports a newer version: the caller sets pending and
 * context, then starts checker, which opens the app's store page for the download.
 */
public final class AppUpdater {
    public static volatile boolean pending;
    public static volatile Context context;

    public static final Thread checker = new Thread(AppUpdater::startUpdate, "AppUpdater") {
        @Override
        public synchronized void start() {
            // A thread runs only once; each later start runs the check on a thread of its own
            if (getState() == State.NEW) {
                super.start();
            } else {
                new Thread(AppUpdater::startUpdate, "AppUpdater").start();
            }
        }
    };

    private static void startUpdate() {
        if (!pending) {
            return;
        }
        pending = false;
        Context starter = context;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + starter.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Activities are started on the main looper
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                starter.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        });
    }
}
