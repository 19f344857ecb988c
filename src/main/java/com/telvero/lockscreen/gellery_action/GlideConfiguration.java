package com.telvero.lockscreen.gellery_action;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {

    /**
     * Called while the image library is being set up, before any image is loaded.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Asks for 32-bit ARGB_8888 bitmaps (four bytes per pixel) for every image.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
