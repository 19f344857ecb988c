/*
 * Runs the crop, preview and square-crop activities under Robolectric and checks what each one
 * shows, saves, starts and toasts. Each test builds an activity from an Intent that carries one of
 * three things: EXTRA_WALLPAPER (a WallpaperItem), EXTRA_LOCAL_WALLPAPER (a Uri or a plain path
 * string), or the KEY_ extras of CropActivity. The test then clicks the activity's buttons and
 * reads the next started Intent from the application shadow. Downloads come from a local
 * StubServer, or from a socket that never answers. WallpaperPrefs, which maps a URL to a saved
 * file path, is how a test sees a finished download, and TestSupport.await is handed the condition
 * each step waits for.
 */
package wallpapers.tkbit.com.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;

import com.selnedor.lib.config.Prefs;
import com.telvero.lockscreen.MyApplication;
import com.telvero.lockscreen.StubServer;
import com.telvero.lockscreen.TestSupport;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import wallpapers.tkbit.com.wallpapers.activity.CropActivity;
import wallpapers.tkbit.com.wallpapers.activity.CropWallpaperActivity;
import wallpapers.tkbit.com.wallpapers.activity.WallpaperPreviewActivity;
import wallpapers.tkbit.com.wallpapers.model.WallpaperItem;
import wallpapers.tkbit.com.wallpapers.util.WallpaperPrefs;

