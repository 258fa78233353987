package com.google.android.material.internal;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Stand-in for the Material library's CollapsingTextHelper: it keeps the collapsed text's
 * typeface and applies it to the text view it draws.
 */
public class CollapsingTextHelper {
    public final TextView view;
    public Typeface collapsedTypeface;

    public CollapsingTextHelper(TextView view) {
        this.view = view;
    }

    // Sets the collapsed typeface; true when it changed.
    public boolean setCollapsedTypefaceInternal(Typeface typeface) {
        if (collapsedTypeface == typeface) {
            return false;
        }
        collapsedTypeface = typeface;
        return true;
    }

    // Applies the typeface when it differs, or always when forceRecalculate is set.
    public void recalculate(boolean forceRecalculate) {
        if (forceRecalculate || view.getTypeface() != collapsedTypeface) {
            view.setTypeface(collapsedTypeface);
        }
    }
}
