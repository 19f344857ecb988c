/*
 * Hosts the main screen: a three-page ViewPager whose pages are picked by three bottom menu
 * buttons, with the selected button's state, label colour, label size and top padding restyled
 * whenever the page changes. On creation it first starts the intro or a permission screen when
 * needed, then builds the pager, the menu styling, the image loader and the ads. On every resume
 * it hides the system bars, and it refreshes ads once each time a wallpaper flag is set. Back
 * presses show a rate dialog while a preference allows it, and otherwise an exit dialog.
 */
package com.telvero.lockscreen.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appexit.dialog.ExitDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selnedor.lib.AppLogger;
import com.selnedor.lib.ads.loader.AdsLoader;
import com.selnedor.lib.config.Prefs;
import com.selnedor.lib.util.DisplayUtils;
import com.selnedor.lib.view.dialog.RateDialog;
import com.telvero.lockscreen.MyApplication;
import com.telvero.lockscreen.activity.appintro.AppIntroActivity;
import com.telvero.lockscreen.activity.appintro.PermissionCheckActivity;
import com.telvero.lockscreen.adapter.MainPagerAdapter;

import ironman.lockscreen.keypad.passcode.image.wallpaper.superheroes.robert.downey.jr.superheroes.infinity.war.R;

import java.util.HashMap;
import java.util.Map;

