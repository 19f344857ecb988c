/*
 * Plugs a PinInputView into PasscodeActivity's flow and keeps the PIN in its own
 * LockscreenSettings value, apart from the pattern.
 */
package com.telvero.lockscreen.activity;

import android.view.View;

import com.telvero.lockscreen.utils.LockscreenSettings;
import com.telvero.lockscreen.utils.view.PinInputView;

/**
 * Sets or checks the PIN (type "Pin", index 1).
 */
public class SetPinPasscodeActivity extends PasscodeActivity {
    @Override
    protected View createInput() {
        PinInputView input = new PinInputView(this);
        input.setOnCodeEnteredListener(this);
        return input;
    }

    @Override
    protected String getStoredCode() {
        return LockscreenSettings.getInstance(this).getPasscodeValue();
    }

    @Override
    protected void storeCode(LockscreenSettings settings, String code) {
        // Writing the type and index along with the value makes the PIN the active lock kind as
        // soon as it is saved.
        settings.setPasscodeValue(code);
        settings.setPasscodeType("Pin");
        settings.setPasscodeIndex(1);
    }

    @Override
    protected String getCodeName() {
        return "PIN";
    }
}
