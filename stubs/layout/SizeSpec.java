package layout;

import android.view.ViewGroup;

/**
 * Stand-in for the Material library's extended button size (ExtendedFloatingActionButton.Size):
 * the size and padding that the button animates to.
 */
public interface SizeSpec {
    int getWidth();

    int getHeight();

    int getPaddingStart();

    int getPaddingEnd();

    ViewGroup.LayoutParams getLayoutParams();
}
