/*
 * The page index lives in a field and showPage draws it. Each tap on the button either moves
 * forward and redraws or, on the last page, records completion and closes.
 */
package com.telvero.lockscreen.activity.appintro;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ironman.lockscreen.keypad.passcode.image.wallpaper.superheroes.robert.downey.jr.superheroes.infinity.war.R;

/**
 * The first-launch introduction, one page a tap. Its end stores "AppIntro"=false in MY_PREFS, so
 * MainScreenActivity shows it only once.
 */
public class AppIntroActivity extends AppCompatActivity {
    String[] pages;
    int page;
    TextView introText;
    Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_intro);
        pages = getResources().getStringArray(R.array.intro_pages);
        introText = findViewById(R.id.introText);
        nextButton = findViewById(R.id.introNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three pages, taps move from 0 to 1 to 2, and the next tap on page 2
                // finishes.
                if (page < pages.length - 1) {
                    page++;
                    showPage();
                } else {
                    // The flag is written only on completion, so leaving early with back keeps the
                    // intro pending.
                    getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE).edit().putBoolean("AppIntro", false).apply();
                    finish();
                }
            }
        });
        showPage();
    }

    private void showPage() {
        introText.setText(pages[page]);
        // The last page's button shows the done label, matching the tap that ends the intro.
        nextButton.setText(page < pages.length - 1 ? R.string.intro_next : R.string.intro_done);
    }
}
