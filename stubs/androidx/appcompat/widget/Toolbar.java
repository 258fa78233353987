package androidx.appcompat.widget;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.concurrent.CopyOnWriteArrayList;

import menu.MenuCallback;
import viewcompat.MenuContributor;
import widgets.ItemClickListener;

/**
 * Stand-in for the AppCompat library's Toolbar: its menu view, the menu contributors of its host,
 * its item click listener and its menu callback.
 */
public class Toolbar extends FrameLayout {
    // The menu view (mMenuView).
    public final ActionMenuView c;
    // The menu contributors (mMenuHostHelper).
    public final MenuHost I = new MenuHost();
    // Told when a menu item is clicked (mOnMenuItemClickListener).
    public ItemClickListener K;
    // The menu's callback (mMenuBuilderCallback).
    public MenuCallback Q;

    public Toolbar(Context context) {
        super(context);
        c = new ActionMenuView(context);
        addView(c);
    }

    // Whether the overflow menu is showing (isOverflowMenuShowing).
    public boolean q() {
        return c.v != null && c.v.isOverflowShowing();
    }

    /**
     * Stands in for the core library's MenuHostHelper: the contributors of a menu host.
     */
    public static class MenuHost {
        public final CopyOnWriteArrayList<MenuContributor> b = new CopyOnWriteArrayList<>();

        // Offers the selected item to each contributor; true when one takes it.
        public boolean a() {
            for (MenuContributor contributor : b) {
                if (contributor.onMenuItemSelected()) {
                    return true;
                }
            }
            return false;
        }
    }
}
