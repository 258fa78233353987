package androidx.appcompat;

import com.wellania.alarmguard.R;

/**
 * Stand-in for the AppCompat library's R.styleable: the ids of the app's own copies
 * (res/values/appcompat.xml).
 */
public final class R$styleable {
    public static final int[] ActionBar = R.styleable.ActionBar;
    public static final int ActionBar_height = R.styleable.ActionBar_height;
}
