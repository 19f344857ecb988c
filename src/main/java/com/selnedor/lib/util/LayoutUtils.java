/*
 * A one-shot helper for a root drawn behind the status bar; the left, right and bottom padding are
 * kept.
 */
package com.selnedor.lib.util;

import android.view.View;

/**
 * Pads a full-screen root so its content starts below the status bar, plus extra pixels.
 */
public class LayoutUtils {
    public static void setupRootLayout(View root, int extraTop) {
        if (root == null) {
            return;
        }
        int statusBar = 0;
        // getIdentifier returns 0 when the platform has no such dimension, which leaves the status
        // bar height at 0.
        int id = root.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            statusBar = root.getResources().getDimensionPixelSize(id);
        }
        // Replaces the top padding instead of adding to it: a 63 px status bar and extraTop 10
        // give 73 px whatever was set before, so calling it twice gives the same result.
        root.setPadding(root.getPaddingLeft(), statusBar + extraTop, root.getPaddingRight(),
                root.getPaddingBottom());
    }
}
