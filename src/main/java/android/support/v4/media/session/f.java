package android.support.v4.media.session;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast and dialog helper.
 */
public final class f {
    private f() {
    }

    // Toast of a string resource
    public static void k(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    // Shows a dialog
    public static void j(Dialog dialog) {
        dialog.show();
    }

    // Toast of a text
    public static void i(int duration, Context context, String text) {
        Toast.makeText(context, text, duration).show();
    }
}
