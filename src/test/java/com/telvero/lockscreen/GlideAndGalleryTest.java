/*
 * Robolectric tests for image loading: the decode format configured in Glide, the
 * placeholder-then-image sequence that GlideImageLoader shows on a GFImageView, and
 * PicassoPauseResumeController pausing and resuming Picasso requests tagged with the activity.
 * Private Glide and Picasso state is read by reflection. Asynchronous results are polled with
 * TestSupport.await rather than checked at once.
 */
package com.telvero.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.squareup.picasso.Picasso;
import com.telvero.lockscreen.gellery_action.GlideImageLoader;
import com.telvero.lockscreen.gellery_action.PicassoPauseResumeController;

import ironman.lockscreen.keypad.passcode.image.wallpaper.superheroes.robert.downey.jr.superheroes.infinity.war.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import cn.finalteam.galleryfinal.widget.GFImageView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideAndGalleryTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void glideAppliesTheManifestModule() throws Exception {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // getDecodeFormat is not public, so it is invoked by reflection to read the format the
        // module applied.
        Method format = Glide.class.getDeclaredMethod("getDecodeFormat");
        format.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, format.invoke(glide));
    }

    @Test
    public void theLoaderShowsTheDefaultThenTheFileAtTheGivenSize() throws Exception {
        File file = File.createTempFile("gallery", ".png");
        // A temporary copy of a real PNG gives the loader an absolute file path to decode.
        Files.copy(new File("stubs/server/WP/images/red.png").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<Drawable> shown = new ArrayList<>();
        // The subclass records every drawable set on the view, so the first one can still be
        // checked after the transition replaces it.
        final GFImageView view = new GFImageView(activity) {
            @Override
            public void setImageDrawable(Drawable drawable) {
                shown.add(drawable);
                super.setImageDrawable(drawable);
            }
        };
        ColorDrawable empty = new ColorDrawable(0xFF607D8B);

        new GlideImageLoader().displayImage(activity, file.getAbsolutePath(), view, empty, 60, 100);
        // The loader stores Glide's Request under this tag key before any decoding finishes, which
        // is why it can be asserted immediately.
        assertTrue(view.getTag(R.id.adapter_item_tag_key) instanceof Request);
        // A TransitionDrawable appears once the decoded image fades in over the placeholder, so
        // the test waits for that type.
        TestSupport.await(() -> view.getDrawable() instanceof TransitionDrawable);
        assertSame(empty, shown.get(0));
        Drawable image = ((TransitionDrawable) view.getDrawable()).getDrawable(1);
        assertTrue(image instanceof GlideDrawable);
        // Layer 1 of the transition is the decoded image, sized to the 60x100 passed to
        // displayImage.
        assertEquals(60, image.getIntrinsicWidth());
        assertEquals(100, image.getIntrinsicHeight());
    }

    @Test
    public void picassoPausesTheActivitysRequestsWhileTheListMoves() throws Exception {
        final Activity activity = Robolectric.setupActivity(Activity.class);
        PicassoPauseResumeController controller = new PicassoPauseResumeController(true, true);
        controller.setActivity(activity);
        ListView list = new ListView(activity);
        // The dispatcher of Picasso and its set of paused tags are both private, so they are
        // reached by reflection.
        Object dispatcher = TestSupport.field(Picasso.class, "dispatcher").get(Picasso.with(activity));
        @SuppressWarnings("unchecked")
        final Set<Object> paused = (Set<Object>) TestSupport.field(dispatcher.getClass(), "pausedTags").get(dispatcher);

        // The dispatcher applies pause and resume asynchronously, so the set is polled rather than
        // read straight after each call.
        controller.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        TestSupport.await(() -> paused.contains(activity));
        controller.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.await(() -> !paused.contains(activity));
        // With both constructor flags true, touch scrolling pauses as well as flinging.
        controller.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        TestSupport.await(() -> paused.contains(activity));

        PicassoPauseResumeController flingOnly = new PicassoPauseResumeController(false, true);
        flingOnly.setActivity(activity);
        // The first controller resumes the tag so the check that follows starts from an unpaused
        // state.
        controller.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.await(() -> !paused.contains(activity));
        flingOnly.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // A pause that must not happen gives nothing to await, so a fixed wait lets queued
        // dispatcher work land before the check.
        Thread.sleep(200);
        assertFalse(paused.contains(activity));
    }
}
