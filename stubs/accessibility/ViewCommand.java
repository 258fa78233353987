package accessibility;

import android.view.View;

/**
 * Stand-in for the core library's accessibility action command (AccessibilityViewCommand).
 */
public interface ViewCommand {
    // Performs the action on view; returns true when it was handled.
    boolean perform(View view);
}