/**
 * Native graphics makes Bitmap, BitmapFactory and compress work on real pixels, which every width,
 * file-decode and aspect-ratio assertion here relies on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropAndPreviewTest {
    /**
     * The Robolectric application, fetched again for each test in setUp.
     */
    Context context;

    /**
     * Runs before each test: shared state is reset first, then the image loader is initialised on
     * the fresh application context.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        context = RuntimeEnvironment.getApplication();
        MyApplication.initImageLoader(context);
    }

    /**
     * Each call gives its own temp copy of the red.png fixture, so a test that deletes or crops
     * its file never touches the fixture. REPLACE_EXISTING is needed because createTempFile has
     * already made an empty file at that path, and Files.copy would otherwise throw
     * FileAlreadyExistsException. The tests below show this image decodes 120 pixels wide.
     */
    static File image() throws Exception {
        File file = File.createTempFile("picked", ".png");
        Files.copy(new File("stubs/server/WP/images/red.png").toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /**
     * Builds a preview for a catalogue item with id 2, whose URL and thumbnail are the same
     * address, and takes it through setup (create, start, resume).
     */
    WallpaperPreviewActivity cataloguePreview(String url) {
        return Robolectric.buildActivity(WallpaperPreviewActivity.class, new Intent(context, WallpaperPreviewActivity.class)
                .putExtra("EXTRA_WALLPAPER", new WallpaperItem(2, url, url, "", "", 0))).setup().get();
    }

    /**
     * Pops one recorded start from the application shadow; each call consumes it, and it returns
     * null when nothing was started, which one test below relies on.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Covers the full catalogue path: download into prefs, rotate, crop with Done, then hand the
     * result to the preview.
     */
    @Test
    public void cropDownloadsRotatesCropsAndOpensThePreview() throws Exception {
        try (StubServer server = new StubServer()) {
            String url = "http://" + server.host + "/WP/images/red.png";
            WallpaperItem item = new WallpaperItem(1, url, url, "", "", 0);
            Intent start = new Intent(context, CropWallpaperActivity.class).putExtra("EXTRA_WALLPAPER", item);
            CropWallpaperActivity activity = Robolectric.buildActivity(CropWallpaperActivity.class, start).setup().get();

            final WallpaperPrefs prefs = new WallpaperPrefs(context);
            final CropImageView crop = (CropImageView) activity.findViewById(R.id.cropImageView);
            // Both conditions must hold: the download is recorded under its URL, and the crop view
            // holds the decoded 120-wide image.
            TestSupport.await(() -> prefs.contains(url) && ((BitmapDrawable) crop.getDrawable()).getBitmap().getWidth() == 120);
            // The value stored under the URL is a local file path, and that file must exist on
            // disk.
            assertTrue(new File(prefs.getString(url)).exists());

            // After Rotate right, the drawable is 200 wide instead of 120. The looper is idled a
            // second so delayed main-thread work has run before the check.
            activity.findViewById(R.id.buttonRotateRight).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(200, ((BitmapDrawable) crop.getDrawable()).getBitmap().getWidth());

            activity.findViewById(R.id.buttonDone).performClick();
            TestSupport.await(() -> true);
            Intent preview = next();
            assertEquals(WallpaperPreviewActivity.class.getName(), preview.getComponent().getClassName());
            // The preview gets the crop as a Uri, and its path must be what prefs now stores under
            // the URL.
            Uri saved = preview.getParcelableExtra("EXTRA_LOCAL_WALLPAPER");
            assertEquals(saved.getPath(), prefs.getString(url));
            Bitmap cropped = BitmapFactory.decodeFile(saved.getPath());
            android.graphics.Point screen = wallpapers.tkbit.com.wallpapers.util.AppUtils.getScreenSize(activity);
            // The crop follows the screen's shape within 0.02. For example, a 1080x1920 screen
            // gives 0.5625, so the crop's width over height must lie between 0.5425 and 0.5825.
            assertEquals(screen.x / (float) screen.y, cropped.getWidth() / (float) cropped.getHeight(), 0.02f);
        }
    }

    /**
     * Checks that state left by a catalogue crop does not leak into the next crop. The second
     * activity must show the 30-wide photo, not the 120-wide catalogue file.
     */
    @Test
    public void aPickedPhotoAfterACatalogueCropIsTheOneShown() throws Exception {
        String url = "http://a/red.png";
        // The URL is unreachable but already mapped to a local copy, so the first activity has its
        // image without a download.
        new WallpaperPrefs(context).put(url, image().getAbsolutePath());
        Robolectric.buildActivity(CropWallpaperActivity.class, new Intent(context, CropWallpaperActivity.class)
                .putExtra("EXTRA_WALLPAPER", new WallpaperItem(1, url, url, "", "", 0))).setup();
        File photo = File.createTempFile("photo", ".png");
        // The 30-pixel width tells this photo apart from the 120-wide fixture.
        Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        CropWallpaperActivity local = Robolectric.buildActivity(CropWallpaperActivity.class, new Intent(context, CropWallpaperActivity.class)
                .putExtra("EXTRA_LOCAL_WALLPAPER", Uri.fromFile(photo))).setup().get();
        CropImageView crop = (CropImageView) local.findViewById(R.id.cropImageView);
        assertEquals(30, ((BitmapDrawable) crop.getDrawable()).getBitmap().getWidth());
    }

    /**
     * EXTRA_LOCAL_WALLPAPER may be a String path instead of a Uri, and both crop and preview must
     * accept it.
     */
    @Test
    public void aLocalPathGivenAsTextIsShownByCropAndPreview() throws Exception {
        File photo = File.createTempFile("photo", ".png");
        Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        // This Uri-based activity with a 30-wide photo is built first. The text-path activity
        // after it must still show its own 120-wide file.
        Robolectric.buildActivity(CropWallpaperActivity.class, new Intent(context, CropWallpaperActivity.class)
                .putExtra("EXTRA_LOCAL_WALLPAPER", Uri.fromFile(photo))).setup();
        String path = image().getAbsolutePath();
        CropWallpaperActivity crop = Robolectric.buildActivity(CropWallpaperActivity.class, new Intent(context, CropWallpaperActivity.class)
                .putExtra("EXTRA_LOCAL_WALLPAPER", path)).setup().get();
        // Not finishing shows the text path was taken as a source.
        assertFalse(crop.isFinishing());
        assertEquals(120, ((BitmapDrawable) ((CropImageView) crop.findViewById(R.id.cropImageView)).getDrawable()).getBitmap().getWidth());

        WallpaperPreviewActivity preview = Robolectric.buildActivity(WallpaperPreviewActivity.class, new Intent(context, WallpaperPreviewActivity.class)
                .putExtra("EXTRA_LOCAL_WALLPAPER", path)).setup().get();
        // In the preview, the ImageView with id layout_parent is where the wallpaper is drawn.
        assertEquals(120, ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.layout_parent)).getDrawable()).getBitmap().getWidth());
    }

    /**
     * The item has null URL and thumbnail and a file Uri string in its fourth field. The crop must
     * load that file with no server, and Done must still reach the preview.
     */
    @Test
    public void aSavedWallpaperWithoutAUrlIsCroppedFromItsFile() throws Exception {
        WallpaperItem item = new WallpaperItem(4, null, null, Uri.fromFile(image()).toString(), "", 0);
        CropWallpaperActivity activity = Robolectric.buildActivity(CropWallpaperActivity.class,
                new Intent(context, CropWallpaperActivity.class).putExtra("EXTRA_WALLPAPER", item)).setup().get();
        assertEquals(120, ((BitmapDrawable) ((CropImageView) activity.findViewById(R.id.cropImageView)).getDrawable()).getBitmap().getWidth());
        activity.findViewById(R.id.buttonDone).performClick();
        TestSupport.await(() -> true);
        assertEquals(WallpaperPreviewActivity.class.getName(), next().getComponent().getClassName());
    }

    /**
     * A failed download leaves Done in its waiting state: it gives the downloading toast and
     * starts nothing. After recreate, which acts like a rotation, the new instance must show a
     * dialog of its own.
     */
    @Test
    public void aFailedCropDownloadKeepsDoneBlockedAndARotatedScreenGetsTheDialog() throws Exception {
        try (StubServer server = new StubServer()) {
            String url = "http://" + server.host + "/WP/images/missing.png";
            Intent start = new Intent(context, CropWallpaperActivity.class)
                    .putExtra("EXTRA_WALLPAPER", new WallpaperItem(1, url, url, "", "", 0));
            ActivityController<CropWallpaperActivity> controller = Robolectric.buildActivity(CropWallpaperActivity.class, start).setup();
            String failed = context.getString(R.string.toast_wallpaper_download_failed);
            // Waits until the download has failed and said so.
            TestSupport.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
            controller.get().findViewById(R.id.buttonDone).performClick();
            assertEquals(context.getString(R.string.toast_wallpaper_downloading), ShadowToast.getTextOfLatestToast());
            TestSupport.await(() -> true);
            assertNull(next());

            controller.recreate();
            // ShadowDialog counts every dialog shown since reset, so a count of 2 means another
            // dialog appeared after the recreate.
            TestSupport.await(() -> ShadowDialog.getShownDialogs().size() == 2);
            // The dialog's context wraps the activity, so its base context must be the recreated
            // instance itself (assertSame), not the destroyed one.
            assertSame(controller.get(), ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        }
    }

    @Test
    public void doneBeforeTheDownloadEndsSaysItIsStillDownloading() throws Exception {
        // Port 0 picks a free loopback port, and the socket never accepts or replies, so the
        // download stays pending for the whole test. Try-with-resources closes the socket at the
        // end.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String url = "http://127.0.0.1:" + silent.getLocalPort() + "/red.png";
            Intent start = new Intent(context, CropWallpaperActivity.class)
                    .putExtra("EXTRA_WALLPAPER", new WallpaperItem(1, url, url, "", "", 0));
            CropWallpaperActivity activity = Robolectric.buildActivity(CropWallpaperActivity.class, start).setup().get();
            activity.findViewById(R.id.buttonDone).performClick();
            assertEquals(context.getString(R.string.toast_wallpaper_downloading), ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Covers share, then Set wallpaper through the lock-screen choice of its dialog: prefs, the
     * selection, the local broadcast and, after a delay, the finished activity.
     */
    @Test
    public void previewShowsALocalFileSharesItAndSetsItThroughTheDialog() throws Exception {
        File file = image();
        Intent start = new Intent(context, WallpaperPreviewActivity.class).putExtra("EXTRA_LOCAL_WALLPAPER", Uri.fromFile(file));
        WallpaperPreviewActivity activity = Robolectric.buildActivity(WallpaperPreviewActivity.class, start).setup().get();
        ImageView image = (ImageView) activity.findViewById(R.id.layout_parent);
        assertEquals(120, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        activity.findViewById(R.id.btnShare).performClick();
        Intent share = next();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share Intent carries a file Uri in EXTRA_STREAM, and that file must exist.
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());
        assertNotEquals("Error!", ShadowToast.getTextOfLatestToast());

        // A mutable holder lets the anonymous receiver count broadcasts, since it can only capture
        // effectively final locals.
        final AtomicInteger broadcasts = new AtomicInteger();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.incrementAndGet();
            }
        }, new IntentFilter("ACTION_CHANGE_WALLPAPER"));
        activity.findViewById(R.id.btnSetwall).performClick();
        // The Analytics log line must contain the file's path followed by ",
        // ITEM_TYPE_SET_WALLPAPER".
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.contains(file.getAbsolutePath() + ", ITEM_TYPE_SET_WALLPAPER")));
        // The latest dialog is the one btnSetwall just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.setLockScreen).performClick();
        TestSupport.await(() -> true);
        assertEquals(file.getAbsolutePath(), Prefs.getInstance(context).getLockscreenWallpapersPath());
        assertTrue(new WallpaperPrefs(context).getSelectedSet().contains(file.getAbsolutePath()));
        assertTrue(broadcasts.get() > 0);

        // Two seconds of main-looper time pass before the flag and isFinishing are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(Prefs.getInstance(context).isSetWallpaper());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeButtonSetsTheBitmapThroughWallpaperManager() throws Exception {
        File file = image();
        Intent start = new Intent(context, WallpaperPreviewActivity.class).putExtra("EXTRA_LOCAL_WALLPAPER", Uri.fromFile(file));
        WallpaperPreviewActivity activity = Robolectric.buildActivity(WallpaperPreviewActivity.class, start).setup().get();
        activity.findViewById(R.id.btnSetwall).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.setHomeScreen).performClick();
        // The home-screen choice must leave a bitmap in the shadow WallpaperManager under
        // FLAG_SYSTEM.
        assertNotNull(shadowOf(android.app.WallpaperManager.getInstance(context)).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM));
    }

    /**
     * Waits until the preview holds the 120-wide green image, then checks that Download records a
     * file that decodes to the same width.
     */
    @Test
    public void previewShowsACatalogueImageAndDownloadCopiesItUnderAFreeName() throws Exception {
        try (StubServer server = new StubServer()) {
            String url = "http://" + server.host + "/WP/images/green.png";
            WallpaperPreviewActivity activity = cataloguePreview(url);
            final ImageView image = (ImageView) activity.findViewById(R.id.layout_parent);
            TestSupport.await(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 120);
            activity.findViewById(R.id.btnDownload).performClick();
            final WallpaperPrefs prefs = new WallpaperPrefs(context);
            TestSupport.await(() -> prefs.contains(url));
            assertEquals(120, BitmapFactory.decodeFile(prefs.getString(url)).getWidth());
        }
    }

    /**
     * After a failed download the button keeps full alpha (exactly 1) and prefs have no entry. A
     * second click must not be treated as a download already in progress.
     */
    @Test
    public void aFailedPreviewDownloadIsNotMarkedDoneAndCanBeTriedAgain() throws Exception {
        try (StubServer server = new StubServer()) {
            String url = "http://" + server.host + "/WP/images/missing.png";
            WallpaperPreviewActivity activity = cataloguePreview(url);
            activity.findViewById(R.id.btnDownload).performClick();
            String failed = context.getString(R.string.toast_wallpaper_download_failed);
            TestSupport.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(1f, activity.findViewById(R.id.btnDownload).getAlpha(), 0f);
            assertFalse(new WallpaperPrefs(context).contains(url));

            activity.findViewById(R.id.btnDownload).performClick();
            assertNotEquals(context.getString(R.string.toast_wallpaper_downloading), ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * A node diameter of 50 gives a 100x100 PNG under the cache directory's output name, with
     * RESULT_OK. Cancel gives RESULT_CANCELED. A source file that does not exist gives a toast and
     * finishes the activity.
     */
    @Test
    public void cropActivityWritesASquareOfTwiceTheDiameterOrCancels() throws Exception {
        Intent start = new Intent(context, CropActivity.class)
                .putExtra("KEY_SOURCE", Uri.fromFile(image()))
                .putExtra("KEY_OUTPUT_NAME", "node.png")
                .putExtra("KEY_NODE_DIAMETER", 50f);
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, start).setup().get();
        activity.findViewById(R.id.btnCrop).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap node = BitmapFactory.decodeFile(activity.getCacheDir() + "/node.png");
        assertEquals(100, node.getWidth());
        assertEquals(100, node.getHeight());

        // The same start Intent is reused for a fresh instance that is cancelled instead of
        // cropped.
        CropActivity cancelled = Robolectric.buildActivity(CropActivity.class, start).setup().get();
        cancelled.findViewById(R.id.btnCancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());

        // This Intent carries only KEY_SOURCE, pointing at a file that is not there.
        CropActivity missing = Robolectric.buildActivity(CropActivity.class,
                new Intent(context, CropActivity.class).putExtra("KEY_SOURCE", Uri.fromFile(new File("/nowhere.png")))).setup().get();
        assertEquals("Cannot find the photo", ShadowToast.getTextOfLatestToast());
        assertTrue(missing.isFinishing());
    }
}
