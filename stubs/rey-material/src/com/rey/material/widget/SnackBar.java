// Stand-in for com.rey.material.widget.SnackBar: a bar with a message and an optional action, shown at the bottom of an activity.
package com.rey.material.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rey.material.R;

public class SnackBar extends FrameLayout {
    public interface OnActionClickListener {
        void onActionClick(SnackBar sb, int actionId);
    }

    private final TextView textView;
    private final Button actionButton;
    private OnActionClickListener actionClickListener;
    private long duration = 3000;
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public static SnackBar make(Context context) {
        return new SnackBar(context);
    }

    public SnackBar(Context context) {
        super(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(2 * pad, pad, pad, pad);
        textView = new TextView(context);
        actionButton = new Button(context);
        actionButton.setBackgroundColor(0);
        actionButton.setVisibility(GONE);
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionClickListener != null)
                    actionClickListener.onActionClick(SnackBar.this, v.getId());
                dismiss();
            }
        });
        row.addView(textView, new LinearLayout.LayoutParams(0, -2, 1));
        row.addView(actionButton);
        addView(row);
        applyStyle(R.style.Material_Widget_SnackBar);
    }

    public SnackBar applyStyle(int resId) {
        TypedArray a = getContext().obtainStyledAttributes(resId, R.styleable.SnackBar);
        setBackgroundColor(a.getColor(R.styleable.SnackBar_sb_backgroundColor, 0xFF323232));
        textView.setTextColor(a.getColor(R.styleable.SnackBar_sb_textColor, 0xFFFFFFFF));
        actionButton.setTextColor(a.getColor(R.styleable.SnackBar_sb_actionTextColor, 0xFFFFFFFF));
        textView.setMaxLines(a.getInteger(R.styleable.SnackBar_sb_maxLines, 1));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        duration = a.getInteger(R.styleable.SnackBar_sb_duration, (int) duration);
        a.recycle();
        return this;
    }

    public SnackBar text(CharSequence text) {
        textView.setText(text);
        return this;
    }

    public SnackBar text(int resId) {
        return text(getContext().getText(resId));
    }

    public SnackBar actionText(CharSequence text) {
        actionButton.setText(text);
        actionButton.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        return this;
    }

    public SnackBar actionClickListener(OnActionClickListener listener) {
        actionClickListener = listener;
        return this;
    }

    public SnackBar duration(long duration) {
        this.duration = duration;
        return this;
    }

    /** Adds the bar at the bottom of the activity's content and hides it after the duration (none when not positive). */
    public void show(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (getParent() != content) {
            if (getParent() != null)
                ((ViewGroup) getParent()).removeView(this);
            content.addView(this, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        }
        // Appears at once; the library's SnackBar can animate its entry.
        bringToFront();
        setVisibility(VISIBLE);
        removeCallbacks(dismissRunnable);
        if (duration > 0)
            postDelayed(dismissRunnable, duration);
    }

    /**
     * Removes the bar at once with no exit animation, unlike the library's SnackBar, which can
     * animate the bar away.
     */
    public void dismiss() {
        removeCallbacks(dismissRunnable);
        setVisibility(GONE);
        if (getParent() != null)
            ((ViewGroup) getParent()).removeView(this);
    }
}
