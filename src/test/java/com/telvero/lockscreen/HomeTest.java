/*
 * Robolectric tests for the home flow around MainScreenActivity: the one-time intro, the
 * permission-check screen, keeping the menu and pager in sync, the back-press dialogs, the tiles
 * and service switch on the lock tab, and the booster shortcut from ToggleActivity. Every test
 * resets shared state through TestSupport and runs against a StubServer opened in setUp and closed
 * in tearDown. Started activities are consumed one at a time through next, so the order of checks
 * matters and earlier intents are cleared where a test restarts the screen.
 */
package com.telvero.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.selnedor.lib.config.Prefs;
import com.telvero.lockscreen.activity.MainScreenActivity;
import com.telvero.lockscreen.activity.NewPasscodeSettingActivity;
import com.telvero.lockscreen.activity.SetPinPasscodeActivity;
import com.telvero.lockscreen.activity.SetStyleActivity;
import com.telvero.lockscreen.activity.SettingsActivity;
import com.telvero.lockscreen.activity.ToggleActivity;
import com.telvero.lockscreen.activity.appintro.AppIntroActivity;
import com.telvero.lockscreen.activity.appintro.PermissionCheckActivity;
import com.telvero.lockscreen.adapter.MainPagerAdapter;
import com.telvero.lockscreen.fontsettings.SettingsFragment;
import com.telvero.lockscreen.services.LockscreenServiceStart;
import com.telvero.lockscreen.utils.LockscreenSettings;
import com.telvero.ram.booster.RamBoosterLoadingActivity;

