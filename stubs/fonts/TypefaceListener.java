package fonts;

import android.graphics.Typeface;

/**
 * Stand-in for the Material library's font callback, told when a text appearance's typeface is
 * ready.
 */
public interface TypefaceListener {
    void apply(Typeface typeface);
}
