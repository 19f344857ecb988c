/*
 * Picks the activity from a system property or the launcher intent, then drains the main looper
 * twice around a pause so that work finished on other threads is shown. It then draws the decor
 * view into a bitmap of its own size.
 */
package com.telvero.lockscreen;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): Robolectric creates MyApplication and launches the manifest's
 * launcher activity, or the activity named by -Dstart.activity, with the stand-in server up, and
 * saves a screenshot of that screen under target/screens/. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sets up the native graphics' buffer classes on this thread first: image loader threads
        // that set them up at the same time can abort the JVM.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        try (StubServer ignored = new StubServer()) {
            // An empty or absent start.activity property means the launcher activity is used.
            String name = System.getProperty("start.activity", "");
            Intent intent = name.isEmpty()
                    ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                    : new Intent().setClassName(app, name);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // await with a condition that is already true just drains the main looper once. The
            // pause between the two drains gives other threads time to post their results, which
            // the second drain then runs.
            TestSupport.await(() -> true);
            Thread.sleep(1500);
            TestSupport.await(() -> true);

            View screen = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, so the image matches the configured
            // screen.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The file is named after the activity's simple class name, so a later run of the same
            // screen overwrites it.
            File out = new File("target/screens/" + type.getSimpleName() + ".png");
            // Creates target/screens when it does not exist yet.
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Screenshot of " + type.getName() + ": " + out.getAbsolutePath());
        }
    }
}
