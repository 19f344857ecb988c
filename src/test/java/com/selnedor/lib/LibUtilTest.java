/*
 * Robolectric tests for library helpers: autofit text sizing, cipher setup in SecureStorage,
 * config keys and server paths built by joining parts, and the sort order of AppItem. The fit
 * helper builds a single-line TextView at 40px inside a fixed 200x60 box and returns its text size
 * after layout, so each size assertion is measured against that 40px start.
 */
package com.selnedor.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.selnedor.lib.config.AdConfig;
import com.selnedor.lib.model.AppItem;
import com.selnedor.lib.view.widget.AutofitHelper;
import com.telvero.lockscreen.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;

import wallpapers.tkbit.com.wallpapers.util.ConfigKey;
import wallpapers.tkbit.com.wallpapers.util.SecureStorage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibUtilTest {

    private static float fit(String text, float minPx) {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setSingleLine();
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        view.setText(text);
        // AutofitHelper is attached before the view is measured and laid out, so the returned size
        // reflects whatever it did during that pass.
        AutofitHelper.create(view, null, 0).setMinTextSize(TypedValue.COMPLEX_UNIT_PX, minPx);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 60);
        return view.getTextSize();
    }

    @Test
    public void autofitShrinksALongSingleLineButNotBelowItsMinimum() {
        float shrunk = fit("A rather long title that cannot fit in two hundred pixels", 4);
        // With a minimum of 4px, the long title must shrink below 40 but never below 4.
        assertTrue(shrunk < 40 && shrunk >= 4);
        // With the minimum raised to 30, the same title stops exactly at 30. The short text
        // already fits and keeps its 40px.
        assertEquals(30f, fit("A rather long title that cannot fit in two hundred pixels", 30), 0.01f);
        assertEquals(40f, fit("Hi", 4), 0.01f);
    }

    @Test
    public void secureStorageSetsUpMatchingCiphersForItsFileAndKey() throws Exception {
        SecureStorage storage = SecureStorage.getInstance(RuntimeEnvironment.getApplication(), "secure_file", "secret key", true);
        // Both ciphers are private fields, read by reflection through TestSupport.field.
        Cipher encrypt = (Cipher) TestSupport.field(SecureStorage.class, "encryptCipher").get(storage);
        Cipher decrypt = (Cipher) TestSupport.field(SecureStorage.class, "decryptCipher").get(storage);
        byte[] plain = "lock screen".getBytes("UTF-8");
        // A round trip through the encrypt and then the decrypt cipher must give back the input
        // bytes, which shows the two were set up to match.
        assertArrayEquals(plain, decrypt.doFinal(encrypt.doFinal(plain)));
    }

    @Test
    public void keyAndServerPathsJoinTheLoaderParts() {
        assertEquals("lock__screen_key_", ConfigKey.buildKey());
        assertEquals("http://localhost:8000/apps/", AdConfig.baseDirectory());
        assertEquals("http://localhost:8000/apps/data/locker_app_exchange_v2.json", AdConfig.exchangeDataFile());
    }

    @Test
    public void appsSortByPriorityThenName() {
        // The expected order is Z, a, b. Priority 1 comes before 2 even though Z would sort after
        // a by name, and among the priority-2 items a precedes b.
        List<AppItem> apps = Arrays.asList(new AppItem("b", "", "", "", 2), new AppItem("Z", "", "", "", 1), new AppItem("a", "", "", "", 2));
        apps.sort(new AppItem.AppItemComparator());
        assertEquals("Z", apps.get(0).getName());
        assertEquals("a", apps.get(1).getName());
    }
}
