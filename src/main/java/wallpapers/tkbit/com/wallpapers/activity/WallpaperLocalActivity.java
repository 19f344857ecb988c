/*
 * Shows the wallpapers saved in WallpaperPrefs as one expandable group and lets the user open,
 * delete or add a picture. Opening passes the saved WallpaperItem to SelectWallpaperModeActivity,
 * and adding passes the Uri of a picked image. Deleting clears the stored entries and the file on
 * disk, then sends the local broadcast ACTION_CHANGE_WALLPAPER. LocalWallpaperReceiver, registered
 * in onCreate and unregistered in onDestroy, answers by rereading the prefs and rebuilding the
 * list. Leaving through the toolbar may first show an interstitial ad.
 */
package wallpapers.tkbit.com.wallpapers.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListView;

import com.selnedor.lib.ads.loader.AdsLoader;
import wallpapers.tkbit.com.wallpapers.R;
import wallpapers.tkbit.com.wallpapers.adapter.LocalWallpaperAdapter;
import wallpapers.tkbit.com.wallpapers.util.WallpaperPrefs;
import wallpapers.tkbit.com.wallpapers.util.AppUtils;
import wallpapers.tkbit.com.wallpapers.model.WallpaperItem;
import wallpapers.tkbit.com.wallpapers.model.WallpaperList;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WallpaperLocalActivity extends AppCompatActivity {

    WallpaperPrefs wallpaperStore;
    LocalWallpaperAdapter wallpaperAdapter;
    Context context;
    AdsLoader interstitialAd;
    /**
     * Created with the activity. As an inner class it reads wallpaperStore and wallpaperAdapter,
     * both set in onCreate before the receiver is registered.
     */
    WallpaperLocalActivity.LocalWallpaperReceiver wallpaperChangeReceiver = new WallpaperLocalActivity.LocalWallpaperReceiver();


    /**
     * Builds an explicit Intent that starts this screen from any Context; it carries no extras.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, WallpaperLocalActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_local_wallpaper);

        wallpaperStore = new WallpaperPrefs(this);
        // Kept so the anonymous listeners, the broadcast calls and onDestroy can reach the
        // activity as a Context.
        context = this;

        AppUtils.setupWindow(this);

        wallpaperAdapter = new LocalWallpaperAdapter(context);
        wallpaperAdapter.setListener(new LocalWallpaperAdapter.Listener() {
            @Override
            public void onItemClick(WallpaperItem wallpaperItem) {
                // A tap opens the wallpaper, as a catalogue cell does; it stays saved and selected.
                startActivity(new Intent(context, SelectWallpaperModeActivity.class).putExtra("EXTRA_WALLPAPER", wallpaperItem));
            }

            @Override
            public void onItemDelete(WallpaperItem wallpaperItem) {
                // Two stored records are cleared, one keyed by savedPath and one by url.
                wallpaperStore.removeLocalWallpaper(wallpaperItem.savedPath);
                wallpaperStore.remove(wallpaperItem.url);
                // Downloaded items carry their path as a "file://" Uri.
                File f = new File(wallpaperItem.savedPath.replace("file://", ""));
                if (f.exists()) {
                    f.delete();
                }
                // Tell the in-app receivers that the local list changed
                android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_CHANGE_WALLPAPER"));
            }

            @Override
            public void onAddClick() {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                // Request code 22 is matched in onActivityResult.
                startActivityForResult(intent, 22);
            }
        });
        ExpandableListView listView = findViewById(R.id.listview);
        listView.setAdapter(wallpaperAdapter);

        List<WallpaperItem> wallpaperList = wallpaperStore.getWallpapers();
        // groupWallpapers always returns exactly one group, even for an empty list, so group 0
        // exists for the expandGroup call below.
        wallpaperAdapter.setGroups(groupWallpapers(wallpaperList));
        listView.expandGroup(0);

        // Registered after the adapter is filled; onDestroy unregisters it through the same
        // LocalBroadcastManager.
        android.support.v4.content.LocalBroadcastManager.getInstance(context).registerReceiver(wallpaperChangeReceiver, new IntentFilter("ACTION_CHANGE_WALLPAPER"));

        interstitialAd = new AdsLoader(this);
        interstitialAd.setActivity(this);
        interstitialAd.loadAds(0);

        findViewById(R.id.toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an ad ready, the screen closes only when onAdClosed fires; with none, it
                // closes at once.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            finish();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                        }
                    });
                } else {
                    finish();
                }
            }
        });

        // Ads are enabled only when AppUtils reports a network. The check runs once, in onCreate.
        if (!AppUtils.isNetworkAvailable(context, true)) {
            interstitialAd.setAdsEnabled(false);
        } else {
            interstitialAd.setAdsEnabled(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick from request 22 is handled. The picked content Uri goes on as
        // EXTRA_LOCAL_WALLPAPER, which SelectWallpaperModeActivity first tries to read as a Uri.
        if (requestCode == 22 && resultCode == Activity.RESULT_OK) {

            Intent intent = new Intent(WallpaperLocalActivity.this, SelectWallpaperModeActivity.class);
            intent.putExtra("EXTRA_LOCAL_WALLPAPER", data.getData());
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        android.support.v4.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(wallpaperChangeReceiver);
    }

    // Puts all wallpapers into a single group for the expandable list
    private List<WallpaperList> groupWallpapers(List<WallpaperItem> wallpapers) {
        // The group holds a new list copied from the one passed in, and an empty input still
        // yields one group with no items.
        List<WallpaperList> allWallpapers = new ArrayList<>();
        Iterator<WallpaperItem> iterator = wallpapers.iterator();
        List<WallpaperItem> items = new ArrayList<>();
        while (iterator.hasNext()) {

            items.add(iterator.next());
        }
        WallpaperList list = new WallpaperList();
        list.items = items;
        allWallpapers.add(list);

        return allWallpapers;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Requests a new ad each time the screen resumes while none is loaded. This also runs
        // right after onCreate, where loadAds was already called.
        if (!interstitialAd.isLoaded()) {
            interstitialAd.loadAds(0);
        }
    }

    private class LocalWallpaperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Rereads every saved wallpaper and replaces the adapter's groups, so any delete, here
            // or elsewhere, that sends ACTION_CHANGE_WALLPAPER shows up while this screen exists.
            List<WallpaperItem> wallpaperList = wallpaperStore.getWallpapers();
            wallpaperAdapter.setGroups(groupWallpapers(wallpaperList));
        }
    }
}
