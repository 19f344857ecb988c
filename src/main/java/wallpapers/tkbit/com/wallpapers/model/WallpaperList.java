/*
 * Carries a list of WallpaperItem objects in one public field, with no logic of its own.
 */
package wallpapers.tkbit.com.wallpapers.model;

import java.util.List;

public class WallpaperList {
    public List<WallpaperItem> items;
}
