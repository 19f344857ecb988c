/*
 * Keeps downloaded wallpapers as url-to-local-path pairs in one preferences file, and the selected
 * local paths as a string set in a second file. put and remove go through a lazily created editor,
 * which commit writes and then drops. getWallpapers merges both files into one list with the
 * built-in "wall1" entry first and an empty-path entry last. addLocalWallpaper deselects every
 * listed wallpaper's path, selects the new file and makes it current in WallpaperSettings.
 */
package wallpapers.tkbit.com.wallpapers.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.selnedor.lib.AppLogger;
import wallpapers.tkbit.com.wallpapers.model.WallpaperItem;

public class WallpaperPrefs {
	private final Context context;
	private final SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public WallpaperPrefs(final Context context) {
		this.context = context;
		preferences = this.context.getSharedPreferences("com.telvero.locker.prefs.walls", Context.MODE_PRIVATE);
	}

	/**
	 * Created on first use and reused until commit clears it.
	 */
	SharedPreferences.Editor getEditor() {
		if (editor == null) {
			editor = preferences.edit();
		}
		return editor;
	}

	/**
	 * Dropping the editor means the next edit starts from a fresh one.
	 */
	public void commit() {
		commitEditor(getEditor());
		editor = null;
	}

	@SuppressLint("NewApi")
	public static void commitEditor(final SharedPreferences.Editor editor) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			editor.commit();
		} else {
			editor.apply();
		}
	}

	public void put(final String url, final String name) {
		getEditor().putString(url, name);
		commit();
	}

	public void remove(final String url) {
		getEditor().remove(url);
		commit();
	}

	public boolean contains(final String url) {
		return preferences.contains(url);
	}

	public String getString(final String url) {
		// A missing url gives "", never null.
		return preferences.getString(url, "");
	}


	/**
	 * A null file is ignored. Each removeLocalWallpaper call reads the set anew, and apply updates
	 * memory at once, so each later read sees the earlier removals before the new file is added.
	 */
	public void addLocalWallpaper(final String file) {
		final SharedPreferences selectedPrefs = context.getSharedPreferences("PREF_FILE_WALLS_SELECTED", Context.MODE_PRIVATE);
		if (file != null) {
			List<WallpaperItem> wallpapers = getWallpapers();
			for (int i = 0; i < wallpapers.size(); i++) {
				removeLocalWallpaper(getString(wallpapers.get(i).url));
			}
			Set<String> currentWallpaperLocal = selectedPrefs.getStringSet("KEY_CURRENT_WALLPAPER_LOCAL", null);
			if (currentWallpaperLocal == null) {
				currentWallpaperLocal = new HashSet<>();
				// When no set is stored yet, "wall1" stays selected only if no current wallpaper
				// is set.
				if (WallpaperSettings.getInstance(context).getCurrentWallpaper() == null) {
					currentWallpaperLocal.add("wall1");
				}
			} else {
				// The preferences' own set must not be changed, or the write may be skipped.
				currentWallpaperLocal = new HashSet<>(currentWallpaperLocal);
			}
			AppLogger.log("FILE ADD " + file);
			currentWallpaperLocal.add(file);
			selectedPrefs.edit().putStringSet("KEY_CURRENT_WALLPAPER_LOCAL", currentWallpaperLocal).apply();
			WallpaperSettings.getInstance(context).setCurrentWallpaper(file);
		}
	}

	public void removeLocalWallpaper(final String file) {
		final SharedPreferences selectedPrefs = context.getSharedPreferences("PREF_FILE_WALLS_SELECTED", Context.MODE_PRIVATE);
		if (file != null) {
			Set<String> currentWallpaperLocal = selectedPrefs.getStringSet("KEY_CURRENT_WALLPAPER_LOCAL", null);
			if (currentWallpaperLocal == null) {
				currentWallpaperLocal = new HashSet<>();
				currentWallpaperLocal.add("wall1");
			} else {
				currentWallpaperLocal = new HashSet<>(currentWallpaperLocal);
			}
			String path = file;
			if (path.startsWith("file:")) {
				path = path.substring(7, path.length());
			}
			currentWallpaperLocal.remove(path);
			selectedPrefs.edit().putStringSet("KEY_CURRENT_WALLPAPER_LOCAL", currentWallpaperLocal).apply();
			if (WallpaperSettings.getInstance(context).getCurrentWallpaper() != null && WallpaperSettings.getInstance(context).getCurrentWallpaper().equalsIgnoreCase(path)) {
			}
		}
	}

	/**
	 * Returns null when nothing has been stored. The returned set belongs to the preferences, so
	 * callers copy it before changing it.
	 */
	public Set<String> getSelectedSet() {
		SharedPreferences preferences = context.getSharedPreferences(
				"PREF_FILE_WALLS_SELECTED", Context.MODE_PRIVATE);
		return preferences.getStringSet("KEY_CURRENT_WALLPAPER_LOCAL", null);
	}

	public List<WallpaperItem> getWallpapers() {
		Map<String, ?> stringStringMap = preferences.getAll();

		List<WallpaperItem> list = new ArrayList<>();
		Iterator<?> it = stringStringMap.entrySet().iterator();
		WallpaperItem item;
		Map.Entry<String, String> pair;
		Set<String> currentWallpaperLocal = getSelectedSet();
		while (it.hasNext()) {
			item = new WallpaperItem();
			pair = (Map.Entry<String, String>)it.next();
			item.url = pair.getKey();
			item.savedPath = "file://"+(pair.getValue());
			if(currentWallpaperLocal!= null && currentWallpaperLocal.contains(pair.getValue())){
				item.checked = true;
			}
			list.add(item);
		}

		item = new WallpaperItem();
		item.savedPath = "wall1";
		// With no stored selection, "wall1" counts as checked by default.
		if(currentWallpaperLocal==null || currentWallpaperLocal.contains(item.savedPath)){
			item.checked = true;
		}

		list.add(0,item);



		item = new WallpaperItem();
		// This last entry has an empty path and is never checked.
		item.savedPath = ""; //added item
		item.checked = false;
		list.add(list.size(),item);

		return list;
	}
}
