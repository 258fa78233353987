package androidx.appcompat;

/**
 * Stand-in for the AppCompat library's R: the ids of the app's own copies of its resources
 * (res/values/appcompat.xml, res/values-port/appcompat.xml).
 */
public final class R {
    public static final class attr {
        public static final int actionBarStyle = com.wellania.alarmguard.R.attr.actionBarStyle;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = com.wellania.alarmguard.R.bool.abc_action_bar_embed_tabs;
    }

    public static final class dimen {
        public static final int abc_action_bar_stacked_max_height =
                com.wellania.alarmguard.R.dimen.abc_action_bar_stacked_max_height;
    }

    public static final class styleable {
        public static final int[] ActionBar = com.wellania.alarmguard.R.styleable.ActionBar;
        public static final int ActionBar_height = com.wellania.alarmguard.R.styleable.ActionBar_height;
    }
}
