/*
 * Builds an AlertDialog in code: a preview strip above four 0 to 255 seek bars for alpha, red,
 * green and blue, seeded from the initial colour. Every bar change recomputes the colour from all
 * four bars and repaints the preview. The positive button passes the last computed colour to the
 * listener, and the negative one only closes the dialog.
 */
package com.example.countdown.ui.material;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.example.countdown.R;
import com.example.countdown.ui.callback.PickCallback;

/**
 * Picks any colour with an alpha, a red, a green and a blue bar, starting from the given colour;
 * confirming hands the colour to the listener.
 */
public class CustomColorDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener, PickCallback {
    /**
     * Indexed in ARGB order, matching both the values and the tints arrays in the constructor.
     */
    private final SeekBar[] bars = new SeekBar[4];
    private final View preview;
    /**
     * The latest colour built by onPicked, which is what confirming hands over.
     */
    private int color;

    public CustomColorDialog(Context context, int initialColor, final OnColorSelectedListener listener) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = ViewUtils.dpToPx(16, context.getResources());
        layout.setPadding(padding, padding, padding, 0);
        preview = new View(context);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(48, context.getResources())));
        int[] values = {Color.alpha(initialColor), Color.red(initialColor), Color.green(initialColor), Color.blue(initialColor)};
        int[] tints = {Color.GRAY, Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new SeekBar(context);
            bars[i].setMax(255);
            // Progress is set before the listener is attached because onProgressChanged reads all
            // four bars, and the bars after index i are still null at this point.
            bars[i].setProgress(values[i]);
            bars[i].setProgressTintList(ColorStateList.valueOf(tints[i]));
            bars[i].setOnSeekBarChangeListener(this);
            layout.addView(bars[i], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // Fills the colour and the preview once by hand, since setting progress raised no
        // callback.
        onPicked(values[0], values[1], values[2], values[3]);
        setTitle(R.string.pick_color);
        setView(layout);
        setButton(BUTTON_POSITIVE, context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onColorSelected(color);
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    @Override
    public void onPicked(int alpha, int red, int green, int blue) {
        // Packs the channels into one int: for example, 128, 255, 0, 0 gives 0x80FF0000, a
        // half-transparent red.
        color = Color.argb(alpha, red, green, blue);
        preview.setBackgroundColor(color);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Ignores which bar moved and rebuilds the colour from all four current positions.
        onPicked(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress(), bars[3].getProgress());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
