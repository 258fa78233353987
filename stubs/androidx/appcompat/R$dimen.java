package androidx.appcompat;

import com.wellania.alarmguard.R;

/**
 * Stand-in for the AppCompat library's R.dimen: the ids of the app's own copies
 * (res/values/appcompat.xml).
 */
public final class R$dimen {
    public static final int abc_action_bar_stacked_max_height = R.dimen.abc_action_bar_stacked_max_height;
}
