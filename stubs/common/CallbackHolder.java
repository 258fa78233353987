package common;

import widgets.ItemClickListener;
import widgets.MenuItemClickHandler;

/**
 * Stand-in for the AppCompat library's small click listeners that only hold their owner (the
 * Toolbar behind a menu view's listener, the action bar behind a toolbar's listener).
 */
public class CallbackHolder implements MenuItemClickHandler, ItemClickListener {
    public final Object value;

    public CallbackHolder(Object value) {
        this.value = value;
    }
}
