/*
 * Follows ButterKnife's binder form: the constructor looks up each view in source through the
 * finder and assigns it straight into the activity's package-visible fields, and unbind drops
 * those references so the views can be released. The Finder lets the same binder work with an
 * activity or a view as source. Each of the two calls is meant to run once, in that order.
 */
package com.telvero.lockscreen.activity;

import android.support.v4.view.ViewPager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import ironman.lockscreen.keypad.passcode.image.wallpaper.superheroes.robert.downey.jr.superheroes.infinity.war.R;

/**
 * Binds MainScreenActivity's @BindView fields to their views, and clears them on unbind.
 */
public class MainScreenBinder<T extends MainScreenActivity> implements Unbinder {
    protected T target;

    /**
     * Each lookup throws when its id is missing from source or the view has another type, so the
     * layout must contain all eight views.
     */
    public MainScreenBinder(T target, Finder finder, Object source) {
        this.target = target;
        target.rootHomeActivity = finder.findRequiredViewAsType(source, R.id.rootHomeActivity, "field 'rootHomeActivity'", RelativeLayout.class);
        target.menuWallpaper = finder.findRequiredViewAsType(source, R.id.menuWallpaper, "field 'menuWallpaper'", ImageButton.class);
        // Field names and ids differ here: menuStyles binds menuLockStyle, and tvMenuStyles below
        // binds tvMenuLockStyle.
        target.menuStyles = finder.findRequiredViewAsType(source, R.id.menuLockStyle, "field 'menuStyles'", ImageButton.class);
        target.menuTools = finder.findRequiredViewAsType(source, R.id.menuTools, "field 'menuTools'", ImageButton.class);
        target.tvMenuWallpaper = finder.findRequiredViewAsType(source, R.id.tvMenuWallpaper, "field 'tvMenuWallpaper'", TextView.class);
        target.tvMenuStyles = finder.findRequiredViewAsType(source, R.id.tvMenuLockStyle, "field 'tvMenuStyles'", TextView.class);
        target.tvMenuTools = finder.findRequiredViewAsType(source, R.id.tvMenuTools, "field 'tvMenuTools'", TextView.class);
        target.viewPager = finder.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one sets target to null at its end.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.rootHomeActivity = null;
        target.menuWallpaper = null;
        target.menuStyles = null;
        target.menuTools = null;
        target.tvMenuWallpaper = null;
        target.tvMenuStyles = null;
        target.tvMenuTools = null;
        target.viewPager = null;
        this.target = null;
    }
}
