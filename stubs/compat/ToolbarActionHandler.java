package compat;

import android.view.Window;

import androidx.appcompat.widget.Toolbar;

/**
 * Stand-in for the AppCompat library's ToolbarActionBar: an action bar drawn by a Toolbar (held
 * through its wrapper) that reports to the window callback.
 */
public class ToolbarActionHandler {
    public final Wrapper wrapper;
    public final Window.Callback windowCallback;

    public ToolbarActionHandler(Toolbar toolbar, Window.Callback windowCallback) {
        this.wrapper = new Wrapper(toolbar);
        this.windowCallback = windowCallback;
    }

    // Stands in for ToolbarWidgetWrapper, which holds the toolbar.
    public static class Wrapper {
        public final Toolbar toolbar;

        public Wrapper(Toolbar toolbar) {
            this.toolbar = toolbar;
        }
    }
}
