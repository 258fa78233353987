package event;

/**
 * Busy mode started (mode 1) or stopped (mode 2); seconds is its length.
 */
public class BusyModeEvent {
    public final int mode;
    public final int seconds;

    public BusyModeEvent(int mode, int seconds) {
        this.mode = mode;
        this.seconds = seconds;
    }
}
