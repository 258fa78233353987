package androidx.appcompat;

import com.wellania.alarmguard.R;

/**
 * Stand-in for the AppCompat library's R.attr: the ids of the app's own copies
 * (res/values/appcompat.xml).
 */
public final class R$attr {
    public static final int actionBarStyle = R.attr.actionBarStyle;
}
