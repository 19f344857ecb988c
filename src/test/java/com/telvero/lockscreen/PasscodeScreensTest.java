/*
 * Checks the passcode screens: the passcode settings page that routes to each style, the PIN setup
 * and confirm screen, and the pattern setup and confirm screen. Each screen is started through
 * start with one extra set to "Yes". The extra's name, "NewPasscode" or "Confirm", chooses whether
 * the screen records a new passcode or checks the stored one. Results are read back from
 * LockscreenSettings, from the message line, and from the next activity the shadow application saw
 * started. Typing and drawing go through helpers on LockOverlayTest. Native graphics mode is on,
 * so bitmaps such as the blurred background are really drawn.
 */
package com.telvero.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telvero.lockscreen.activity.NewPasscodeSettingActivity;
import com.telvero.lockscreen.activity.PatternActivity;
import com.telvero.lockscreen.activity.SetPinPasscodeActivity;
import com.telvero.lockscreen.utils.LockscreenSettings;
import com.telvero.lockscreen.utils.view.PatternView;
import com.telvero.lockscreen.utils.view.PinInputView;

import ironman.lockscreen.keypad.passcode.image.wallpaper.superheroes.robert.downey.jr.superheroes.infinity.war.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PasscodeScreensTest {
    Application app;
    LockscreenSettings settings;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        settings = LockscreenSettings.getInstance(app);
    }

    private <T extends Activity> T start(Class<T> type, String extra) {
        // setup runs create, start and resume, so the screen is laid out and ready for input when
        // it is returned.
        return Robolectric.buildActivity(type, new Intent(app, type).putExtra(extra, "Yes")).setup().get();
    }

    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Joins the started class name with its NewPasscode extra, so "null" after the colon means
        // the intent carried no such extra. Returns null when nothing was started.
        return intent == null ? null : intent.getComponent().getClassName() + ":" + intent.getStringExtra("NewPasscode");
    }

    private static String message(Activity activity) {
        return ((TextView) activity.findViewById(R.id.passcodeMessage)).getText().toString();
    }

    private void chooseStyle(NewPasscodeSettingActivity activity, int index) {
        activity.findViewById(R.id.lout_change_passcode_style).performClick();
        // The style choice is a MaterialDialog. Its list is measured and laid out by hand at 480
        // by 800 pixels so that its rows exist as children before one is clicked.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 800);
        // Row 0 is None, row 1 is Pin and row 2 is Pattern, as the test below shows.
        list.getChildAt(index).performClick();
    }

    @Test
    public void settingsShowTheStyleOverABlurredBackgroundAndRouteEachChoice() throws Exception {
        // Settings start as a pattern at style index 2 with a stored pattern, so the page opens on
        // Pattern.
        settings.setPasscodeType("Pattern");
        settings.setPasscodeIndex(2);
        settings.setPatternValue("1235");
        final NewPasscodeSettingActivity activity = Robolectric.setupActivity(NewPasscodeSettingActivity.class);
        assertEquals("Pattern", ((TextView) activity.findViewById(R.id.passcodeStyleText)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.adsRelativeLayout).getVisibility());
        // The blurred background appears later, so the test runs the looper until the image view
        // has a drawable.
        TestSupport.await(() -> ((ImageView) activity.findViewById(R.id.BackgroundBlurLayer)).getDrawable() != null);

        activity.findViewById(R.id.lout_change_passcode).performClick();
        // With a pattern set, changing the passcode opens PatternActivity in new-passcode mode.
        assertEquals(PatternActivity.class.getName() + ":Yes", nextStarted());

        chooseStyle(activity, 2);
        // Choosing the style already in use only shows a toast and starts nothing.
        assertEquals("You already select pattern", ShadowToast.getTextOfLatestToast());
        chooseStyle(activity, 1);
        assertEquals(SetPinPasscodeActivity.class.getName() + ":Yes", nextStarted());
        chooseStyle(activity, 0);
        // Choosing None resets the type, sets the index to 0 and empties the stored pattern.
        assertEquals("None", settings.getPasscodeType());
        assertEquals(0, settings.getPasscodeIndex());
        assertEquals("", settings.getPatternValue());

        activity.findViewById(R.id.lout_change_passcode).performClick();
        // With no passcode set, the change row only shows a toast.
        assertEquals("You are using none passcode", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewPinIsStoredOnlyWhenBothEntriesAgree() {
        SetPinPasscodeActivity activity = start(SetPinPasscodeActivity.class, "NewPasscode");
        PinInputView pin = (PinInputView) ((android.view.ViewGroup) activity.findViewById(R.id.passcodeInput)).getChildAt(0);
        android.view.ViewGroup keys = (android.view.ViewGroup) pin.getChildAt(1);
        // The third key has a right edge, so the keypad has been laid out. The next check wants
        // equal space left and right of the key row, within a pixel, so the keypad is centred.
        assertTrue(keys.getChildAt(2).getRight() > 0);
        assertEquals(keys.getLeft() + keys.getChildAt(0).getLeft(), pin.getWidth() - keys.getLeft() - keys.getChildAt(2).getRight(), 1);
        LockOverlayTest.typePin(pin, "1234");
        // The second entry differs from the first, so a mismatch message shows and nothing is
        // stored.
        LockOverlayTest.typePin(pin, "4321");
        assertTrue(message(activity).startsWith("The two entries differ"));
        assertEquals("", settings.getPasscodeValue());

        // After a mismatch the screen takes a fresh first entry; two equal entries then store the
        // PIN.
        LockOverlayTest.typePin(pin, "1234");
        LockOverlayTest.typePin(pin, "1234");
        assertEquals("1234", settings.getPasscodeValue());
        assertEquals("Pin", settings.getPasscodeType());
        // Index 1 is Pin, matching the row order of the style dialog.
        assertEquals(1, settings.getPasscodeIndex());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theStoredPinConfirmsIntoThePasscodeSettings() {
        settings.setPasscodeValue("2580");
        SetPinPasscodeActivity activity = start(SetPinPasscodeActivity.class, "Confirm");
        PinInputView pin = (PinInputView) ((android.view.ViewGroup) activity.findViewById(R.id.passcodeInput)).getChildAt(0);
        LockOverlayTest.typePin(pin, "0000");
        // A wrong PIN leaves the screen open.
        assertFalse(activity.isFinishing());
        LockOverlayTest.typePin(pin, "2580");
        // The right PIN opens the settings page with no NewPasscode extra.
        assertEquals(NewPasscodeSettingActivity.class.getName() + ":null", nextStarted());
    }

    @Test
    public void aNewPatternMustBeLongEnoughAndRepeatedToBeStored() {
        PatternActivity activity = start(PatternActivity.class, "NewPasscode");
        PatternView pattern = (PatternView) ((android.view.ViewGroup) activity.findViewById(R.id.passcodeInput)).getChildAt(0);
        // Dots are numbered 1 to 9 and a pattern is stored as their numbers in order, so three
        // dots are refused and 1, 4, 7, 8 is stored as "1478".
        LockOverlayTest.drawPattern(pattern, 1, 5, 9);
        assertEquals("Join at least 4 dots", message(activity));
        LockOverlayTest.drawPattern(pattern, 1, 4, 7, 8);
        LockOverlayTest.drawPattern(pattern, 1, 4, 7, 8);
        assertEquals("1478", settings.getPatternValue());
        assertEquals("Pattern", settings.getPasscodeType());
        // Index 2 is Pattern.
        assertEquals(2, settings.getPasscodeIndex());

        // A different stored pattern makes the confirm check match only the dots drawn next.
        settings.setPatternValue("3698");
        PatternActivity confirm = start(PatternActivity.class, "Confirm");
        LockOverlayTest.drawPattern((PatternView) ((android.view.ViewGroup) confirm.findViewById(R.id.passcodeInput)).getChildAt(0), 3, 6, 9, 8);
        assertEquals(NewPasscodeSettingActivity.class.getName() + ":null", nextStarted());
    }
}
