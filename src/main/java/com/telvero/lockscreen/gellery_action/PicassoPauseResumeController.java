package com.telvero.lockscreen.gellery_action;

import cn.finalteam.galleryfinal.f;

import com.g.b.t;

public class PicassoPauseResumeController extends f {

    public PicassoPauseResumeController(boolean pauseOnScroll, boolean pauseOnFling) {
        super(pauseOnScroll, pauseOnFling);
    }

    @Override
    public void b() {
        t.a(a()).b(a());
    }

    @Override
    public void c() {
        // The (Object) cast selects the Object overload of a on the t instance.
        t.a(a()).a((Object)a());
    }
}
