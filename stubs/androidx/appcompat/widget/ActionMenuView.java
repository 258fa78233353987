package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;

import menu.MenuCallback;
import widgets.MenuItemClickHandler;
import widgets.OverflowPresenter;

/**
 * Stand-in for the AppCompat library's ActionMenuView: the menu row of a Toolbar, with its
 * presenter and the callbacks its menu reports to.
 */
public class ActionMenuView extends LinearLayout {
    // The presenter that owns the overflow popup.
    public OverflowPresenter presenter;
    // The menu's callback (MenuBuilder.Callback).
    public MenuCallback menuBuilderCallback;
    // Told when a menu item is clicked.
    public MenuItemClickHandler onMenuItemClickListener;

    public ActionMenuView(Context context) {
        super(context);
    }
}
