/*
 * Fills a grid with one cell for each entry of colors and marks the cell whose parsed colour
 * equals selected, an ARGB int. Cell 0 is never parsed or marked and always shows an edit icon on
 * light grey. Cells are recycled through the convert view, so every call sets the background, the
 * image and the selected state again rather than relying on what the view already held.
 */
package com.telvero.lockscreen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import ironman.lockscreen.keypad.passcode.image.wallpaper.superheroes.robert.downey.jr.superheroes.infinity.war.R;

/**
 * Cells of the colour grid: cell 0 opens the picker, each other cell shows its colour, and the
 * cell of the selected colour carries a check mark.
 */
public class ColorAdapter extends BaseAdapter {
    private final Context context;
    private final String[] colors;
    private final int selected;

    public ColorAdapter(Context context, String[] colors, int selected) {
        this.context = context;
        this.colors = colors;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.color_grid_item, parent, false);
        }
        ImageView image = view.findViewById(R.id.grid_img);
        // Position 0 is excluded before parsing. With ColorPalette.colors and selected equal to
        // Color.WHITE, only cell 1 is marked, because cell 0 also holds "#FFFFFF" but is skipped.
        boolean marked = position > 0 && Color.parseColor(colors[position]) == selected;
        image.setSelected(marked);
        if (position == 0) {
            image.setBackgroundColor(Color.LTGRAY);
            image.setImageResource(android.R.drawable.ic_menu_edit);
        } else {
            image.setBackgroundColor(Color.parseColor(colors[position]));
            // Resource 0 clears the check mark from a recycled cell that showed one before.
            image.setImageResource(marked ? android.R.drawable.checkbox_on_background : 0);
        }
        return view;
    }
}
