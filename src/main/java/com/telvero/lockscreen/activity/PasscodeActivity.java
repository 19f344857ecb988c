/*
 * A template for a code screen: subclasses supply the input view, the stored value, how to save a
 * code and a display name, while this class runs the shared states. Input views report through
 * onCodeEntered. Check mode compares each entry once. New mode is a two-step state held in
 * firstEntry, which starts null, holds the first valid entry and goes back to null when the second
 * entry differs.
 */
package com.telvero.lockscreen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvero.lockscreen.utils.LockscreenSettings;
import com.telvero.lockscreen.utils.view.OnCodeEnteredListener;
import com.telvero.lockscreen.utils.view.PatternView;

import ironman.lockscreen.keypad.passcode.image.wallpaper.superheroes.robert.downey.jr.superheroes.infinity.war.R;

/**
 * The passcode screens' flow. With "NewPasscode"="Yes" a new code is entered twice and stored
 * when both agree; otherwise ("Confirm"="Yes") the stored code opens NewPasscodeSettingActivity.
 */
public abstract class PasscodeActivity extends AppCompatActivity implements OnCodeEnteredListener {
    TextView message;
    /**
     * Read once in onCreate from the starting intent and never changed later.
     */
    boolean newPasscode;
    /**
     * Null while waiting for the first entry of a new code.
     */
    String firstEntry;

    /** The input view, with this activity as its listener. */
    protected abstract View createInput();

    protected abstract String getStoredCode();

    protected abstract void storeCode(LockscreenSettings settings, String code);

    protected abstract String getCodeName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode);
        message = findViewById(R.id.passcodeMessage);
        ((FrameLayout) findViewById(R.id.passcodeInput)).addView(createInput());
        newPasscode = "Yes".equals(getIntent().getStringExtra("NewPasscode"));
        message.setText((newPasscode ? "Enter a new " : "Enter your ") + getCodeName());
    }

    @Override
    public void onCodeEntered(String code) {
        // A too-short entry only shows a hint and leaves firstEntry unchanged, so in new mode the
        // current step is kept.
        if (code.length() < PatternView.MIN_LENGTH) {
            message.setText("Join at least " + PatternView.MIN_LENGTH + " dots");
        } else if (!newPasscode) {
            // A null stored code never matches, so check mode cannot pass before a code exists.
            if (code.equals(getStoredCode())) {
                startActivity(new Intent(this, NewPasscodeSettingActivity.class));
                finish();
            } else {
                message.setText("Wrong " + getCodeName() + ", try again");
            }
        } else if (firstEntry == null) {
            firstEntry = code;
            message.setText("Enter the " + getCodeName() + " again to confirm");
        } else if (code.equals(firstEntry)) {
            // The save happens before finish, so the next screen reads the new value.
            storeCode(LockscreenSettings.getInstance(this), code);
            Toast.makeText(this, "New " + getCodeName() + " saved", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            firstEntry = null;
            message.setText("The two entries differ, enter a new " + getCodeName());
        }
    }
}
