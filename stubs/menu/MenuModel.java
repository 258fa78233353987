package menu;

import android.content.Context;

import com.android.internal.view.menu.MenuBuilder;

/**
 * Stand-in for the AppCompat library's menu (MenuBuilder). The library's class is a copy of the
 * framework's own MenuBuilder, which android-all holds, so this one simply is that menu.
 */
public class MenuModel extends MenuBuilder {
    public MenuModel(Context context) {
        super(context);
    }
}
