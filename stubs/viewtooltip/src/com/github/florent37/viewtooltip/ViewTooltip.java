// Stand-in for com.github.florent37.viewtooltip.ViewTooltip: a rounded text bubble shown beside a view in its window.
package com.github.florent37.viewtooltip;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows a plain text bubble by adding it to the activity window's decor view and placing it beside
 * the target view after layout. Unlike the library, it draws no arrow.
 */
public class ViewTooltip {
    public enum Position {LEFT, RIGHT, TOP, BOTTOM}

    private final View view;
    private final TextView tip;
    private final GradientDrawable background = new GradientDrawable();
    private Position position = Position.TOP;
    private boolean autoHide = true, clickToHide;
    private long duration = 4000;

    private ViewTooltip(View view) {
        this.view = view;
        tip = new TextView(view.getContext());
        int pad = (int) (8 * view.getResources().getDisplayMetrics().density);
        tip.setPadding(2 * pad, pad, 2 * pad, pad);
        tip.setTextColor(Color.WHITE);
        background.setColor(0xFF1F7C82);
        tip.setBackground(background);
    }

    public static ViewTooltip on(View view) {
        return new ViewTooltip(view);
    }

    public ViewTooltip autoHide(boolean autoHide, long duration) {
        this.autoHide = autoHide;
        this.duration = duration;
        return this;
    }

    public ViewTooltip corner(int corner) {
        background.setCornerRadius(corner);
        return this;
    }

    public ViewTooltip position(Position position) {
        this.position = position;
        return this;
    }

    public ViewTooltip text(String text) {
        tip.setText(text);
        return this;
    }

    public ViewTooltip clickToHide(boolean clickToHide) {
        this.clickToHide = clickToHide;
        return this;
    }

    /** Adds the bubble to the window's decor view once the target view is laid out. */
    public void show() {
        Context context = view.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper)
            context = ((ContextWrapper) context).getBaseContext();
        if (!(context instanceof Activity))
            return;
        final ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        tip.setVisibility(View.INVISIBLE);
        decor.addView(tip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final Runnable hide = new Runnable() {
            @Override
            public void run() {
                decor.removeView(tip);
            }
        };
        tip.post(new Runnable() {
            @Override
            public void run() {
                int[] v = new int[2], d = new int[2];
                view.getLocationInWindow(v);
                decor.getLocationInWindow(d);
                // The bubble lines up with the target's left or top edge. The library centres it
                // along the target by default.
                float x = v[0] - d[0], y = v[1] - d[1];
                switch (position) {
                    case LEFT: x -= tip.getWidth(); break;
                    case RIGHT: x += view.getWidth(); break;
                    case TOP: y -= tip.getHeight(); break;
                    case BOTTOM: y += view.getHeight(); break;
                }
                tip.setX(x);
                tip.setY(y);
                tip.setVisibility(View.VISIBLE);
            }
        });
        if (clickToHide)
            tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide.run();
                }
            });
        if (autoHide)
            tip.postDelayed(hide, duration);
    }
}
