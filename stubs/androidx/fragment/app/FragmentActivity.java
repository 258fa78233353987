package androidx.fragment.app;

import android.app.Activity;

/**
 * Stand-in for AndroidX's FragmentActivity (not served here): the app's screens run on the
 * framework's Activity, which hosts android.app.Fragment itself.
 */
public class FragmentActivity extends Activity {
}
