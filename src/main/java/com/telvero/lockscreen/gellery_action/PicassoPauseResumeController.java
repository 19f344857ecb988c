package com.telvero.lockscreen.gellery_action;

import cn.finalteam.galleryfinal.f;

import com.squareup.picasso.Picasso;

public class PicassoPauseResumeController extends f {

    public PicassoPauseResumeController(boolean pauseOnScroll, boolean pauseOnFling) {
        super(pauseOnScroll, pauseOnFling);
    }

    @Override
    public void b() {
        Picasso.with(a()).resumeTag(a());
    }

    @Override
    public void c() {
        // The (Object) cast selects the Object overload of pauseTag on the Picasso instance.
        Picasso.with(a()).pauseTag((Object)a());
    }
}
