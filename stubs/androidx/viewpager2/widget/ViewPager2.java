package androidx.viewpager2.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the ViewPager2 library's pager: its pages are its child views and only the current
 * one is shown.
 */
public class ViewPager2 extends FrameLayout {
    // Whether the user (and accessibility actions) may change the page.
    public boolean userInputEnabled = true;
    private int currentItem;

    public ViewPager2(Context context) {
        super(context);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    // Moves to page item, clamped to the pages held; does nothing without pages.
    public void setCurrentItem(int item) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        currentItem = Math.max(0, Math.min(item, count - 1));
        for (int i = 0; i < count; i++) {
            getChildAt(i).setVisibility(i == currentItem ? VISIBLE : GONE);
        }
    }

    /**
     * The pager's accessibility provider, whose page actions move its pager.
     */
    public static class PageAwareAccessibilityProvider {
        public ViewPager2 viewPager;
    }
}
