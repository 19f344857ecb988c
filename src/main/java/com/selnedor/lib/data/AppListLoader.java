/*
 * loadApps fetches a URL on the calling thread, reads the body as UTF-8 through readAll, and turns
 * it into AppItem objects with parseApps; AssetJsonLoader reuses the last two for the bundled
 * copy. Every failure ends in the caller's fallback, so the result may be null. loadApps also
 * records the application context for InstalledAppChecker, which cannot answer before the first
 * call.
 */
package com.selnedor.lib.data;

import android.content.Context;

import com.nostra13.universalimageloader.utils.IoUtils;
import com.selnedor.lib.AppLogger;
import com.selnedor.lib.model.AppItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fetches the app-exchange list. The address parts are settings: AdConfig joins scheme,
 * separator, host and folder into the server's base directory, and ConfigKey joins the key parts.
 */
public class AppListLoader {
    public static String scheme = "http:";
    public static String separator = "/";
    public static String host = "localhost:8000";
    public static String folder = "apps";

    public static String keyStart = "lock";
    public static String keySuffix = "_";
    public static String keyMiddle = "screen";
    public static String keyEnd = "key";

    /**
     * Reads the JSON at url and returns its apps. Any failure returns fallback, which may be null.
     * Headers, when given, are sent with the request.
     */
    public static List<AppItem> loadApps(Context context, String url, Map<String, String> headers,
                                         List<AppItem> fallback) {
        // Set before the request, so the checker gets a context even when the fetch fails.
        InstalledAppChecker.context = context.getApplicationContext();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Each timeout is 5000 ms, so a dead server can block the caller for about five
            // seconds per phase.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Any status other than 200 returns fallback without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return fallback;
            }
            return parseApps(readAll(connection.getInputStream()));
        } catch (Exception e) {
            AppLogger.logError(e);
            return fallback;
        } finally {
            if (connection != null) {
                // Runs on every path, including the early returns.
                connection.disconnect();
            }
        }
    }

    public static String readAll(InputStream input) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // With a null listener the whole stream is copied with no progress callback.
            IoUtils.copyStream(input, out, null);
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when copying or decoding fails, so callers must not reuse
            // it.
            input.close();
        }
    }

    /**
     * The list is the "apps" array of the JSON object; an entry without a name is skipped.
     */
    public static List<AppItem> parseApps(String json) throws JSONException {
        // Throws JSONException when the text is not an object or has no "apps" array; loadApps
        // turns that into fallback, and AssetJsonLoader turns it into null.
        JSONArray apps = new JSONObject(json).getJSONArray("apps");
        List<AppItem> items = new ArrayList<>();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            if (app.has("name")) {
                // Missing optional fields become "" and a missing priority becomes 0, so
                // {"name":"A"} gives package "", icon "", status "" and priority 0.
                items.add(new AppItem(app.getString("name"), app.optString("package", ""),
                        app.optString("icon", ""), app.optString("status", ""), app.optInt("priority")));
            }
        }
        return items;
    }
}
