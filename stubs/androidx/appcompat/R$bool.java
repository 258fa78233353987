package androidx.appcompat;

import com.wellania.alarmguard.R;

/**
 * Stand-in for the AppCompat library's R.bool: the ids of the app's own copies
 * (res/values/appcompat.xml, res/values-port/appcompat.xml).
 */
public final class R$bool {
    public static final int abc_action_bar_embed_tabs = R.bool.abc_action_bar_embed_tabs;
}