import ironman.lockscreen.keypad.passcode.image.wallpaper.superheroes.robert.downey.jr.superheroes.infinity.war.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import wallpapers.tkbit.com.wallpapers.activity.LibWallpapersActivity;
import wallpapers.tkbit.com.wallpapers.activity.WallpaperLocalActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    Application app;
    /**
     * Replaced for each test in setUp and closed in tearDown.
     */
    StubServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        server = new StubServer();
    }

    @After
    public void tearDown() {
        // Closing in tearDown frees the server even when a test fails partway.
        server.close();
    }

    private String next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Explicit intents are reported by class name and implicit ones by action. Null means
        // nothing further was started.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    private void grantAll() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Storage and phone-state permissions plus overlay drawing are granted together, the set
        // after which the permission screen counts as done.
        ShadowSettings.setCanDrawOverlays(true);
    }

    private <T extends Fragment> View page(MainScreenActivity activity, Class<T> type) {
        // Pager pages live as fragments in the support fragment manager, so a page is found by its
        // fragment type. A page that is not present fails the test.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type + " not shown");
    }

    @Test
    public void firstLaunchShowsTheIntroOnceThenPermissionsUntilGranted() {
        // Fresh preferences have no intro flag, so the main screen forwards to AppIntroActivity.
        Robolectric.setupActivity(MainScreenActivity.class);
        assertEquals(AppIntroActivity.class.getName(), next());
        AppIntroActivity intro = Robolectric.setupActivity(AppIntroActivity.class);
        // Three taps on next step through the intro and finish it. Finishing also stores AppIntro
        // as false in MY_PREFS.
        for (int i = 0; i < 3; i++) {
            intro.findViewById(R.id.introNext).performClick();
        }
        assertTrue(intro.isFinishing());
        assertFalse(app.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE).getBoolean("AppIntro", true));

        // Clearing earlier intents lets next read only what this second launch starts.
        shadowOf(app).clearNextStartedActivities();
        Robolectric.setupActivity(MainScreenActivity.class);
        assertEquals(PermissionCheckActivity.class.getName(), next());
        ActivityController<PermissionCheckActivity> check = Robolectric.buildActivity(PermissionCheckActivity.class).setup();
        check.get().findViewById(R.id.btnStoragePermission).performClick();
        // The storage button requests two permissions in one request, and the screen stays open
        // until they are granted.
        assertEquals(2, shadowOf(check.get()).getLastRequestedPermission().requestedPermissions.length);
        assertFalse(check.get().isFinishing());
        grantAll();
        // Pausing and resuming makes the screen check its grants again, and now it finishes.
        check.pause().resume();
        assertTrue(check.get().isFinishing());

        shadowOf(app).clearNextStartedActivities();
        Robolectric.setupActivity(MainScreenActivity.class);
        // With everything granted, the main screen no longer routes to the permission check.
        assertFalse(PermissionCheckActivity.class.getName().equals(next()));
    }

    @Test
    public void tabsFollowTheMenuBackShowsRateThenExitAndASetWallpaperRefreshesAdsOnce() {
        // Marking the intro as seen and granting everything lets the main screen itself be tested.
        app.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE).edit().putBoolean("AppIntro", false).commit();
        grantAll();
        ActivityController<MainScreenActivity> controller = Robolectric.buildActivity(MainScreenActivity.class).setup();
        MainScreenActivity activity = controller.get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The pager starts on index 1, the page that matches the lock-style menu item.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.menuLockStyle).isSelected());

        activity.findViewById(R.id.menuTools).performClick();
        // Idling the main looper lets queued main-thread work run before the pager index is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.menuTools).isSelected());
        // The selected menu item's title takes the blue menu title colour.
        assertEquals(app.getResources().getColor(R.color.menu_title_blue), ((TextView) activity.findViewById(R.id.tvMenuTools)).getCurrentTextColor());
        activity.findViewById(R.id.menuWallpaper).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        // Switching to the wallpaper page clears the selection on the tools item.
        assertFalse(activity.findViewById(R.id.menuTools).isSelected());

        // The wallpapers page holds the online and local buttons, each of which starts its own
        // activity.
        View wallpapers = page(activity, MainPagerAdapter.WallpapersPage.class);
        wallpapers.findViewById(R.id.btnOnlineWallpapers).performClick();
        assertEquals(LibWallpapersActivity.class.getName(), next());
        wallpapers.findViewById(R.id.btnLocalWallpapers).performClick();
        assertEquals(WallpaperLocalActivity.class.getName(), next());

        // The first back press shows the rate dialog; only the second shows the exit dialog.
        activity.onBackPressed();
        assertEquals(app.getString(R.string.header_rate_app), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.title_exitApp), shadowOf(exit).getTitle().toString());
        // Confirming the exit dialog finishes the activity once the looper has run.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // The set-wallpaper flag is consumed on resume: it is cleared, so the ads refresh happens
        // only once per set.
        Prefs.getInstance(app).setSetWallpaper(true);
        controller.pause().resume();
        assertFalse(Prefs.getInstance(app).isSetWallpaper());
    }

    @Test
    public void lockTabSwitchesTheServiceOpensEachTileAndAsksForMissingAccess() {
        app.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE).edit().putBoolean("AppIntro", false).commit();
        // Permissions are not granted in this test, so opening the screen also raises the
        // missing-access dialog.
        MainScreenActivity activity = Robolectric.setupActivity(MainScreenActivity.class);
        // Opening the main screen starts the lockscreen starter service.
        assertEquals(LockscreenServiceStart.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        AlertDialog permissions = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You need to grant access to Call Phone, Write Storage", shadowOf(permissions).getMessage().toString());
        // More than one dialog is shown at start; only the latest is inspected.
        assertTrue(ShadowAlertDialog.getShownDialogs().size() >= 2);

        View tab = page(activity, SettingsFragment.class);
        ((SwitchCompat) tab.findViewById(R.id.switchEnable)).setChecked(false);
        assertFalse(LockscreenSettings.getInstance(app).isLockscreenActive());
        // Unchecking the switch stores the lock as inactive and stops the same starter service.
        assertEquals(LockscreenServiceStart.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        shadowOf(app).clearNextStartedActivities();
        // Tiles and expected targets pair by index. The last two tiles are matched by action, a
        // view intent and a chooser, because they name no component.
        int[] tiles = {R.id.lout_wallpaper, R.id.lout_lock_settings, R.id.lout_passcode, R.id.lout_lockStyle, R.id.lout_booster, R.id.lout_privacy, R.id.lout_recommend};
        String[] opened = {LibWallpapersActivity.class.getName(), SettingsActivity.class.getName(), NewPasscodeSettingActivity.class.getName(),
                SetStyleActivity.class.getName(), RamBoosterLoadingActivity.class.getName(), Intent.ACTION_VIEW, Intent.ACTION_CHOOSER};
        for (int i = 0; i < tiles.length; i++) {
            tab.findViewById(tiles[i]).performClick();
            assertEquals(opened[i], next());
        }
        // With a PIN type stored, the passcode tile opens PIN entry in confirm mode instead of the
        // new-passcode settings.
        LockscreenSettings.getInstance(app).setPasscodeType("Pin");
        tab.findViewById(R.id.lout_passcode).performClick();
        Intent confirm = shadowOf(app).getNextStartedActivity();
        assertEquals(SetPinPasscodeActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("Yes", confirm.getStringExtra("Confirm"));
        // The rate tile shows the same rate dialog that a back press shows.
        tab.findViewById(R.id.lout_rate).performClick();
        assertEquals(app.getString(R.string.header_rate_app), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void toggleActivitySendsTheBoosterShortcutOnce() {
        grantAll();
        Robolectric.setupActivity(ToggleActivity.class);
        // The activity is launched twice, but exactly one shortcut broadcast may result, so the
        // second launch must not send it again.
        Robolectric.setupActivity(ToggleActivity.class);
        int shortcuts = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Only install-shortcut broadcasts are counted, and each one must carry the booster
            // label as its name.
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
                shortcuts++;
                assertEquals(app.getString(R.string.booster_label), intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
            }
        }
        assertEquals(1, shortcuts);
    }
}
