/*
 * Shows a grid of palette colors for the text color and reports the pick to the hosting activity,
 * which must implement OnColorSelectedListener. The grid's adapter gets the palette strings and
 * selectedColor. A tap on the first cell opens a color picker dialog seeded with selectedColor. A
 * tap on any other cell parses that palette entry, notifies the listener and saves it through
 * LockscreenSettings. setSelectedColor saves a color given from outside and shows it in a rebuilt
 * grid.
 */
package com.telvero.lockscreen.fontsettings;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.telvero.lockscreen.utils.LockscreenSettings;

import afzkl.development.colorpickerview.a.ColorPickerDialog;

import ironman.lockscreen.keypad.passcode.image.wallpaper.superheroes.robert.downey.jr.superheroes.infinity.war.R;

public class ColorGridFragment extends Fragment {
    OnColorSelectedListener listener;
    com.telvero.lockscreen.adapter.ColorAdapter adapter;
    ImageView swatchView;
    GridView colorGrid;
    /**
     * Starts as black until setSelectedColor changes it; both the adapter and the picker dialog
     * read it.
     */
    int selectedColor = Color.BLACK;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dateandtimefont_color, container, false);
        adapter = new com.telvero.lockscreen.adapter.ColorAdapter(getActivity(), com.telvero.lockscreen.utils.ColorPalette.colors, selectedColor);
        colorGrid = view.findViewById(R.id.grid_color);
        colorGrid.setAdapter(adapter);

        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                swatchView = view.findViewById(R.id.grid_img);


                // Cell 0 opens the full picker dialog instead of using its palette entry.
                if (position == 0) {

                    ColorPickerDialog dialogFragment = ColorPickerDialog.newInstance(
                                    com.telvero.lockscreen.utils.ColorPalette.colorPickerDialogId, null, null, selectedColor, true);
                    dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog);
                    // The dialog goes on the activity's platform fragment manager, not the support
                    // one this fragment belongs to.
                    dialogFragment.show(getActivity().getFragmentManager(), "d");
                } else {
                    notifyColor(Color.parseColor(com.telvero.lockscreen.utils.ColorPalette.colors[position]));
                    // The setting is stored as the color int in decimal: "#FF0000" parses to
                    // 0xFFFF0000 and is saved as "-65536".
                    LockscreenSettings.getInstance(getActivity()).setTextColor(Color.parseColor(com.telvero.lockscreen.utils.ColorPalette.colors[position]) + "");
                }
            }
        });


        return view;
    }

    public void notifyColor(int col) {
        if (listener != null) {
            listener.onColorSelected(col, 1);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // onAttach runs before onCreateView, so the listener is in place before any grid tap;
            // an activity without the interface fails here with ClassCastException.
            listener = (OnColorSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so notifyColor does nothing after detach.
        listener = null;
    }

    /**
     * Needs colorGrid from onCreateView, so it must only be called once the view exists. A new
     * adapter is set because the old one was built with the previous selectedColor.
     */
    public void setSelectedColor(int color) {
        selectedColor = color;
        LockscreenSettings.getInstance(getActivity()).setTextColor(selectedColor + "");
        adapter = new com.telvero.lockscreen.adapter.ColorAdapter(getActivity(), com.telvero.lockscreen.utils.ColorPalette.colors, selectedColor);
        colorGrid.setAdapter(adapter);

    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color, int id);
    }



}
