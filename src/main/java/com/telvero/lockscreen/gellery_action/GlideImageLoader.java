package com.telvero.lockscreen.gellery_action;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.e;
import cn.finalteam.galleryfinal.widget.GFImageView;

import com.bumptech.glide.e_2;

/**
 * Gallery image loader that draws local image files into a GFImageView.
 */
public class GlideImageLoader implements e {
    @Override
    public void a(Activity activity, String path, final GFImageView imageView, Drawable defaultDrawable, int width, int height) {
        e_2.a(activity).a("file://" + path).a(defaultDrawable).b(defaultDrawable).a(width, height)
                .a(com.bumptech.glide.load.b.b_2.NONE).a(true)
                .a(new com.bumptech.glide.g.b.e<com.bumptech.glide.load.resource.a.b_2>(imageView) {
                    @Override
                    protected void a(com.bumptech.glide.load.resource.a.b_2 resource) {
                        imageView.setImageDrawable(resource);
                    }

                    @Override
                    public void a(com.bumptech.glide.g.b_2 request) {
                        // The request is stored under adapter_item_tag_key instead of the view's
                        // plain tag. c() must read it back from the same id.
                        imageView.setTag(ironman.lockscreen.keypad.passcode.image.wallpaper.superheroes.robert.downey.jr.superheroes.infinity.war.R.id.adapter_item_tag_key, request);
                    }

                    @Override
                    public com.bumptech.glide.g.b_2 c() {
                        return (com.bumptech.glide.g.b_2) imageView.getTag(ironman.lockscreen.keypad.passcode.image.wallpaper.superheroes.robert.downey.jr.superheroes.infinity.war.R.id.adapter_item_tag_key);
                    }
                });
    }

    @Override
    public void a() {

    }
}
