// Stand-in for com.rey.material.app.Dialog: a dialog with a title, a content view and positive/negative actions.
package com.rey.material.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rey.material.R;
import com.rey.material.widget.Button;

public class Dialog extends android.app.Dialog {
    private final TextView titleView;
    private final FrameLayout contentFrame;
    private final Button positiveButton, negativeButton;

    public Dialog(Context context) {
        this(context, R.style.Material_App_Dialog);
    }

    public Dialog(Context context, int style) {
        super(context, style);
        Context c = getContext();
        // Padding and title size are fixed numbers in this stub, while the library's Dialog takes
        // its look from the attributes of the style it is given.
        int pad = (int) (24 * c.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 3);
        titleView = new TextView(c);
        titleView.setTextSize(20);
        titleView.setVisibility(View.GONE);
        contentFrame = new FrameLayout(c);
        LinearLayout actions = new LinearLayout(c);
        actions.setGravity(Gravity.END);
        negativeButton = actionButton(c, actions);
        positiveButton = actionButton(c, actions);
        root.addView(titleView);
        root.addView(contentFrame, new LinearLayout.LayoutParams(-1, -2));
        root.addView(actions, new LinearLayout.LayoutParams(-1, -2));
        super.setContentView(root);
    }

    private static Button actionButton(Context c, LinearLayout parent) {
        Button button = new Button(c);
        button.setVisibility(View.GONE);
        parent.addView(button);
        return button;
    }

    public Dialog title(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public Dialog positiveAction(CharSequence text) {
        return action(positiveButton, text);
    }

    public Dialog negativeAction(CharSequence text) {
        return action(negativeButton, text);
    }

    private Dialog action(Button button, CharSequence text) {
        button.setText(text);
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public Dialog positiveActionClickListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
        return this;
    }

    public Dialog negativeActionClickListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
        return this;
    }

    public Dialog contentView(View view) {
        contentFrame.removeAllViews();
        if (view != null)
            contentFrame.addView(view);
        return this;
    }

    public Dialog cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public Dialog layoutParams(int width, int height) {
        getWindow().setLayout(width, height);
        return this;
    }
}
