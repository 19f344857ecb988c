/*
 * Holds the server root as a public static field, so assigning baseUrl changes every later
 * getBaseUrl result.
 */
package wallpapers.tkbit.com.wallpapers.util;

/**
 * Address of the wallpaper server, a setting: albums are read from baseUrl + "/WP/".
 */
public class ApiConfig {
    public static String baseUrl = "http://localhost:8000";

    public static String getBaseUrl() {
        return baseUrl;
    }
}
