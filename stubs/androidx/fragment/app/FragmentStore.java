package androidx.fragment.app;

import android.app.Fragment;

import java.util.HashMap;

/**
 * Stand-in for the fragment library's FragmentStore: the active fragments by their "who" key.
 */
public class FragmentStore {
    public final HashMap<String, Fragment> active = new HashMap<>();

    public Fragment findFragmentByWho(String who) {
        return active.get(who);
    }
}
