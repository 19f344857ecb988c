/*
 * Robolectric tests for the app grid of ToolsFragment and for AppListLoader. showTools installs
 * one package, adds the fragment to a fresh activity and lays the grid out at 480x2000, so child
 * views exist for reading labels and clicking. Each test begins from TestSupport.reset. The app
 * list comes from a StubServer while one is open, and otherwise from the bundled list.
 */
package com.selnedor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.TextView;

import com.app.res.R;
import com.selnedor.lib.data.AppListLoader;
import com.selnedor.lib.ui.ToolsFragment;
import com.telvero.lockscreen.StubServer;
import com.telvero.lockscreen.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToolsFragmentTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private GridView showTools() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        PackageInfo installed = new PackageInfo();
        // This package is installed on the shadow package manager so the grid can be checked for
        // leaving out apps that are already on the device.
        installed.packageName = "com.example.installed.clock";
        shadowOf(activity.getPackageManager()).installPackage(installed);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ToolsFragment()).commitNow();
        GridView grid = (GridView) activity.findViewById(R.id.gridViewTools);
        // Grid children exist only after a layout pass; without it getChildAt would find nothing
        // to read labels from.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 2000);
        return grid;
    }

    private static String label(GridView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.grid_item_label)).getText().toString();
    }

    @Test
    public void showsActiveNotInstalledServerAppsInPriorityOrderAndOpensTheirStorePage() throws Exception {
        try (StubServer ignored = new StubServer()) {
            GridView grid = showTools();
            // Three entries remain after filtering to active, not-installed apps, and they appear
            // in priority order.
            assertEquals(3, grid.getAdapter().getCount());
            assertEquals("Hero Wallpapers", label(grid, 0));
            assertEquals("Broken entry", label(grid, 1));
            assertEquals("Speed Booster", label(grid, 2));

            grid.getChildAt(0).findViewById(R.id.item_free_app_container).performClick();
            Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Clicking a valid entry starts a market details Uri for that entry's package.
            assertEquals("market://details?id=com.example.hero.wallpapers", store.getDataString());

            grid.getChildAt(1).findViewById(R.id.item_free_app_container).performClick();
            // The second entry's package is rejected, so a toast appears instead of a store page.
            assertEquals("Item package invalid", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void withoutServerDataShowsTheBundledList() throws Exception {
        // The loader host is pointed away from any running server, so no server data arrives and
        // the two bundled entries are shown.
        AppListLoader.host = "127.0.0.1:1";
        GridView grid = showTools();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Hero Wallpapers", label(grid, 0));
        assertEquals("Battery Saver", label(grid, 1));
    }

    @Test
    public void loaderReturnsItsFallbackWhenTheServerAnswersNotFound() throws Exception {
        try (StubServer server = new StubServer()) {
            // The fallback argument is null, so when the server answers not-found, loadApps
            // returns that null.
            assertNull(AppListLoader.loadApps(Robolectric.setupActivity(FragmentActivity.class),
                    "http://" + server.host + "/apps/data/missing.json", null, null));
        }
    }
}
