/*
 * Plugs a PatternView into PasscodeActivity's flow and keeps the pattern in its own
 * LockscreenSettings value, apart from the PIN.
 */
package com.telvero.lockscreen.activity;

import android.view.View;

import com.telvero.lockscreen.utils.LockscreenSettings;
import com.telvero.lockscreen.utils.view.PatternView;

/**
 * Sets or checks the pattern (type "Pattern", index 2).
 */
public class PatternActivity extends PasscodeActivity {
    @Override
    protected View createInput() {
        PatternView input = new PatternView(this);
        input.setOnCodeEnteredListener(this);
        return input;
    }

    @Override
    protected String getStoredCode() {
        return LockscreenSettings.getInstance(this).getPatternValue();
    }

    @Override
    protected void storeCode(LockscreenSettings settings, String code) {
        // Value, type and index are written together so the stored code and the selected lock kind
        // agree.
        settings.setPatternValue(code);
        settings.setPasscodeType("Pattern");
        settings.setPasscodeIndex(2);
    }

    @Override
    protected String getCodeName() {
        return "pattern";
    }
}
