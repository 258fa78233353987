package androidx.fragment.app;

import java.util.ArrayDeque;

/**
 * Stand-in for the fragment library's FragmentManager: its fragment store, the queue of pending
 * permission requests and its menu state.
 */
public class FragmentManager {
    public final FragmentStore fragmentStore = new FragmentStore();
    // Fragments that launched a permission request, oldest first.
    public final ArrayDeque<LaunchedFragmentInfo> launchedFragments = new ArrayDeque<>();
    // Set when the fragments' menus need another prepare pass.
    public boolean needMenuInvalidate;

    // Asks the fragments' menus to be prepared again.
    public void dispatchPrepareOptionsMenu() {
        needMenuInvalidate = true;
    }

    /**
     * The fragment (by its "who" key) that launched a pending request.
     */
    public static class LaunchedFragmentInfo {
        public final String who;

        public LaunchedFragmentInfo(String who) {
            this.who = who;
        }
    }
}
