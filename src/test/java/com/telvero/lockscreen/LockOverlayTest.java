/*
 * Robolectric tests for the window overlay of LockscreenService: a clock face styled from stored
 * settings, the unlock page for no passcode, a PIN and a pattern, and taking the overlay down
 * during a ringing call. lock creates the service and lays its single window view out at 480x800.
 * toUnlockPage jumps to page 0 and lays out again so touch and click targets have real sizes.
 * Results are read back as LOCKED or OPEN from LockscreenSettings.
 */
package com.telvero.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.telvero.lockscreen.adapter.CustomViewPager;
import com.telvero.lockscreen.services.LockscreenService;
import com.telvero.lockscreen.utils.LockscreenSettings;
import com.telvero.lockscreen.utils.view.CustomDigitalClock;
import com.telvero.lockscreen.utils.view.PatternView;
import com.telvero.lockscreen.utils.view.PinInputView;

import ironman.lockscreen.keypad.passcode.image.wallpaper.superheroes.robert.downey.jr.superheroes.infinity.war.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockOverlayTest {
    Application app;
    LockscreenSettings settings;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        settings = LockscreenSettings.getInstance(app);
        // Phone-state permission lets the service listen for call state changes, which the
        // ringing-call test depends on.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
    }

    private List<View> windowViews() {
        // The shadow window manager lists views added as windows; the lock overlay is the only
        // one, at index 0.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** Starts the service, with the phone idle, and waits until its pager has both pages laid out. */
    private ServiceController<LockscreenService> lock() throws Exception {
        ServiceController<LockscreenService> controller = Robolectric.buildService(LockscreenService.class).create();
        // A device reports the idle state after onCreate; Robolectric reports it inside listen().
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        final CustomViewPager pager = (CustomViewPager) windowViews().get(0).findViewById(R.id.pager);
        // The pager's adapter is set asynchronously, so the test waits for it before measuring and
        // laying out.
        TestSupport.await(() -> pager.getAdapter() != null);
        View root = windowViews().get(0);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return controller;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search that returns the first view of the requested type, or null when the
        // tree holds none.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private CustomViewPager pager() {
        return (CustomViewPager) windowViews().get(0).findViewById(R.id.pager);
    }

    private void toUnlockPage() {
        pager().setCurrentItem(0, false);
        View root = windowViews().get(0);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    static void drawPattern(PatternView view, int... dots) {
        long time = SystemClock.uptimeMillis();
        // The view is taken as a square 3x3 grid, each cell a third of its width.
        float cell = view.getWidth() / 3f;
        for (int i = 0; i < dots.length; i++) {
            // The first point is a down event, the last an up and the rest moves. Event times step
            // by one millisecond.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Dots are numbered 1 to 9 row by row and touched at the cell centre. Example: width
            // 300 gives cell 100, and dot 6 is column 5%3=2 and row 5/3=1, so x=250 and y=150.
            float x = ((dots[i] - 1) % 3 + 0.5f) * cell;
            float y = ((dots[i] - 1) / 3 + 0.5f) * cell;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, x, y, 0));
        }
    }

    static void typePin(View pin, String digits) {
        for (char digit : digits.toCharArray()) {
            // Each key is found by the tag holding its digit, so the digits must match the tags of
            // the PIN view.
            pin.findViewWithTag(String.valueOf(digit)).performClick();
        }
    }

    private static int firstPixel(Drawable drawable) {
        // A Glide load leaves a transition whose layer 1 is the loaded image. Its top-left pixel
        // shows which wallpaper was drawn.
        if (drawable instanceof TransitionDrawable) {
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        Bitmap bitmap = drawable instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) drawable).getBitmap() : ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(0, 0);
    }

    @Test
    public void clockFaceUsesTheStoredLookAndNoPasscodeUnlocksWithTheTone() throws Exception {
        // The text colour is stored as its integer value written out as a string.
        settings.setTextColor(Color.RED + "");
        settings.setClockSize("90");
        settings.setWallpaper("1");
        // The unlock sound is switched on by writing its key straight into the lockscreen
        // preference file.
        app.getSharedPreferences("PrefLockscreenSetting", Context.MODE_PRIVATE).edit().putBoolean("PrefLockscreenSound", true).commit();
        final List<MediaPlayer> players = new ArrayList<>();
        // Recording every created MediaPlayer proves the tone was played. The media info
        // registered for the unlock resource lets the shadow player prepare it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.unlock), new ShadowMediaPlayer.MediaInfo(200, 0));

        ServiceController<LockscreenService> controller = lock();
        assertEquals(1, windowViews().size());
        CustomDigitalClock clock = find(pager(), CustomDigitalClock.class);
        assertEquals(Color.RED, clock.getCurrentTextColor());
        // The clock size is stored in sp, so its pixel size is 90 times the scaled density, within
        // half a pixel.
        assertEquals(90 * app.getResources().getDisplayMetrics().scaledDensity, clock.getTextSize(), 0.5f);
        // The clock watches system settings with exactly one content observer while it is on
        // screen.
        assertEquals(1, shadowOf(app.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).size());
        final ImageView background = (ImageView) windowViews().get(0).findViewById(R.id.MainLockImage);
        TestSupport.await(() -> background.getDrawable() != null);
        // Expected top-left pixel of the image drawn for wallpaper 1.
        assertEquals(0xFF8B103E, firstPixel(background.getDrawable()));

        // With no passcode, moving to page 0 unlocks at once: the state becomes OPEN, the window
        // is removed, the service stops itself and the tone plays.
        pager().setCurrentItem(0, false);
        assertEquals("OPEN", settings.getLockState());
        assertTrue(windowViews().isEmpty());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertFalse(players.isEmpty());
        // The removed clock no longer watches the time settings.
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).isEmpty());
    }

    @Test
    public void pinPageUnlocksOnlyWithTheStoredPin() throws Exception {
        settings.setPasscodeType("Pin");
        settings.setPasscodeValue("2580");
        lock();
        toUnlockPage();
        PinInputView pin = find(pager(), PinInputView.class);
        // A wrong PIN of the same length leaves the state LOCKED.
        typePin(pin, "1111");
        assertEquals("LOCKED", settings.getLockState());
        typePin(pin, "2580");
        assertEquals("OPEN", settings.getLockState());
        // The correct PIN opens the lock and stops the service.
        assertEquals(LockscreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void patternPageStopsPagingCancelsBackAndUnlocksWithTheStoredPattern() throws Exception {
        settings.setPasscodeType("Pattern");
        settings.setPatternValue("1235");
        lock();
        toUnlockPage();
        TextView cancel = (TextView) windowViews().get(0).findViewById(R.id.MainLockBtnCancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        // Cancel is shown on the pattern page and returns the pager to the clock page, index 1.
        cancel.performClick();
        assertEquals(1, pager().getCurrentItem());

        toUnlockPage();
        PatternView pattern = find(pager(), PatternView.class);
        // The stroke 1-2-3-6 differs from the stored 1235 only in its last dot, so the lock stays
        // on.
        drawPattern(pattern, 1, 2, 3, 6);
        assertEquals("LOCKED", settings.getLockState());
        drawPattern(pattern, 1, 2, 3, 5);
        assertEquals("OPEN", settings.getLockState());
    }

    @Test
    public void aRingingCallTakesTheLockOffAndIdlePutsItBack() throws Exception {
        lock();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call removes the overlay window, and returning to idle adds it back.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(windowViews().isEmpty());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(1, windowViews().size());
    }
}
