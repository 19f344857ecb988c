/*
 * Tests three stores directly, with no activity. WallpaperDatabase saves and returns items,
 * replacing any with the same id. WallpaperPrefs builds the local list and its selection, and the
 * selection's preferences file is read from disk to see what was kept. WallpaperSettings raises an
 * update flag when the catalogue version changes.
 */
package wallpapers.tkbit.com.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.telvero.lockscreen.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import wallpapers.tkbit.com.wallpapers.db.WallpaperDatabase;
import wallpapers.tkbit.com.wallpapers.model.WallpaperItem;
import wallpapers.tkbit.com.wallpapers.util.WallpaperPrefs;
import wallpapers.tkbit.com.wallpapers.util.WallpaperSettings;

@RunWith(RobolectricTestRunner.class)
public class WallpaperDataTest {
    Context context;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * The thumbnail is the URL plus "?thumb", so a swapped column would show in the assertions.
     */
    static WallpaperItem item(long id, String url) {
        return new WallpaperItem(id, url, url + "?thumb", "", "tag", 1);
    }

    @Test
    public void savedWallpapersComeBackFromTheDatabaseAndSavingAgainReplaces() {
        WallpaperDatabase db = WallpaperDatabase.getInstance(context);
        // The second save reuses id 7. Two rows remain, and row 0 (id 7) must carry the new URL
        // and thumbnail, not the old ones.
        db.saveWallpapers(Arrays.asList(item(7, "http://a/1.png"), item(8, "http://a/2.png")));
        db.saveWallpapers(Arrays.asList(item(7, "http://a/1b.png")));
        List<WallpaperItem> all = db.getAllWallpapers();
        assertEquals(2, all.size());
        assertEquals("http://a/1b.png", all.get(0).getUrl());
        assertEquals("http://a/1b.png?thumb", all.get(0).getThumbnail());
        // The second row comes back with checked set.
        assertTrue(all.get(1).checked);
    }

    @Test
    public void downloadsAreListedBetweenTheBuiltInAndTheAddCellAndSelectionFollowsAddAndRemove() throws Exception {
        WallpaperPrefs prefs = new WallpaperPrefs(context);
        prefs.put("http://a/1.png", "/sdcard/walls/one.jpg");
        List<WallpaperItem> list = prefs.getWallpapers();
        assertEquals(3, list.size());
        assertEquals("wall1", list.get(0).savedPath);
        assertTrue(list.get(0).checked);
        assertEquals("file:///sdcard/walls/one.jpg", list.get(1).savedPath);
        assertFalse(list.get(1).checked);
        assertEquals("", list.get(2).savedPath);

        prefs.addLocalWallpaper("/sdcard/walls/one.jpg");
        assertTrue(prefs.getWallpapers().get(1).checked);
        assertTrue(prefs.getSelectedSet().contains("wall1"));

        prefs.removeLocalWallpaper("file:///sdcard/walls/one.jpg");
        assertFalse(prefs.getWallpapers().get(1).checked);
        // No form of the removed path may be left in the stored selection.
        assertFalse(storedSelection().contains("one.jpg"));

        prefs.addLocalWallpaper("/sdcard/walls/two.jpg");
        assertTrue(storedSelection().contains("/sdcard/walls/two.jpg"));
    }

    /** The selection as written to its preferences file. */
    String storedSelection() throws Exception {
        // Waits for pending SharedPreferences apply() writes, so the XML on disk reflects the
        // latest edits before it is read.
        android.app.QueuedWork.waitToFinish();
        return new String(Files.readAllBytes(new File(context.getDataDir(), "shared_prefs/PREF_FILE_WALLS_SELECTED.xml").toPath()), "UTF-8");
    }

    @Test
    public void aNewerCatalogueVersionAsksForAnUpdateUntilTheSameVersionIsSeenAgain() {
        WallpaperSettings settings = WallpaperSettings.getInstance(context);
        // Setting version 1 raises no flag, 2 raises it, and setting 2 again clears it.
        settings.setWallpaperVersion(1);
        assertFalse(settings.isNeedUpdate());
        settings.setWallpaperVersion(2);
        assertTrue(settings.isNeedUpdate());
        settings.setWallpaperVersion(2);
        assertFalse(settings.isNeedUpdate());
    }
}
