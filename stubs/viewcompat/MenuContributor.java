package viewcompat;

/**
 * Stand-in for the core library's MenuProvider: a piece that adds to a host's menu and may take
 * its selected item.
 */
public interface MenuContributor {
    // Returns true when this contributor takes the selected item.
    boolean onMenuItemSelected();
}
