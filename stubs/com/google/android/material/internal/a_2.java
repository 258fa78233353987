package com.google.android.material.internal;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Stand-in for the Material library's collapsing text helper: it keeps the collapsed text's
 * typeface and applies it to the text view it draws.
 */
public class a_2 {
    public final TextView view;
    public Typeface collapsedTypeface;

    public a_2(TextView view) {
        this.view = view;
    }

    // Sets the collapsed typeface; true when it changed.
    public boolean o(Typeface typeface) {
        if (collapsedTypeface == typeface) {
            return false;
        }
        collapsedTypeface = typeface;
        return true;
    }

    // Recalculates the text: applies the typeface when it differs, or always when force is set.
    public void i(boolean force) {
        if (force || view.getTypeface() != collapsedTypeface) {
            view.setTypeface(collapsedTypeface);
        }
    }
}
