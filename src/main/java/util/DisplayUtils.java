package util;

import android.content.Context;

public final class DisplayUtils {

    // Density-independent pixels to this screen's pixels, rounded
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
