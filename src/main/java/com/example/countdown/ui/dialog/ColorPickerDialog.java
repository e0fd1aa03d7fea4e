/*
 * Dialog with a grid of nine color cells that reports the chosen color to the listener given to
 * setColorListener. The first eight cells report the color written in their view tag. The ninth
 * closes this dialog and opens CustomColorDialog with the same listener, starting from the stored
 * theme color. The listener must be set before any cell is tapped.
 */
package com.example.countdown.ui.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.example.countdown.R;
import com.example.countdown.ui.material.CustomColorDialog;
import com.example.countdown.util.ShareUtils;
import com.rey.material.app.Dialog;

public class ColorPickerDialog extends Dialog {
    ImageView[] colorViews = new ImageView[9];

    private CustomColorDialog.OnColorSelectedListener colorListener;

    public ColorPickerDialog(final Context context) {
        super(context);
        title(context.getString(R.string.pick_color));
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_color_picker, null);
        contentView(view);
        for (int i = 0; i < 9; i++) {
            // Because i runs from 0 to 8, the view ids are looked up from the names
            // color_picker_img_1 through color_picker_img_9.
            colorViews[i] = (ImageView) view.findViewById(ShareUtils.getIntConstant("color_picker_img_" + (i + 1)));

            if (i != 8) {
                colorViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag must hold a string Color.parseColor accepts, such as a #RRGGBB
                        // value.
                        colorListener.onColorSelected(Color.parseColor(v.getTag().toString()));
                    }
                });
            } else {
                // The last cell opens the custom color dialog
                colorViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        SharedPreferences preferences = context.getSharedPreferences("countdown", Context.MODE_PRIVATE);
                        // Seeds the custom dialog with KEY_THEME_COLOR, falling back to material
                        // indigo when nothing is stored.
                        new CustomColorDialog(context, preferences.getInt("KEY_THEME_COLOR", context.getResources().getColor(R.color.material_indigo)), colorListener).show();
                    }
                });
            }
            colorViews[0].setBackgroundColor(context.getResources().getColor(R.color.material_indigo));
        }
    }

    public void setColorListener(CustomColorDialog.OnColorSelectedListener colorListener) {
        this.colorListener = colorListener;
    }
}
