/*
 * Holds shared constants: the colour strings for ColorAdapter, whose entry 0 stands for the picker
 * cell and is never shown as a colour, a dialog id, and the built-in lock backgrounds with their
 * blurred versions. wallpaperIds and blurWallpaperIds must keep the same length and order.
 */
package com.telvero.lockscreen.utils;

import ironman.lockscreen.keypad.passcode.image.wallpaper.superheroes.robert.downey.jr.superheroes.infinity.war.R;

/**
 * Text colours of the colour grid (entry 0 is the picker cell) and the built-in lock
 * backgrounds with their blurred twins, index for index.
 */
public class ColorPalette {
    public static final String[] colors = {"#FFFFFF", "#FFFFFF", "#000000", "#F44336", "#E91E63",
            "#9C27B0", "#3F51B5", "#2196F3", "#4CAF50", "#FFEB3B", "#FF9800", "#795548"};
    public static final int colorPickerDialogId = 1001;
    public static final int[] wallpaperIds = {R.drawable.lock_bg_1, R.drawable.lock_bg_2, R.drawable.lock_bg_3};
    public static final int[] blurWallpaperIds = {R.drawable.lock_bg_1_blur, R.drawable.lock_bg_2_blur, R.drawable.lock_bg_3_blur};
}
