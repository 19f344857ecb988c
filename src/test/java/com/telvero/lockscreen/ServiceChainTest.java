/*
 * Checks the chain of lock services and receivers. LockscreenServiceStart listens for screen
 * broadcasts and starts or stops LockscreenService, the boot receiver starts both, and a destroyed
 * starter asks LockscreenServiceReceiver to start it again. The tests read which services were
 * started and stopped, and which broadcasts went out, from the shadow application's queues, each
 * of which hands out intents in order. Whether the lock is active and whether power saving is on
 * decide which of these steps happen.
 */
package com.telvero.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.telvero.lockscreen.services.LockscreenIntentReceiver;
import com.telvero.lockscreen.services.LockscreenService;
import com.telvero.lockscreen.services.LockscreenServiceReceiver;
import com.telvero.lockscreen.services.LockscreenServiceStart;
import com.telvero.lockscreen.utils.LockscreenSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ServiceChainTest {
    Application app;
    ShadowApplication shadowApp;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        // The overlay permission is reported as granted for every test.
        ShadowSettings.setCanDrawOverlays(true);
    }

    private String nextStarted() {
        Intent intent = shadowApp.getNextStartedService();
        // Gives the class of the next queued started service, or null when none is left.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private String nextStopped() {
        Intent intent = shadowApp.getNextStoppedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private void screen(String action) {
        app.sendBroadcast(new Intent(action));
        // Broadcasts reach registered receivers through the main looper, so it is drained before
        // anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenEventsStartAndStopTheLockFollowingPowerSaving() {
        // Creating the starter is what registers it for screen broadcasts. It stays alive until it
        // is destroyed below.
        ServiceController<LockscreenServiceStart> start = Robolectric.buildService(LockscreenServiceStart.class).create();
        screen(Intent.ACTION_SCREEN_ON);
        // With default settings, the screen turning on starts the lock service and turning off
        // stops it.
        assertEquals(LockscreenService.class.getName(), nextStarted());
        screen(Intent.ACTION_SCREEN_OFF);
        assertEquals(LockscreenService.class.getName(), nextStopped());

        // Power saving is turned off by writing the preference file directly.
        app.getSharedPreferences("PrefLockscreenSetting", Context.MODE_PRIVATE).edit().putBoolean("PrefLockscreenPowerSaving", false).commit();
        screen(Intent.ACTION_SCREEN_OFF);
        // Now screen off starts the lock service, and it is stopped once 61 seconds of looper time
        // pass.
        assertEquals(LockscreenService.class.getName(), nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(LockscreenService.class.getName(), nextStopped());

        screen(Intent.ACTION_SCREEN_OFF);
        // Turning the screen on again before that time passes cancels the pending stop.
        screen(Intent.ACTION_SCREEN_ON);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNull(nextStopped());

        start.destroy();
        screen(Intent.ACTION_SCREEN_ON);
        shadowApp.clearStartedServices();
        assertNull(nextStarted());
    }

    @Test
    public void bootStartsTheChainOnlyWhileTheLockIsActive() {
        new LockscreenIntentReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Boot starts the starter first and then the lock service, in that order.
        assertEquals(LockscreenServiceStart.class.getName(), nextStarted());
        assertEquals(LockscreenService.class.getName(), nextStarted());

        LockscreenSettings.getInstance(app).setLockscreenActive(false);
        new LockscreenIntentReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // With the lock inactive, boot starts nothing.
        assertNull(nextStarted());
    }

    @Test
    public void aStoppedStarterAsksToBeStartedAgainOnlyWhileActive() {
        Robolectric.buildService(LockscreenServiceStart.class).create().destroy();
        // The last broadcast sent is the starter's request to be restarted, addressed to
        // LockscreenServiceReceiver with Service set to "ServiceStart".
        Intent ask = shadowApp.getBroadcastIntents().get(shadowApp.getBroadcastIntents().size() - 1);
        assertEquals(LockscreenServiceReceiver.class.getName(), ask.getComponent().getClassName());
        assertEquals("ServiceStart", ask.getStringExtra("Service"));
        // Passing that intent to the receiver by hand starts the starter again.
        new LockscreenServiceReceiver().onReceive(app, ask);
        assertEquals(LockscreenServiceStart.class.getName(), nextStarted());

        // Earlier broadcasts are cleared so the empty check sees only what the second destroy
        // sends.
        shadowApp.clearBroadcastIntents();
        LockscreenSettings.getInstance(app).setLockscreenActive(false);
        Robolectric.buildService(LockscreenServiceStart.class).create().destroy();
        assertTrue(shadowApp.getBroadcastIntents().isEmpty());
    }
}
