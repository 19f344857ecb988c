/*
 * Shows wallpapers in a single expandable group. It also offers a spinner for switching to sibling
 * apps and a button that opens WallpaperLocalActivity. loadWallpapers picks the source: the
 * database is used only when every album in the comma-separated prefs value is flagged loaded in
 * WallpaperSettings, no update is pending, and the database is not empty. Otherwise loadAlbums
 * fetches the albums one after another. Each fetched list is appended to wallpapers, regrouped,
 * flagged, saved to the database, and the next album is posted 10 seconds later on handler.
 * NetworkChangeReceiver starts a load when the network returns, if nothing is shown and
 * loadingAlbum is false. onDestroy unregisters the receiver and drops pending posts.
 */
package wallpapers.tkbit.com.wallpapers.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;

import com.selnedor.lib.AppLogger;
import com.selnedor.lib.ads.loader.AdsLoader;
import com.selnedor.lib.config.Prefs;
import com.selnedor.lib.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import wallpapers.tkbit.com.wallpapers.R;
import wallpapers.tkbit.com.wallpapers.adapter.WallpaperAdapter;
import wallpapers.tkbit.com.wallpapers.db.WallpaperDatabase;
import wallpapers.tkbit.com.wallpapers.model.WallpaperItem;
import wallpapers.tkbit.com.wallpapers.model.WallpaperList;
import wallpapers.tkbit.com.wallpapers.util.AppUtils;
import wallpapers.tkbit.com.wallpapers.util.WallpaperSettings;
import wallpapers.tkbit.com.wallpapers.view.ToastHelper;

public class LibWallpapersActivity extends AppCompatActivity {

    ExpandableListView expandListView;
    WallpaperAdapter wallpaperAdapter;
    /**
     * Grows with each album that loads and is never cleared. The whole list is regrouped into the
     * adapter after every addition.
     */
    List<WallpaperItem> wallpapers = new ArrayList<>();
    ImageView loadingImage;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver();
    View networkUnavailableLayout;

    WallpaperDatabase wallpaperDao;


