/*
 * Plain Android dialog showing an indeterminate progress spinner, built through the static create
 * factory rather than the constructors. The factory applies the GoogleProgressDialog style,
 * inflates the progress layout, centers the window and gives the bar one of three animated
 * drawables chosen at random.
 */
package com.example.countdown.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.example.countdown.R;

import java.util.Random;

public class GoogleProgressDialog extends Dialog {
    public GoogleProgressDialog(Context context) {
        super(context);
    }

    public GoogleProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Each call builds a new dialog, and callers show and dismiss it themselves.
     */
    public static GoogleProgressDialog create(Context context) {
        GoogleProgressDialog dialog = new GoogleProgressDialog(context, R.style.GoogleProgressDialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_google_progress, null);
        dialog.setContentView(v);

        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;

        // Pick one of three progress animations at random
        ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.google_progress_bar);
        // nextInt(3) yields 0, 1 or 2, so exactly one case always runs and the bar never keeps its
        // default drawable.
        switch (new Random().nextInt(3)) {
            case 0:
                progressBar.setIndeterminateDrawable(new com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable.Builder(context).build());
                break;
            case 1:
                progressBar.setIndeterminateDrawable(new com.jpardogo.android.googleprogressbar.library.NexusRotationCrossDrawable.Builder(context).build());
                break;
            case 2:
                progressBar.setIndeterminateDrawable(new com.jpardogo.android.googleprogressbar.library.GoogleMusicDicesDrawable.Builder().build());
                break;
        }
        dialog.setContentView(v);

        return dialog;
    }
}
