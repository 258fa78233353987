package androidx.fragment.app;

import viewcompat.MenuContributor;

/**
 * Stand-in for the fragment library's menu contributor of a FragmentManager: it hands menu passes
 * to its manager.
 */
public class f0_2 implements MenuContributor {
    public final n0_2 a;

    public f0_2(n0_2 a) {
        this.a = a;
    }

    @Override
    public boolean onMenuItemSelected() {
        // The manager's fragments add no menu items here, so none is taken.
        return false;
    }
}
