/*
 * Checks the wallpaper catalogue screen, LibWallpapersActivity, against the local stub server and
 * the wallpaper database. A first visit fetches the album from the server, stores its wallpapers
 * and sets the "wallpaper_recomend" flag; later visits show the stored rows without a server. The
 * tests also cover a failed fetch that is retried, a set flag over an empty database, a pending
 * version update that refetches and then clears, and the screen shown when there is no network.
 * The stub server's try block bounds when the server can answer.
 */
package wallpapers.tkbit.com.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.telvero.lockscreen.StubServer;
import com.telvero.lockscreen.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import wallpapers.tkbit.com.wallpapers.activity.LibWallpapersActivity;
import wallpapers.tkbit.com.wallpapers.activity.SelectWallpaperModeActivity;
import wallpapers.tkbit.com.wallpapers.activity.WallpaperLocalActivity;
import wallpapers.tkbit.com.wallpapers.db.WallpaperDatabase;
import wallpapers.tkbit.com.wallpapers.model.WallpaperItem;
import wallpapers.tkbit.com.wallpapers.util.ApiConfig;
import wallpapers.tkbit.com.wallpapers.util.WallpaperSettings;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    Context context;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        context = RuntimeEnvironment.getApplication();
    }

    static Intent next() {
        // Gives the next activity intent the shadow application saw started, or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void loadsTheAlbumFromTheServerSavesItAndShowsItAgainFromTheDatabase() throws Exception {
        try (StubServer ignored = new StubServer()) {
            final LibWallpapersActivity activity = Robolectric.setupActivity(LibWallpapersActivity.class);
            // The flag turns true once the album has been loaded, so waiting on it waits for the
            // fetch and save.
            TestSupport.await(() -> WallpaperSettings.getInstance(context).getValue("wallpaper_recomend", false));
        }
        // The server is closed here, so the three wallpapers come from the database.
        assertEquals(3, WallpaperDatabase.getInstance(context).getAllWallpapers().size());

        // This second visit has no server, so its list can only be filled from the database.
        ActivityController<LibWallpapersActivity> again = Robolectric.buildActivity(LibWallpapersActivity.class).setup();
        ExpandableListView list = (ExpandableListView) again.get().findViewById(R.id.expandListview);
        assertEquals(View.VISIBLE, list.getVisibility());
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Group 0 has a single row, whose first child is clicked below.
        assertEquals(1, adapter.getChildrenCount(0));

        LinearLayout row = (LinearLayout) adapter.getChildView(0, 0, false, null, list);
        row.getChildAt(0).performClick();
        Intent mode = next();
        assertEquals(SelectWallpaperModeActivity.class.getName(), mode.getComponent().getClassName());
        WallpaperItem item = mode.getParcelableExtra("EXTRA_WALLPAPER");
        // The wallpaper passed on has a full-size url equal to its thumbnail url with "thumb"
        // removed.
        assertEquals(item.url, item.thumbnail.replace("thumb", ""));

        again.get().findViewById(R.id.imbLocalWallpaper).performClick();
        assertEquals(WallpaperLocalActivity.class.getName(), next().getComponent().getClassName());

        ((Spinner) again.get().findViewById(R.id.spinnerApp)).setSelection(1);
        // The spinner's selection callback comes through the main looper, so the looper is drained
        // before the store intent is read.
        TestSupport.await(() -> true);
        // Selection 1 opens a market link for that package.
        assertEquals("market://details?id=com.example.hero.wallpapers", next().getDataString());
    }

    @Test
    public void anAlbumThatFailedIsFetchedOnTheNextVisit() throws Exception {
        try (StubServer server = new StubServer()) {
            // Requests go under /down first, and the screen reacts by showing the
            // network-unavailable layout.
            ApiConfig.baseUrl = "http://" + server.host + "/down";
            final LibWallpapersActivity failed = Robolectric.setupActivity(LibWallpapersActivity.class);
            TestSupport.await(() -> failed.findViewById(R.id.network_unavailable_layout).getVisibility() == View.VISIBLE);
            ApiConfig.baseUrl = "http://" + server.host;
            // With the right base URL, the next visit fetches the album that failed.
            Robolectric.setupActivity(LibWallpapersActivity.class);
            TestSupport.await(() -> WallpaperSettings.getInstance(context).getValue("wallpaper_recomend", false));
        }
        assertEquals(3, WallpaperDatabase.getInstance(context).getAllWallpapers().size());
    }

    @Test
    public void albumsFlaggedLoadedOverAnEmptyDatabaseAreFetchedAgain() throws Exception {
        // The loaded flag is set but the database is empty, so the visit must fetch again rather
        // than rely on the flag.
        WallpaperSettings.getInstance(context).setValue("wallpaper_recomend", true);
        try (StubServer ignored = new StubServer()) {
            LibWallpapersActivity activity = Robolectric.setupActivity(LibWallpapersActivity.class);
            TestSupport.await(() -> WallpaperDatabase.getInstance(context).getAllWallpapers().size() == 3);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.expandListview).getVisibility());
        }
    }

    @Test
    public void aPendingUpdateFetchesTheLoadedAlbumsAgainAndClears() throws Exception {
        final WallpaperSettings settings = WallpaperSettings.getInstance(context);
        // A stored version of 1 leads the first load to mark an update as needed.
        settings.setWallpaperVersion(1);
        try (StubServer ignored = new StubServer()) {
            Robolectric.setupActivity(LibWallpapersActivity.class);
            TestSupport.await(() -> settings.getValue("wallpaper_recomend", false));
            assertTrue(settings.isNeedUpdate());
            LibWallpapersActivity again = Robolectric.setupActivity(LibWallpapersActivity.class);
            // The second visit fetches again and clears the pending update.
            TestSupport.await(() -> !settings.isNeedUpdate());
            assertEquals(View.VISIBLE, again.findViewById(R.id.expandListview).getVisibility());
        }
    }

    @Test
    public void withoutNetworkShowsTheUnavailableLayout() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // There is no active network and no server is started, so nothing is fetched.
        shadowOf(manager).setActiveNetworkInfo(null);
        LibWallpapersActivity activity = Robolectric.setupActivity(LibWallpapersActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.network_unavailable_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.expandListview).getVisibility());
    }
}
