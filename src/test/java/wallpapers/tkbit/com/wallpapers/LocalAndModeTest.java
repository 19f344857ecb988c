/*
 * Tests the local wallpaper list and the mode chooser. The list test stores one download in
 * WallpaperPrefs, then uses the cells of the list's single row to open it, add a photo through the
 * system picker, and delete it with its file. The mode tests check that
 * SelectWallpaperModeActivity passes its source on unchanged: llWpFixed leads to the crop and
 * llWpScroll to the preview. They also check that it accepts a path as text and finishes when it
 * has no source.
 */
package wallpapers.tkbit.com.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.telvero.lockscreen.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import wallpapers.tkbit.com.wallpapers.activity.CropWallpaperActivity;
import wallpapers.tkbit.com.wallpapers.activity.SelectWallpaperModeActivity;
import wallpapers.tkbit.com.wallpapers.activity.WallpaperLocalActivity;
import wallpapers.tkbit.com.wallpapers.activity.WallpaperPreviewActivity;
import wallpapers.tkbit.com.wallpapers.model.WallpaperItem;
import wallpapers.tkbit.com.wallpapers.util.WallpaperPrefs;
import wallpapers.tkbit.com.wallpapers.view.ui.WallpaperItemLayout;

@RunWith(RobolectricTestRunner.class)
public class LocalAndModeTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Pops one recorded start from the application shadow, or returns null if none is left.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Builds the first row of the first group afresh from the adapter's current data (no view to
     * reuse). Its children are WallpaperItemLayout cells, and index picks one of them.
     */
    static WallpaperItemLayout cell(ExpandableListView list, int index) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        LinearLayout row = (LinearLayout) adapter.getChildView(0, 0, false, null, list);
        return (WallpaperItemLayout) row.getChildAt(index);
    }

    @Test
    public void listsDownloadsAddsFromThePickerAndDeletesEntryAndFile() throws Exception {
        File file = File.createTempFile("walls_", ".jpg");
        // An empty file is enough, because only its existence is checked after the delete.
        new FileOutputStream(file).close();
        WallpaperPrefs prefs = new WallpaperPrefs(RuntimeEnvironment.getApplication());
        prefs.put("http://a/red.png", file.getAbsolutePath());
        // Marks the download as selected, in addition to being listed.
        prefs.addLocalWallpaper(file.getAbsolutePath());

        WallpaperLocalActivity activity = Robolectric.setupActivity(WallpaperLocalActivity.class);
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.listview);
        // The row holds three entries. In the order WallpaperPrefs.getWallpapers gives, these are
        // the built-in one, the download and the add cell, so cell 1 below is the download and
        // cell 2 is the add cell.
        assertEquals(3, ((java.util.List<?>) list.getExpandableListAdapter().getChild(0, 0)).size());

        // A tap on a saved wallpaper opens it and keeps it selected.
        cell(list, 1).performClick();
        Intent open = next();
        assertEquals(SelectWallpaperModeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://a/red.png", ((WallpaperItem) open.getParcelableExtra("EXTRA_WALLPAPER")).url);
        assertTrue(prefs.getSelectedSet().contains(file.getAbsolutePath()));

        cell(list, 2).performClick();
        // The add cell starts the picker for a result and does not switch screens.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/5");
        // The content Uri is never resolved here; it only has to reach the mode chooser unchanged.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent mode = next();
        assertEquals(SelectWallpaperModeActivity.class.getName(), mode.getComponent().getClassName());
        assertEquals(picked, mode.getParcelableExtra("EXTRA_LOCAL_WALLPAPER"));

        cell(list, 1).getDeleteBtn().performClick();
        // The adapter's list must shrink to two before the file and the prefs entry are checked.
        TestSupport.await(() -> ((java.util.List<?>) list.getExpandableListAdapter().getChild(0, 0)).size() == 2);
        assertFalse(file.exists());
        assertFalse(new WallpaperPrefs(activity).contains("http://a/red.png"));
    }

    /**
     * Both clicks go to one activity, so it must still take a choice after forwarding the first.
     */
    @Test
    public void modeForwardsTheSameSourceToCropOrPreview() {
        WallpaperItem item = new WallpaperItem(1, "http://a/red.png", "http://a/red.png", "", "", 0);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SelectWallpaperModeActivity.class).putExtra("EXTRA_WALLPAPER", item);
        SelectWallpaperModeActivity activity = Robolectric.buildActivity(SelectWallpaperModeActivity.class, start).setup().get();

        activity.findViewById(R.id.llWpFixed).performClick();
        Intent crop = next();
        assertEquals(CropWallpaperActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("http://a/red.png", ((WallpaperItem) crop.getParcelableExtra("EXTRA_WALLPAPER")).url);

        activity.findViewById(R.id.llWpScroll).performClick();
        Intent preview = next();
        assertEquals(WallpaperPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The extra defaults to false here, so only the activity can set it to true for the scroll
        // choice.
        assertTrue(preview.getBooleanExtra("WALLPAPER_MODE", false));
        assertEquals("http://a/red.png", ((WallpaperItem) preview.getParcelableExtra("EXTRA_WALLPAPER")).url);
    }

    @Test
    public void modeForwardsALocalPathGivenAsText() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SelectWallpaperModeActivity.class).putExtra("EXTRA_LOCAL_WALLPAPER", "/walls/one.jpg");
        SelectWallpaperModeActivity activity = Robolectric.buildActivity(SelectWallpaperModeActivity.class, start).setup().get();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.llWpFixed).performClick();
        // A source given as text is forwarded as text, not turned into a Uri.
        assertEquals("/walls/one.jpg", next().getStringExtra("EXTRA_LOCAL_WALLPAPER"));
    }

    @Test
    public void modeWithoutASourceCloses() {
        // With no extras at all, the chooser closes itself straight away.
        assertTrue(Robolectric.setupActivity(SelectWallpaperModeActivity.class).isFinishing());
    }
}
