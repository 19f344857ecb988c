/*
 * Builds a string by concatenating AppListLoader's key parts in order: start, suffix, suffix,
 * middle, suffix, end, suffix.
 */
package wallpapers.tkbit.com.wallpapers.util;

import com.selnedor.lib.data.AppListLoader;

public class ConfigKey {

	public static String buildKey() {
		String key = "";
		key = key + AppListLoader.keyStart + AppListLoader.keySuffix;
		key = key + AppListLoader.keySuffix;
		key = key + AppListLoader.keyMiddle + AppListLoader.keySuffix;

		key = key + AppListLoader.keyEnd + AppListLoader.keySuffix;

		return key;

	}
}
