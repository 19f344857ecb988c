/*
 * Shows the current hour and minute as text, redrawn once per second while the view is attached to
 * a window. Attaching registers a settings observer, picks the 12- or 24-hour pattern and starts a
 * tick that reposts itself on a handler. Detaching sets a flag, drops the pending tick and
 * unregisters the observer. The observer rewrites the shared pattern field, and the next tick
 * formats with it.
 */
package com.telvero.lockscreen.utils.view;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.AppCompatTextView;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import java.util.Calendar;

public class CustomDigitalClock extends AppCompatTextView {

    Calendar calendar;
    String timeFormat;

    private Handler handler;
    private SettingsObserver observer;
    private Runnable tickRunnable;
    /**
     * Set on detach so a tick that is already running returns instead of reposting itself.
     */
    private boolean detached = false;

    public CustomDigitalClock(Context context) {
        super(context);
        setup(context);
    }

    public CustomDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    private void setup(Context context) {

        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        observer = new SettingsObserver();

        // Choosing the pattern here means timeFormat is never null; it is chosen again on attach
        // because the setting can change while the view is detached.
        updateTimeFormat();

    }

    @Override
    protected void onAttachedToWindow() {
        detached = false;
        super.onAttachedToWindow();
        // Watching all of Settings.System with descendants catches the 12/24-hour setting change.
        // The observer is registered only while attached, so a removed clock is not kept alive.
        getContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, observer);
        updateTimeFormat();
        handler = new Handler();
        /**
         * requests a tick on the next hard-second boundary
         */
        tickRunnable = new Runnable() {
            @Override
            public void run() {

                // Detaching also removes the pending tick, so a reattached view runs one chain.
                if (detached) {
                    return;
                }

                calendar.setTimeInMillis(System.currentTimeMillis());
                setText(DateFormat.format(timeFormat, calendar));
                invalidate();
                long now = SystemClock.uptimeMillis();
                // Rounds up to the next whole second of uptime: now=12345 gives 12345+655=13000,
                // and now=13000 gives 14000, so a tick never reposts for the same instant.
                long next = now + (1000 - now % 1000);
                handler.postAtTime(tickRunnable, next);
            }
        };
        // The first tick runs synchronously so the text is filled at once rather than after up to
        // a second.
        tickRunnable.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        // handler is only created on attach, so this relies on an earlier onAttachedToWindow.
        handler.removeCallbacks(tickRunnable);
        getContext().getContentResolver().unregisterContentObserver(observer);
    }

    private boolean get24HourMode() {
        return android.text.format.DateFormat.is24HourFormat(getContext());
    }

    private class SettingsObserver extends ContentObserver {

        SettingsObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            // Only the pattern changes here; the shown text catches up on the next tick.
            updateTimeFormat();
        }
    }

    private void updateTimeFormat() {
        if (get24HourMode()) {
            // The 24-hour pattern uses k; the 12-hour pattern h has no AM/PM marker.
            timeFormat = "k:mm";
        } else {
            timeFormat = "h:mm";
        }
    }

}
