package androidx.fragment.app;

import viewcompat.MenuContributor;

/**
 * Stand-in for the fragment library's menu contributor of a FragmentManager: it hands menu passes
 * to its manager.
 */
public class FragmentMenuProvider implements MenuContributor {
    public final FragmentManager fragmentManager;

    public FragmentMenuProvider(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public boolean onMenuItemSelected() {
        // The manager's fragments add no menu items here, so none is taken.
        return false;
    }
}
