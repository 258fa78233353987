package androidx.fragment.app;

/**
 * Stand-in for the fragment library's LaunchedFragmentInfo: the fragment (by its "who" key) that
 * launched a pending request.
 */
public class j0_2 {
    public final String c;

    public j0_2(String who) {
        this.c = who;
    }
}
