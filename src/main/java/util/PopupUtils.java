package util;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast and dialog helper.
 */
public final class PopupUtils {
    private PopupUtils() {
    }

    // Toast of a string resource
    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    // Shows a dialog
    public static void showDialog(Dialog dialog) {
        dialog.show();
    }

    // Toast of a text
    public static void showToast(int duration, Context context, String text) {
        Toast.makeText(context, text, duration).show();
    }
}
