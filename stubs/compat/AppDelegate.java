package compat;

import android.view.Window;

import menu.MenuModel;

/**
 * Stand-in for the AppCompat library's AppCompatDelegateImpl: the window whose callback hears of
 * its menus.
 */
public class AppDelegate {
    // The feature id of the support action bar's panel.
    static final int FEATURE_SUPPORT_ACTION_BAR = 108;

    public final Window window;

    public AppDelegate(Window window) {
        this.window = window;
    }

    // Tells the window callback that the action bar's menu panel closed.
    public void closeMenu(MenuModel menu) {
        Window.Callback callback = window.getCallback();
        if (callback != null) {
            callback.onPanelClosed(FEATURE_SUPPORT_ACTION_BAR, menu);
        }
    }
}
