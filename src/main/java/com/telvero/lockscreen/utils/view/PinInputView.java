/*
 * Builds a vertical layout with a dot display above a three-column keypad of digits, one disabled
 * blank key and "Del". Each click edits the entered digits. Reaching LENGTH digits empties the
 * buffer before the listener is called, so the display already shows no dots and a wrong PIN can
 * be retried at once. The listener always receives exactly LENGTH digits.
 */
package com.telvero.lockscreen.utils.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Keypad for a PIN of LENGTH digits: one dot a digit entered, "Del" takes the last one back, and
 * the last digit hands the PIN to the listener and clears the entry.
 */
public class PinInputView extends LinearLayout implements View.OnClickListener {
    public static final int LENGTH = 4;
    private final TextView dots;
    private final StringBuilder entered = new StringBuilder();
    private OnCodeEnteredListener listener;

    public PinInputView(Context context) {
        this(context, null);
    }

    public PinInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        dots = new TextView(context);
        dots.setTextColor(Color.WHITE);
        dots.setTextSize(32);
        dots.setGravity(Gravity.CENTER);
        addView(dots);
        GridLayout keys = new GridLayout(context);
        keys.setColumnCount(3);
        // The blank label sits below 7 so that 0 lands in the middle column, and setEnabled below
        // makes the blank key unclickable.
        String[] labels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "Del"};
        for (String label : labels) {
            Button key = new Button(context);
            key.setText(label);
            // The tag holds the label that onClick reads.
            key.setTag(label);
            key.setEnabled(label.length() > 0);
            key.setOnClickListener(this);
            keys.addView(key);
        }
        addView(keys, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnCodeEnteredListener(OnCodeEnteredListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View key) {
        String label = (String) key.getTag();
        if (label.equals("Del")) {
            if (entered.length() > 0) {
                // "Del" on an empty entry changes nothing but still refreshes the display.
                entered.deleteCharAt(entered.length() - 1);
            }
        } else {
            entered.append(label);
        }
        // The code is captured before the buffer is cleared: the fourth digit of 1234 yields
        // "1234" here while entered becomes empty.
        String code = entered.toString();
        if (entered.length() == LENGTH) {
            entered.setLength(0);
        }
        // An array of n zero chars, each replaced by a filled circle, shows one dot for each
        // entered digit.
        dots.setText(new String(new char[entered.length()]).replace('\0', '\u25CF'));
        if (code.length() == LENGTH && listener != null) {
            listener.onCodeEntered(code);
        }
    }
}