public class MainScreenActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = MainScreenActivity.class.getSimpleName();

    /**
     * Bound by ButterKnife.bind in onCreate; every bound view is null until that call, so any
     * method touching them must run after it.
     */
    @BindView(R.id.rootHomeActivity)
    RelativeLayout rootHomeActivity;


    @BindView(R.id.menuWallpaper)
    ImageButton menuWallpaper;

    @BindView(R.id.menuLockStyle)
    ImageButton menuStyles;

    @BindView(R.id.menuTools)
    ImageButton menuTools;

    @BindView(R.id.tvMenuWallpaper)
    TextView tvMenuWallpaper;

    @BindView(R.id.tvMenuLockStyle)
    TextView tvMenuStyles;

    @BindView(R.id.tvMenuTools)
    TextView tvMenuTools;


    @BindView(R.id.pager)
    ViewPager viewPager;

    /**
     * Set to this activity in onCreate and used for colour, dp and preference lookups.
     */
    Context context;
    /**
     * Label colours for unselected and selected menu items; initMenuState reads them, so they must
     * be loaded first.
     */
    int grayColor, blueColor;
    AdsLoader adManager;

    private MainPagerAdapter pagerAdapter;
    /**
     * The pager opens on page 1, the lock-style page, which matches the styling initMenuState
     * applies.
     */
    private final int startTab = 1;

    public static int defaultPasscode = 1234;

    /**
     * Created in onCreate; hideSystemUi posts its delayed re-hide through it.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_layout);
        // Must come before any use of the bound views below.
        ButterKnife.bind(this);
        context = this;
        handler = new Handler();

        // The intro or permission screen is started on top, but this activity still finishes its
        // own setup below and stays underneath it in the back stack.
        if (shouldShowAppIntro(this)) {
            Intent startInt = new Intent(this, AppIntroActivity.class);
            startActivity(startInt);
        } else {
            // Runtime permissions and the overlay check exist only from API 23; a missing storage
            // permission or overlay grant sends the user to PermissionCheckActivity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || !Settings.canDrawOverlays(this)
                        || !Settings.canDrawOverlays(getApplicationContext())) {
                    Intent startInt = new Intent(this, PermissionCheckActivity.class);
                    startActivity(startInt);
                }
            }
        }
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Loaded here because initMenuState, called next, paints the labels with these colours.
        grayColor = DisplayUtils.getColor(context, R.color.menu_title_gray);
        blueColor = DisplayUtils.getColor(context, R.color.menu_title_blue);
        initMenuState();
        setupMenuClickListeners();
        // Image loader setup failures, including running out of memory, are logged and swallowed
        // so the screen still opens.
        try {
            if (!ImageLoader.getInstance().isInited()){
                MyApplication.initImageLoader(this);
            }
        }catch (Exception|OutOfMemoryError e){
            AppLogger.logError(e);
        }

        // Kept in adManager so refreshAds can reach it later from onResume.
        adManager = new AdsLoader(context);
        adManager.setActivity(this);
        adManager.loadAds(0);
    }

    public void setupMenuClickListeners() {
        menuStyles.setOnClickListener(this);
        menuTools.setOnClickListener(this);
        menuWallpaper.setOnClickListener(this);
    }

    /**
     * Paints the menu as if page 1 were selected, mirroring case 1 of the page listener. This is
     * needed because setCurrentItem below runs before the listener is attached, so the listener
     * never styles the start page.
     */
    private void initMenuState() {
        menuWallpaper.setSelected(false);
        menuTools.setSelected(false);
        menuStyles.setSelected(true);

        tvMenuWallpaper.setTextColor(grayColor);
        tvMenuTools.setTextColor(grayColor);
        tvMenuStyles.setTextColor(blueColor);

        tvMenuWallpaper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        tvMenuTools.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        tvMenuStyles.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

        // Top paddings: unselected buttons get the 5 or 9 dp result, while the selected one gets
        // the 9 dp result minus the 5 dp result.
        menuWallpaper.setPadding(menuWallpaper.getPaddingLeft(), (int) DisplayUtils.dpToPx(context, 5), menuTools.getPaddingRight(), menuTools.getPaddingBottom());
        menuTools.setPadding(menuTools.getPaddingLeft(), (int) DisplayUtils.dpToPx(context, 9), menuTools.getPaddingRight(), menuTools.getPaddingBottom());
        menuStyles.setPadding(menuStyles.getPaddingLeft(), (int) (DisplayUtils.dpToPx(context, 9) - DisplayUtils.dpToPx(context, 5)), menuStyles.getPaddingRight(), menuStyles.getPaddingBottom());


        // Runs before the listener is added, so it triggers no restyling.
        viewPager.setCurrentItem(startTab, true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each case selects one button, colours its label blue and the others gray,
                // enlarges its label and lowers its top padding; positions outside 0 to 2 change
                // nothing.
                switch (position) {
                    case 0:
                        menuWallpaper.setSelected(true);
                        menuTools.setSelected(false);
                        menuStyles.setSelected(false);

                        tvMenuWallpaper.setTextColor(blueColor);
                        tvMenuTools.setTextColor(grayColor);
                        tvMenuStyles.setTextColor(grayColor);

                        tvMenuWallpaper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                        tvMenuTools.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                        tvMenuStyles.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);


                        // The 5 dp result minus itself gives the selected wallpaper button a top
                        // padding of 0.
                        menuWallpaper.setPadding(menuWallpaper.getPaddingLeft(), (int) (DisplayUtils.dpToPx(context, 5) - DisplayUtils.dpToPx(context, 5)),
                                menuWallpaper.getPaddingRight(), menuWallpaper.getPaddingBottom());
                        menuTools.setPadding(menuTools.getPaddingLeft(), (int) DisplayUtils.dpToPx(context, 9),
                                menuTools.getPaddingRight(), menuTools.getPaddingBottom());
                        menuStyles.setPadding(menuStyles.getPaddingLeft(), (int) DisplayUtils.dpToPx(context, 9),
                                menuStyles.getPaddingRight(), menuStyles.getPaddingBottom());

                        break;
                    case 1:
                        menuWallpaper.setSelected(false);
                        menuTools.setSelected(false);
                        menuStyles.setSelected(true);


                        tvMenuWallpaper.setTextColor(grayColor);
                        tvMenuTools.setTextColor(grayColor);
                        tvMenuStyles.setTextColor(blueColor);

                        tvMenuWallpaper.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        tvMenuTools.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        tvMenuStyles.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

                        menuWallpaper.setPadding(menuWallpaper.getPaddingLeft(), (int) DisplayUtils.dpToPx(context, 5),
                                menuWallpaper.getPaddingRight(), menuWallpaper.getPaddingBottom());
                        menuTools.setPadding(menuTools.getPaddingLeft(), (int) DisplayUtils.dpToPx(context, 9),
                                menuTools.getPaddingRight(), menuTools.getPaddingBottom());
                        menuStyles.setPadding(menuStyles.getPaddingLeft(), (int) (DisplayUtils.dpToPx(context, 9) - DisplayUtils.dpToPx(context, 5)),
                                menuStyles.getPaddingRight(), menuStyles.getPaddingBottom());

                        break;
                    case 2:
                        menuWallpaper.setSelected(false);
                        menuTools.setSelected(true);
                        menuStyles.setSelected(false);

                        tvMenuWallpaper.setTextColor(grayColor);
                        tvMenuTools.setTextColor(blueColor);
                        tvMenuStyles.setTextColor(grayColor);

                        tvMenuStyles.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        tvMenuWallpaper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                        tvMenuTools.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

                        menuWallpaper.setPadding(menuWallpaper.getPaddingLeft(), (int) DisplayUtils.dpToPx(context, 5),
                                menuWallpaper.getPaddingRight(), menuWallpaper.getPaddingBottom());
                        menuTools.setPadding(menuTools.getPaddingLeft(), (int) (DisplayUtils.dpToPx(context, 9)- DisplayUtils.dpToPx(context, 5)),
                                menuTools.getPaddingRight(), menuTools.getPaddingBottom());
                        menuStyles.setPadding(menuStyles.getPaddingLeft(), (int) DisplayUtils.dpToPx(context, 9),
                                menuStyles.getPaddingRight(), menuStyles.getPaddingBottom());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Maps each menu button to its page; the page change fires onPageSelected, which does all
        // the restyling, so this handler only moves the pager.
        switch (v.getId()) {
            case R.id.menuWallpaper:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.menuLockStyle:
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.menuTools:
                viewPager.setCurrentItem(2, true);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.log(TAG, "onResume");
        // Called on every resume, not just once, so the bars are hidden again whenever the
        // activity returns to the foreground.
        hideSystemUi();
        // The flag is cleared before refreshing, so each time it is set it leads to exactly one ad
        // refresh.
        if (Prefs.getInstance(context).isSetWallpaper()) {
            Prefs.getInstance(context).setSetWallpaper(false);
            refreshAds();
        }
    }

    private void hideSystemUi() {
        // Get the Android View object.
        View decorView = getWindow().getDecorView();
        // KitKat and later use sticky immersive mode, and versions before Jelly Bean only hide the
        // navigation bar; API 16 to 18 set no flags here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Hide all navigation and full screen options.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            decorView.setSystemUiVisibility(uiOptions);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        // A view holds one such listener, so setting it again on each call replaces the old one.
        // When the fullscreen flag clears, meaning the bars came back, a re-hide is posted after
        // 3000 ms, and that re-hide calls this method again.
        decorView.setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            AppLogger.logMessage("The system bars are visible. Make any desired");
                            // Hide the bars again a few seconds after they reappear.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideSystemUi();
                                }
                            }, 3000);
                        } else {
                            AppLogger.logMessage("The system bars are NOT visible. Make any desired");
                        }
                    }
                });

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            // Each tracked permission starts as granted and is overwritten only by the results
            // actually returned. So a cancelled request with empty arrays shows no toast, and a
            // tracked permission missing from the results counts as granted.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);

                perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_CONTACTS, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                    ) {
                } else {
                    Toast.makeText(getApplicationContext(), "Some Permission is Denied", Toast.LENGTH_SHORT)
                            .show();
                }
            }
            break;
            default:
                // Any other request code goes to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    @Override
    public void onBackPressed() {
        // The rate dialog replaces the first back press only while isShowRateApp is set. The flag
        // is cleared before showing the dialog, so it appears at most once. Every later back press
        // goes to ExitDialog.show with the exit title and message.
        if (Prefs.getInstance(this).isShowRateApp()) {
            Prefs.getInstance(this).setShowRateApp(false);
            RateDialog.create(this).show();
        } else {
            ExitDialog.show(this, getResources().getString(R.string.title_exitApp)
                    , getResources().getString(R.string.msg_exit));
        }
    }

    /**
     * Reads the AppIntro flag from the private MY_PREFS file; it defaults to true, so the intro is
     * shown until that key is stored as false.
     */
    public Boolean shouldShowAppIntro(Context context) {
        SharedPreferences pref = context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
        return pref.getBoolean("AppIntro", true);
    }

    public void refreshAds() {
        // Guards against a call made before onCreate has created the loader.
        if (adManager != null) {
            adManager.refresh();
        }
    }
}
