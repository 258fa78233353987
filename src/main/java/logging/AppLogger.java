package logging;

/**
 * Writes to System.out and System.err, not android.util.Log, so that the code it shares with the
 * AMS stand-in server also runs on a plain JVM.
 */
public final class AppLogger {
    private AppLogger() {
    }

    public static void debug(String tag, String msg) {
        System.out.println("D/" + tag + ": " + msg);
    }

    public static void log(String tag, String msg) {
        System.out.println("I/" + tag + ": " + msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        System.err.println("E/" + tag + ": " + msg);
        if (throwable != null) {
            throwable.printStackTrace();
        }
    }
}
