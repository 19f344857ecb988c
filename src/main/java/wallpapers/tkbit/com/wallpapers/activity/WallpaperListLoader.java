/*
 * Fetches a JSON wallpaper list over HTTP for a given name and turns each entry of its
 * "picture_list" array into a WallpaperItem. The result goes to a callback supplied by the caller.
 * The URL is ApiConfig's base URL plus "/WP/<name>.json", and AQuery delivers the response
 * asynchronously to an anonymous AjaxCallback that does the parsing. Parsing also stores the
 * response's "wallpaperVersion" in WallpaperSettings when it is not lower than the saved one. The
 * callback gets null when no JSON came back, an empty list when the array is missing or a JSON
 * error occurs, and the parsed items otherwise.
 */
package wallpapers.tkbit.com.wallpapers.activity;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.selnedor.lib.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wallpapers.tkbit.com.wallpapers.model.WallpaperItem;
import wallpapers.tkbit.com.wallpapers.util.ApiConfig;
import wallpapers.tkbit.com.wallpapers.util.WallpaperSettings;

public class WallpaperListLoader {

    /**
     * Shared instance, created by getInstance with the Context of its first caller; later calls
     * return it and ignore their Context argument.
     */
    private static WallpaperListLoader instance;
    public  interface WallpaperListCallback {
        void onLoaded(List<WallpaperItem> items);
    }
    private Context context;
    /**
     * Static, so it holds the URL built by the most recent loadWallpapers call on any instance.
     */
    private static String jsonPath = "";
    private AQuery jsonLoader;

    /**
     * Singleton instance of the loader
     */
    public static WallpaperListLoader getInstance(Context context) {
        if (instance == null) {
            instance = new WallpaperListLoader(context);
        }
        return instance;
    }
    public WallpaperListLoader(Context context) {
        this.context = context;
        jsonLoader = new AQuery(context);
    }

    /**
     * Returns at once; the listener is invoked later from AQuery's callback. Example: name
     * "nature" requests base URL + "/WP/nature.json".
     */
    public void loadWallpapers(final WallpaperListCallback listener,String name) {
        jsonPath = ApiConfig.getBaseUrl() + "/WP/" + name + ".json";
        AppLogger.debug("LOAD WALL "+jsonPath);
        jsonLoader.ajax(jsonPath, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String id, JSONObject response, AjaxStatus error) {
                parseResponse(id, response, error);
            }

            public void parseResponse(String requestId, JSONObject response, AjaxStatus error) {
                if (response != null) {
                    try {
                        JSONArray json_list = response.optJSONArray("picture_list");
                        // optInt yields 0 when the key is absent, and the >= test stores the value
                        // whenever it equals or exceeds the saved version.
                        int currentWallpaperVersion = response.optInt("wallpaperVersion");
                        if (currentWallpaperVersion >= WallpaperSettings.getInstance(null).getWallpaperVersion()) {
                            WallpaperSettings.getInstance(null).setWallpaperVersion(currentWallpaperVersion);
                            AppLogger.log("Save Wallpaper Version in version list json");
                        }

                        if (json_list != null) {
                            List<WallpaperItem> items = new ArrayList<WallpaperItem>();
                            for (int index = 0; index < json_list.length(); index++) {
                                JSONObject wallpaper = json_list.getJSONObject(index);
                                WallpaperItem item = new WallpaperItem();
                                item.setUrl(wallpaper.getString("url"));
                                // The id is the url's String hashCode widened to long through its
                                // decimal text, so equal urls always get equal ids.
                                item.setItemId(Long.parseLong("" + item.url.hashCode()));
                                item.setThumbnail("");
                                item.setSavedPath("");
                                // The DAO binds tags as a NOT NULL column, so it must be set.
                                item.setTags(wallpaper.optString("tags", ""));
                                item.setChecked(0);
                                // Thumbnail falls back to the full image url when no thumbnail_url
                                // is given, replacing the empty value set above.
                                if (wallpaper.has("thumbnail_url")) {
                                    item.thumbnail = wallpaper.getString("thumbnail_url");
                                } else {
                                    item.thumbnail = wallpaper.getString("url");
                                }
                                items.add(item);
                            }
                            listener.onLoaded(items);
                            // Returning here skips the empty-list fallback, so the full list is
                            // delivered only after every entry parsed.
                            return;
                        }
                    } catch (JSONException e) {
                        AppLogger.log(e);
                    }
                    // Reached when picture_list is missing or any entry throws JSONException (for
                    // example one without "url"), so one bad entry discards the whole list.
                    listener.onLoaded(new ArrayList<WallpaperItem>());
                } else {
                    // null tells the listener that no JSON object came back at all, unlike the
                    // empty list above.
                    listener.onLoaded(null);
                }
            }
        });
    }
}
