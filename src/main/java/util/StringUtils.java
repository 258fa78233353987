package util;

import com.wellania.alarmguard.application.AlarmGuardApp;

/**
 * Text checks, and strings and colours of the app's resources.
 */
public final class StringUtils {

    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    /**
     * True when the text holds something other than white space.
     */
    public static boolean hasText(String text) {
        return text != null && !text.trim().isEmpty();
    }

    public static String getString(int resId) {
        return AlarmGuardApp.getInstance().getString(resId);
    }

    public static int getColor(int resId) {
        return AlarmGuardApp.getInstance().getColor(resId);
    }
}
