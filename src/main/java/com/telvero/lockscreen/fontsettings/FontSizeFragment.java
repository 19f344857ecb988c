/*
 * Lets the user pick the clock font size with a seek bar and saves it, along with a derived day
 * size, through LockscreenSettings. It also passes the clock size to the hosting activity, which
 * must implement OnFontSizeChangedListener. Progress and size differ by a fixed offset: size =
 * progress + 60.
 */
package com.telvero.lockscreen.fontsettings;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.telvero.lockscreen.utils.LockscreenSettings;

import ironman.lockscreen.keypad.passcode.image.wallpaper.superheroes.robert.downey.jr.superheroes.infinity.war.R;

public class FontSizeFragment extends Fragment {
    public SeekBar seekBar;
    OnFontSizeChangedListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dateandtimefont_size, container, false);
        seekBar = view.findViewById(R.id.seekBar_fontsize);

        // A stored "0" means no size has been saved yet, so the bar shows progress 20 (size 80)
        // without notifying. Otherwise a stored "85" gives progress 25 and the activity is told
        // 85. Integer.parseInt throws on a stored value that isn't a whole number.
        if (LockscreenSettings.getInstance(getActivity()).getClockSize().equalsIgnoreCase("0")) {
            seekBar.setProgress(20);
        } else {
            seekBar.setProgress(Integer.parseInt(LockscreenSettings.getInstance(getActivity()).getClockSize()) - 60);

            notifyFontSize(Integer.parseInt(LockscreenSettings.getInstance(getActivity()).getClockSize()));
        }


        // The listener is attached after the initial setProgress, so that setup doesn't write back
        // to the settings.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This runs for user drags and programmatic changes alike. The day size is a
                // quarter of the clock size by integer division, so 83 gives 20.
                LockscreenSettings.getInstance(getActivity()).setClockSize((progress + 60) + "");
                LockscreenSettings.getInstance(getActivity()).setDaySize(((progress + 60) / 4) + "");

                notifyFontSize((progress + 60));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        return view;
    }

    public void notifyFontSize(int fontsize) {
        if (listener != null) {
            listener.onFontSizeChanged(fontsize, 3);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnFontSizeChangedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so notifyFontSize does nothing once the fragment is detached.
        listener = null;
    }

    public interface OnFontSizeChangedListener {
        void onFontSizeChanged(int size, int id);
    }
}
