package androidx.emoji2.text;

import android.app.Fragment;

import java.util.HashMap;

/**
 * Stand-in for a library class that ComponentHolder uses two ways: as the fragment library's
 * FragmentStore (j finds an active fragment by its "who" key) and as the ViewPager2 accessibility
 * provider (f is its pager).
 */
public class t_2 {
    // Active fragments by their "who" key.
    public final HashMap<String, Fragment> active = new HashMap<>();
    // The pager that accessibility actions move.
    public Object f;

    public Fragment j(String who) {
        return active.get(who);
    }
}
