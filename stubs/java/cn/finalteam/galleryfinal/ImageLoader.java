package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.widget.GFImageView;

/**
 * Stand-in for the gallery library's image-loader plug-in interface (the library is not served).
 */
public interface ImageLoader {
    /** Shows the image file at path in imageView at width x height, with defaultDrawable until then. */
    void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height);

    /** Clears what the loader caches. */
    void clearMemoryCache();
}
