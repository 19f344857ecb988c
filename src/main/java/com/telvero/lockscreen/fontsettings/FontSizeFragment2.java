/*
 * Shows a seek bar for the slide-to-unlock text size, where the size is always 22 plus the bar's
 * progress. The size is saved in LockscreenSettings and reported to the hosting activity. onAttach
 * casts the activity to FontSizeListener and onDetach clears that reference, so notifyFontSize
 * reaches the host only while the fragment is attached. onCreateView reads the stored size to
 * place the thumb, and each progress change writes the new size back before notifying the host.
 */
package com.telvero.lockscreen.fontsettings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.telvero.lockscreen.utils.LockscreenSettings;

import ironman.lockscreen.keypad.passcode.image.wallpaper.superheroes.robert.downey.jr.superheroes.infinity.war.R;

public class FontSizeFragment2 extends android.support.v4.app.Fragment
{
    public SeekBar fontSizeSeekBar;
    FontSizeListener listener=null;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.slidetounlock_size, container, false);

        fontSizeSeekBar=view.findViewById(R.id.seekBar_fontsize);
        // A stored "0" puts the thumb at 0 and sends no notification; any other value is parsed,
        // so "30" gives progress 8 and the host receives 30.
        if(LockscreenSettings.getInstance(getActivity()).getSlideTextSize().equalsIgnoreCase("0")){
            fontSizeSeekBar.setProgress(0);
        }else {
            fontSizeSeekBar.setProgress(Integer.parseInt(LockscreenSettings.getInstance(getActivity()).getSlideTextSize()) - 22);
            notifyFontSize(Integer.parseInt(LockscreenSettings.getInstance(getActivity()).getSlideTextSize()));
        }

        // The listener is attached only after the initial setProgress, so restoring the thumb does
        // not write the size back.
        fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                // The size is stored as a string to match getSlideTextSize, so progress 0 stores
                // "22" and progress 10 stores "32".
                LockscreenSettings.getInstance(getActivity()).setSlideTextSize(""+(22+progress));
                notifyFontSize(22+progress);


            }
        });
        return view;
    }


    public void notifyFontSize(int size) {
        if (listener != null) {
            // The setting code is the fixed value 3, and the message is the literal string "null",
            // not a null reference.
            listener.onSettingChanged(size,
                    3, "null");
        }
    }

    public static interface FontSizeListener {
        public void onSettingChanged(int size, int settingModified,
                                     String message);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement FontSizeListener, or attaching fails with a
            // ClassCastException.
            listener = (FontSizeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


}
