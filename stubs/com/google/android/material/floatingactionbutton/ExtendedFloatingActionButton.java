package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.widget.Button;

/**
 * Stand-in for the Material library's ExtendedFloatingActionButton: its collapsed size and
 * padding, computed from its padding and icon size as the library does.
 */
public class ExtendedFloatingActionButton extends Button {
    // The icon's size in pixels (24dp by default).
    public int iconSize;

    public ExtendedFloatingActionButton(Context context) {
        super(context);
        iconSize = Math.round(24 * context.getResources().getDisplayMetrics().density);
    }

    // The collapsed button is the icon with the smaller of its side paddings on each side.
    public int getCollapsedSize() {
        return Math.min(getPaddingStart(), getPaddingEnd()) * 2 + iconSize;
    }

    public int getCollapsedPadding() {
        return (getCollapsedSize() - iconSize) / 2;
    }
}
