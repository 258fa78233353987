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
    public final ActionMenuView menuView;
    public final MenuHostHelper menuHostHelper = new MenuHostHelper();
    // Told when a menu item is clicked.
    public ItemClickListener onMenuItemClickListener;
    // The menu's callback.
    public MenuCallback menuBuilderCallback;

    public Toolbar(Context context) {
        super(context);
        menuView = new ActionMenuView(context);
        addView(menuView);
    }

    public boolean isOverflowMenuShowing() {
        return menuView.presenter != null && menuView.presenter.isOverflowShowing();
    }

    /**
     * Stands in for the core library's MenuHostHelper: the contributors of a menu host.
     */
    public static class MenuHostHelper {
        public final CopyOnWriteArrayList<MenuContributor> menuProviders = new CopyOnWriteArrayList<>();

        // Offers the selected item to each contributor; true when one takes it.
        public boolean onMenuItemSelected() {
            for (MenuContributor contributor : menuProviders) {
                if (contributor.onMenuItemSelected()) {
                    return true;
                }
            }
            return false;
        }
    }
}
