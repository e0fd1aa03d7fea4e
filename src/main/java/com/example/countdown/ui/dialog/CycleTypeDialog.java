/*
 * Dialog that asks for a day count and passes it as an int to an IntCallback; cancel just closes
 * it. The callback must be set before confirm is pressed.
 */
package com.example.countdown.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.example.countdown.R;
import com.rey.material.app.Dialog;

public class CycleTypeDialog extends Dialog {
    private EditText dayInput;
    private IntCallback callback;

    public CycleTypeDialog(Context context) {
        super(context);
        title(context.getString(R.string.period2));
        positiveAction(context.getString(R.string.confirm));
        negativeAction(context.getString(R.string.cancel));
        View view = getLayoutInflater().inflate(R.layout.dialog_input_cycle_type, null);

        dayInput = (EditText) view.findViewById(R.id.input_cycle_type_txt_day);

        positiveActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then reports the value: blank or whitespace-only input is reported
                // as 0, and anything else is parsed after trimming, so " 7 " gives 7.
                dismiss();
                if (dayInput.getText().toString().trim().length() == 0) {
                    callback.onValueSelected(0);
                } else {
                    int value = Integer.parseInt(dayInput.getText().toString().trim());
                    callback.onValueSelected(value);
                }
            }
        });

        contentView(view);

        negativeActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setCallback(IntCallback callback) {
        this.callback = callback;
    }

    /**
     * Receives the number of days entered, with 0 meaning the field was left blank.
     */
    public interface IntCallback {
        public void onValueSelected(int value);
    }
}
