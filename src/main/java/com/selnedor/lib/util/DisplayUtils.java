/*
 * Thin wrappers over platform conversions that take their display metrics and theme from the given
 * context.
 */
package com.selnedor.lib.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

/**
 * Unit and colour helpers. Store links and the network check live in the wallpaper library's
 * AppUtils.
 */
public class DisplayUtils {
    public static float dpToPx(Context context, float dp) {
        // Scales by screen density: 16 dp at density 2.0 gives 32.0 px, and the result is not
        // rounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int getColor(Context context, int colorId) {
        // ContextCompat picks the right platform call for the device's API level.
        return ContextCompat.getColor(context, colorId);
    }
}
