package androidx.fragment.app;

import androidx.emoji2.text.t_2;

import java.util.ArrayDeque;

/**
 * Stand-in for the fragment library's FragmentManager: its fragment store, the queue of pending
 * permission requests and its menu state.
 */
public class n0_2 {
    // The fragment store (mFragmentStore).
    public final t_2 c = new t_2();
    // Fragments that launched a permission request, oldest first (mLaunchedFragments).
    public final ArrayDeque<j0_2> D = new ArrayDeque<>();
    // Set when the fragments' menus need another prepare pass.
    public boolean needMenuInvalidate;

    // Asks the fragments' menus to be prepared again.
    public void s() {
        needMenuInvalidate = true;
    }
}
