/*
 * Builds the two pages of the lock overlay on demand. Page 1 shows the clock, date and slide text
 * styled from LockscreenSettings, and page 0 holds a PIN keypad or a pattern grid that matches the
 * stored passcode type. Each input gets an Unlocker bound to the stored secret for its type: a
 * matching entry records "OPEN" as the lock state and stops LockscreenService, and any other entry
 * shows a toast. The pages are the views themselves, so isViewFromObject compares by identity and
 * destroyItem removes the object it is handed.
 */
package com.telvero.lockscreen.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvero.lockscreen.services.LockscreenService;
import com.telvero.lockscreen.utils.LockscreenSettings;
import com.telvero.lockscreen.utils.view.OnCodeEnteredListener;
import com.telvero.lockscreen.utils.view.PatternView;
import com.telvero.lockscreen.utils.view.PinInputView;

import ironman.lockscreen.keypad.passcode.image.wallpaper.superheroes.robert.downey.jr.superheroes.infinity.war.R;

import java.util.Date;

/**
 * The lock overlay's two pages: 1 the clock face, 0 the unlock page, which holds the PIN or
 * pattern input of the stored passcode type (empty for None). The right code opens the lock.
 */
public class LockPagerAdapter extends PagerAdapter {
    private final Context context;
    private final LockscreenSettings settings;

    public LockPagerAdapter(Context context) {
        this.context = context;
        // The shared settings instance is read each time a page is built, so a page built later
        // sees the current values.
        this.settings = LockscreenSettings.getInstance(context);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Any position other than 1 yields the unlock page.
        View page = position == 1 ? clockPage(container) : unlockPage();
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private View clockPage(ViewGroup container) {
        View page = LayoutInflater.from(context).inflate(R.layout.lock_page_clock, container, false);
        TextView clock = page.findViewById(R.id.lockClock);
        TextView date = page.findViewById(R.id.lockDate);
        TextView slide = page.findViewById(R.id.lockSlideText);
        // Only the date text is set here; the clock's text is left to the layout.
        date.setText(DateFormat.format("EEEE, MMMM d", new Date()));
        // The colour is stored as a decimal int string; Color.WHITE, for example, is stored as
        // "-1", which parseInt turns back into 0xFFFFFFFF.
        int color = Integer.parseInt(settings.getTextColor());
        for (TextView text : new TextView[]{clock, date, slide}) {
            text.setTextColor(color);
        }
        setSize(clock, settings.getClockSize());
        setSize(date, settings.getDaySize());
        setSize(slide, settings.getSlideTextSize());
        return page;
    }

    private static void setSize(TextView text, String size) {
        // A size of "0" means nothing has been chosen yet and keeps the layout's own text size;
        // any other value is applied in sp.
        if (!size.equals("0")) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(size));
        }
    }

    private View unlockPage() {
        FrameLayout page = new FrameLayout(context);
        final String type = settings.getPasscodeType();
        View input;
        if (type.equalsIgnoreCase("Pin")) {
            PinInputView pin = new PinInputView(context);
            pin.setOnCodeEnteredListener(new Unlocker(settings.getPasscodeValue()));
            input = pin;
        } else if (type.equalsIgnoreCase("Pattern")) {
            PatternView pattern = new PatternView(context);
            pattern.setOnCodeEnteredListener(new Unlocker(settings.getPatternValue()));
            input = pattern;
        } else {
            // Passcode type None, or any value not recognised above, gives an empty transparent
            // page with nothing to enter.
            return page;
        }
        // Alpha 140 of 255 darkens the background behind the input by about 55 percent.
        page.setBackgroundColor(Color.argb(140, 0, 0, 0));
        page.addView(input, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return page;
    }

    private class Unlocker implements OnCodeEnteredListener {
        private final String secret;

        Unlocker(String secret) {
            this.secret = secret;
        }

        @Override
        public void onCodeEntered(String code) {
            // Exact string match: a PIN such as "1234" or a pattern such as "14789" must equal the
            // stored value character for character.
            if (code.equals(secret)) {
                // The state is saved before the service is stopped, so anything that reads
                // LockState afterwards sees "OPEN".
                settings.setLockState("OPEN");
                context.stopService(new Intent(context, LockscreenService.class));
            } else {
                Toast.makeText(context, R.string.wrong_passcode, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
