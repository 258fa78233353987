package menu;

/**
 * Stand-in for the AppCompat library's menu presenter callback (MenuPresenter.Callback).
 */
public interface MenuCloseCallback {
    void onCloseMenu(MenuModel menu, boolean allMenusAreClosing);

    // Returns true when the submenu was handled.
    boolean onOpenSubMenu(MenuModel subMenu);
}
