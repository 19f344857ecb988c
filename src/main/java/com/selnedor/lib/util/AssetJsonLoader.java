/*
 * Parses an asset file with the same code as the remote list, so the asset must hold an object
 * with an "apps" array.
 */
package com.selnedor.lib.util;

import android.content.Context;

import com.selnedor.lib.AppLogger;
import com.selnedor.lib.data.AppListLoader;
import com.selnedor.lib.model.AppItem;

import java.util.List;

/**
 * Reads the bundled copy of the app-exchange list from the assets.
 */
public class AssetJsonLoader {
    public static List<AppItem> loadApps(Context context, String fileName) {
        try {
            // readAll closes the asset stream on every path.
            return AppListLoader.parseApps(AppListLoader.readAll(context.getAssets().open(fileName)));
        } catch (Exception e) {
            // A missing file or bad JSON is logged and reported as null, not as an empty list.
            AppLogger.logError(e);
            return null;
        }
    }
}
