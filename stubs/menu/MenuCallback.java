package menu;

import android.view.MenuItem;

/**
 * Stand-in for the AppCompat library's menu callback (MenuBuilder.Callback).
 */
public interface MenuCallback {
    // Returns true when the item was handled.
    boolean onMenuItemSelected(MenuModel menu, MenuItem item);

    void onMenuModeChange(MenuModel menu);
}
