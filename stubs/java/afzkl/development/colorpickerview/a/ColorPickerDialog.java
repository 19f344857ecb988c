package afzkl.development.colorpickerview.a;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Stand-in for a colour picker dialog library (not served): one slider per channel (alpha only
 * when asked for) over a swatch of the colour. OK hands the colour to the host activity, which
 * implements ColorPickerDialogListener.
 */
public class ColorPickerDialog extends DialogFragment {
    public interface ColorPickerDialogListener {
        void onColorPicked(int dialogId, int color);
    }

    private int[] channels;
    private View swatch;

    public static ColorPickerDialog newInstance(int dialogId, String title, String okText, int color, boolean showAlpha) {
        ColorPickerDialog dialog = new ColorPickerDialog();
        Bundle args = new Bundle();
        args.putInt("id", dialogId);
        args.putString("title", title);
        args.putString("ok", okText);
        args.putInt("color", color);
        args.putBoolean("alpha", showAlpha);
        dialog.setArguments(args);
        return dialog;
    }

    public int getColor() {
        return Color.argb(channels[0], channels[1], channels[2], channels[3]);
    }

    /** Sets one channel (0 alpha, 1 red, 2 green, 3 blue) as its slider does. */
    public void setChannel(int channel, int value) {
        channels[channel] = value;
        swatch.setBackgroundColor(getColor());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        int color = args.getInt("color");
        channels = new int[]{Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color)};
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        swatch = new View(getActivity());
        swatch.setBackgroundColor(color);
        layout.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
        for (int i = args.getBoolean("alpha") ? 0 : 1; i < 4; i++) {
            final int channel = i;
            SeekBar bar = new SeekBar(getActivity());
            bar.setMax(255);
            bar.setProgress(channels[i]);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    setChannel(channel, progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(bar);
        }
        String title = args.getString("title");
        String ok = args.getString("ok");
        return new AlertDialog.Builder(getActivity())
                .setTitle(title != null ? title : "Pick a colour")
                .setView(layout)
                .setPositiveButton(ok != null ? ok : "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((ColorPickerDialogListener) getActivity()).onColorPicked(args.getInt("id"), getColor());
                    }
                })
                .create();
    }
}