    ImageButton localWallpaperButton;
    Activity activity;
    Spinner appSpinner;
    private String[] appNames;
    private String[] appPackages;
    AdsLoader adManager;
    /**
     * Carries the delayed next-album steps of loadAlbums. onDestroy empties it to stop the chain.
     */
    Handler handler = new Handler();
    /**
     * Set true when a load starts and false when loadAlbums reaches the end of its list. While it
     * is true, the receiver will not start another load.
     */
    boolean loadingAlbum = false;
    WallpaperItem placeholderItem = new WallpaperItem();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_recommended_wallpaper);
        activity = this;
        // The image loader is set up before the adapter that displays the images is created.
        AppUtils.initImageLoader(activity);

        wallpaperAdapter = new WallpaperAdapter(activity);

        // These are parallel arrays: entry i of appNames labels package i of appPackages.
        appNames = getResources().getStringArray(R.array.list_app_name);
        appPackages = getResources().getStringArray(R.array.list_app_package);
        // If this app's package is missing, a name and package are appended to both arrays so
        // their indexes stay aligned. The spinner can then always select this app.
        if (!AppUtils.contains(appPackages, activity.getPackageName())) {
            appNames = AppUtils.append(appNames, activity.getString(R.string.app_name));
            appPackages = AppUtils.append(appPackages, activity.getPackageName());
        }

        expandListView = findViewById(R.id.expandListview);
        expandListView.setAdapter(wallpaperAdapter);

        loadingImage = findViewById(R.id.loading_wallpaper);
        networkUnavailableLayout = findViewById(R.id.network_unavailable_layout);

        localWallpaperButton = findViewById(R.id.imbLocalWallpaper);
        appSpinner = findViewById(R.id.spinnerApp);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, appNames);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        appSpinner.setAdapter(dataAdapter);
        int packageIndex = AppUtils.indexOf(appPackages, activity.getPackageName());
        // The spinner also calls onItemSelected for this initial selection. That call returns
        // early because the package is this app's own, so starting the screen never launches
        // another app.
        appSpinner.setSelection(packageIndex);

        appSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {

                    String curAppPack = appPackages[i];

                    AnalyticsTracker.trackAction("KEY_SELECT_WALLPAPER" + curAppPack);

                    // Choosing this app's own entry only tracks the action and does nothing else.
                    if (curAppPack.equalsIgnoreCase(activity.getPackageName())) {
                        return;
                    } else {
                        if (AppUtils.isPackageInstalled(curAppPack, activity.getPackageManager())) {
                            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(curAppPack);
                            LibWallpapersActivity.this.startActivity(launchIntent);
                        } else {
                            AppUtils.openApp(activity, curAppPack);
                        }
                    }

                } catch (Exception | OutOfMemoryError e) {
                    AppLogger.logException(e);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        setupLocalWallpaperButton();
        wallpaperDao = WallpaperDatabase.getInstance(activity);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        if (AppUtils.isNetworkAvailable(activity, true)) {
            loadWallpapers();
        } else {
            showNetworkError();
        }

        // Banner ads, shown only while the network is available.
        adManager = new AdsLoader(activity);
        adManager.setAdContainerId(R.id.adsRelativeLayout);
        adManager.loadAds(activity);
        // Ad visibility is decided only here, at creation. The network receiver does not change it
        // later.
        if (AppUtils.isNetworkAvailable(activity, true)) {
            findViewById(R.id.adsRelativeLayout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.adsRelativeLayout).setVisibility(View.GONE);
        }
    }

    private void setupLocalWallpaperButton() {
        ImageButton importWallpaperButton = findViewById(R.id.imbLocalWallpaper);
        importWallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackAction("ACTIVITY_WALL_LOCAL");
                startActivity(WallpaperLocalActivity.newIntent(activity));
            }
        });

    }

    private void loadWallpapers() {
        // Set before any work, so a connectivity broadcast arriving during the load does not start
        // a second one.
        loadingAlbum = true;
        loadingImage.setVisibility(View.VISIBLE);
        placeholderItem.setLoading(true);
        Animation rotate = AnimationUtils.loadAnimation(activity, R.anim.fast_rotate);
        loadingImage.setAnimation(rotate);
        loadingImage.getAnimation().startNow();

        // Read up front because it serves both as the data for the database path and as the
        // emptiness test below.
        ArrayList<WallpaperItem> albumWallPaperList = wallpaperDao.getAllWallpapers();

        AppLogger.logMessage("Wallpaper version:" + Prefs.getInstance(activity).getAlbumWallpapers());
        boolean loadFromDao = true;
        String albumWallpapers = Prefs.getInstance(activity).getAlbumWallpapers();
        if (albumWallpapers.length() > 0) {
            // For example, "a,,b" splits into "a", "" and "b". The empty part is skipped by the
            // length check.
            String[] albums = albumWallpapers.split(",");
            if (albums != null && albums.length > 0) {
                for (String album : albums) {
                    if (album != null && album.length() > 0) {
                        // Make sure the settings are initialised before reading them.
                        WallpaperSettings.getInstance(activity);
                        // An empty database holds no album, so none of them counts as loaded.
                        if (albumWallPaperList.size() == 0) {
                            WallpaperSettings.getSettings().setValue(album, false);
                        }
                        // One album that is not flagged loaded forces the network path. For
                        // example, with a flagged true and b false, loadFromDao becomes false.
                        if (!WallpaperSettings.getSettings().getValue(album, false)) {
                            loadFromDao = false;
                        }
                    }
                }
            }
        }

        //load saved wallpapers from the database.
        if (loadFromDao && !WallpaperSettings.getInstance(activity).isNeedUpdate() && albumWallPaperList.size() > 0) {
            AppLogger.logMessage("===============================================================================================");
            AppLogger.logMessage("================================================= Load WALLPAPER from DAO ==============================================");
            AppLogger.logMessage("===============================================================================================");
            // Shuffled so the order differs on each start.
            Collections.shuffle(albumWallPaperList);
            wallpapers.addAll(albumWallPaperList);
            // groupWallpapers returns a single group, so expanding group 0 shows everything.
            wallpaperAdapter.setGroups(groupWallpapers(wallpapers));
            wallpaperAdapter.notifyDataSetChanged();
            if (wallpapers.size() > 0) {
                expandListView.setVisibility(View.VISIBLE);
                expandListView.expandGroup(0);
            }
            if (loadingImage.getVisibility() == View.VISIBLE && loadingImage.getAnimation() != null) {
                loadingImage.clearAnimation();
                loadingImage.setVisibility(View.GONE);
            }
        }
        //otherwise, load from internet
        else {
            AppLogger.logMessage("===============================================================================================");
            AppLogger.logMessage("================================================= load WALLPAPER from Internet ==============================================");
            AppLogger.logMessage("===============================================================================================");

            if (albumWallpapers.length() > 0) {
                String[] albums = albumWallpapers.split(",");
                if (albums != null && albums.length > 0) {
                    // All albums are passed, including flagged ones. loadAlbums skips those unless
                    // an update is pending. Database rows are not added on this path.
                    loadAlbums(Arrays.asList(albums));
                }
            }
        }
    }

    /**
     * Walks the album list head first. Albums already flagged loaded are skipped at once, unless an
     * update is pending, and the first one to fetch is fetched. The rest continue 10 seconds after
     * that album's callback. A null or empty list ends the chain.
     */
    private void loadAlbums(List<String> albums) {
        // The end of the chain. Clearing loadingAlbum lets the receiver start a load again if the
        // list is still empty.
        if (albums == null || albums.size() == 0) {
            loadingAlbum = false;
            return;
        }

        try {
            final String album = albums.get(0);
            // The tail is copied into a new list that the callback holds, so the next step does
            // not depend on the caller's list.
            final List<String> nextAlbums = new LinkedList<>();
            if (albums.size() > 1)
                nextAlbums.addAll(albums.subList(1, albums.size()));

            if (album != null && album.length() > 0) {
                WallpaperSettings.getInstance(activity);
                // Fetch when the album is not flagged loaded, or when an update is pending even
                // though it is flagged.
                if (!WallpaperSettings.getSettings().getValue(album, false) || WallpaperSettings.getSettings().isNeedUpdate()) {

                    ToastHelper.showToast(activity, "Load album:" + album + ".....");
                    // The loader is called on the main thread. When loadAlbums is already running
                    // there, runOnUiThread runs the block at once.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WallpaperListLoader.getInstance(activity).loadWallpapers(new WallpaperListLoader.WallpaperListCallback() {

                                @Override
                                public void onLoaded(List<WallpaperItem> list) {
                                    if (loadingImage.getVisibility() == View.VISIBLE && loadingImage.getAnimation() != null) {
                                        loadingImage.clearAnimation();
                                        loadingImage.setVisibility(View.GONE);
                                    }

                                    // A null list shows the network error and leaves the album
                                    // unflagged, so a later load fetches it again. The chain still
                                    // continues.
                                    if (list != null) {
                                        // Only the first batch is shuffled. Later albums are
                                        // appended after it in the order they came.
                                        if (wallpapers != null && wallpapers.size() == 0) {
                                            Collections.shuffle(list);
                                        }
                                        wallpapers.addAll(list);
                                        wallpaperAdapter.setGroups(groupWallpapers(wallpapers));

                                        // Only an album whose list came back is flagged loaded.
                                        WallpaperSettings.getInstance(activity);
                                        WallpaperSettings.getSettings().setValue(album, true);
                                    } else {
                                        showNetworkError();
                                    }
                                    if (wallpapers.size() > 0) {
                                        expandListView.setVisibility(View.VISIBLE);
                                        expandListView.expandGroup(0);
                                    }

                                    // Saved so that a later start can take the database path.
                                    wallpaperDao.saveWallpapers(list);

                                    // Load the next album a little later.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadAlbums(nextAlbums);
                                        }
                                    }, 10000);
                                }
                            }, album);
                        }
                    });
                    // Returning here keeps the next album from starting now. The chain resumes
                    // from the callback.
                    return;
                }
            }
            // A skipped or empty album moves straight to the tail. If all n albums are flagged and
            // no update is pending, this recurses n times and then ends the chain.
            loadAlbums(nextAlbums);

        } catch (Exception e) {
            AppLogger.logException(e);
        }


    }

    /**
     * Copies every item, in order, into one new list, so the group does not share the activity's
     * list. The result always holds exactly one group, and that group is empty when there are no
     * wallpapers.
     */
    private List<WallpaperList> groupWallpapers(List<WallpaperItem> wallpapers) {
        List<WallpaperList> lists = new ArrayList<>();

        Iterator<WallpaperItem> it = wallpapers.iterator();
        List<WallpaperItem> recommendedList = new ArrayList<>();

        while (it.hasNext()) {
            recommendedList.add(it.next());
        }

        WallpaperList recommendedGroup = new WallpaperList();
        recommendedGroup.items = recommendedList;
        lists.add(recommendedGroup);

        return lists;
    }

    /**
     * Hides both the loading image and the list and shows the offline layout. The network receiver
     * reverses this when the connection returns.
     */
    private void showNetworkError() {
        loadingImage.setVisibility(View.GONE);
        networkUnavailableLayout.setVisibility(View.VISIBLE);
        expandListView.setVisibility(View.GONE);
    }


    /**
     * On reconnect it reloads only when no wallpaper is held and no load is running. Otherwise it
     * just shows the list again. Losing the connection, or an exception, shows the error layout.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (AppUtils.isNetworkAvailable(activity, true)) {
                    networkUnavailableLayout.setVisibility(View.GONE);

                    if (wallpapers.size() == 0 && !loadingAlbum)
                        loadWallpapers();
                    else
                        expandListView.setVisibility(View.VISIBLE);
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                AppLogger.logException(e);
                showNetworkError();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver is not registered, so the call is guarded
            // and any error is only logged.
            unregisterReceiver(networkReceiver);
        }
        catch (Exception e) {
            AppLogger.logException(e);
        }
        if (adManager != null) {
            adManager.destroy();
        }
        // Ends the chain of album loads still waiting to run.
        handler.removeCallbacksAndMessages(null);
    }
}
