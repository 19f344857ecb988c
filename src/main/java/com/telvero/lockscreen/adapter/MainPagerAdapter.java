/*
 * Supplies the home screen's fragments by position: 0 is a wallpapers page with two buttons, 1 is
 * the lock style SettingsFragment, and 2 or any higher position is ToolsFragment.
 * FragmentPagerAdapter calls getItem only when it holds no fragment for a position, so each call
 * must create a new instance. WallpapersPage is public and static, which lets the framework
 * re-create it by itself.
 */
package com.telvero.lockscreen.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnedor.lib.ui.ToolsFragment;
import com.telvero.lockscreen.fontsettings.SettingsFragment;

import ironman.lockscreen.keypad.passcode.image.wallpaper.superheroes.robert.downey.jr.superheroes.infinity.war.R;

import wallpapers.tkbit.com.wallpapers.activity.LibWallpapersActivity;
import wallpapers.tkbit.com.wallpapers.activity.WallpaperLocalActivity;

/**
 * The home screen's pages in the bottom menu's order: 0 wallpapers, 1 lock style, 2 tools.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new WallpapersPage();
        }
        // Any position above 1 falls through to the tools page.
        return position == 1 ? new SettingsFragment() : new ToolsFragment();
    }

    @Override
    public int getCount() {
        return 3;
    }

    /**
     * Opens the online catalogue or the local wallpapers.
     */
    public static class WallpapersPage extends Fragment implements View.OnClickListener {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_wallpapers_page, container, false);
            root.findViewById(R.id.btnOnlineWallpapers).setOnClickListener(this);
            root.findViewById(R.id.btnLocalWallpapers).setOnClickListener(this);
            return root;
        }

        @Override
        public void onClick(View v) {
            // Every click that does not come from the online button opens the local wallpapers, so
            // only these two buttons may share this listener.
            if (v.getId() == R.id.btnOnlineWallpapers) {
                startActivity(new Intent(getActivity(), LibWallpapersActivity.class));
            } else {
                startActivity(WallpaperLocalActivity.newIntent(getActivity()));
            }
        }
    }
}
