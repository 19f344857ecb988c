/*
 * Keeps the view's current typeface family and swaps only the style; a null current typeface falls
 * back to the default family.
 */
package com.selnedor.lib.util;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Applies a Typeface style (0 normal, 1 bold, 2 italic, 3 bold italic) to a view's font.
 */
public class FontUtils {
    public static void applyFont(TextView textView, int style) {
        textView.setTypeface(Typeface.create(textView.getTypeface(), style));
    }
}
