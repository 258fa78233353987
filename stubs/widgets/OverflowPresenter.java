package widgets;

import android.widget.PopupWindow;

/**
 * Stand-in for the AppCompat library's ActionMenuPresenter: it owns the overflow popup of a menu
 * view.
 */
public class OverflowPresenter {
    // The overflow popup, once made.
    public PopupWindow popup;

    public boolean isOverflowShowing() {
        return popup != null && popup.isShowing();
    }
}
