package com.telvero.lockscreen.gellery_action;

import android.content.Context;

import com.bumptech.glide.e_2;
import com.bumptech.glide.f_2;

public class GlideConfiguration implements com.bumptech.glide.e.a_2 {

    /**
     * Called while the image library is being set up, before any image is loaded.
     */
    @Override
    public void a(Context context, f_2 builder) {
        // Asks for 32-bit ARGB_8888 bitmaps (four bytes per pixel) for every image.
        builder.a(com.bumptech.glide.load.a_2.PREFER_ARGB_8888);
    }

    @Override
    public void a(Context context, e_2 glide) {
    }
}
