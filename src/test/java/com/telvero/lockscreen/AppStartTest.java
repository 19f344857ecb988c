/*
 * Checks that Robolectric starts the manifest's MyApplication, and that onCreate copies the
 * appIsInstance default preference into the static isAppInstance flag.
 */
package com.telvero.lockscreen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void robolectricStartsTheManifestApplication() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.getInstance());
        assertFalse(MyApplication.isAppInstance);

        // commit writes synchronously, so the onCreate call that follows reads true.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("appIsInstance", true).commit();
        app.onCreate();
        assertTrue(MyApplication.isAppInstance);
    }
}
