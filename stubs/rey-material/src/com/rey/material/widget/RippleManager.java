// Stand-in for com.rey.material.widget.RippleManager: gives a view a RippleDrawable background and passes its clicks and touches on.
package com.rey.material.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rey.material.drawable.RippleDrawable;

public class RippleManager implements View.OnClickListener {
    private View.OnClickListener clickListener;

    /**
     * Ignores attrs and both style arguments, which the library's RippleManager reads to configure
     * the ripple.
     */
    public void onCreate(View v, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (v.getBackground() instanceof RippleDrawable)
            return;
        RippleDrawable ripple = new RippleDrawable();
        ripple.setBackgroundDrawable(v.getBackground());
        v.setBackground(ripple);
    }

    public void setOnClickListener(View.OnClickListener l) {
        clickListener = l;
    }

    public boolean onTouchEvent(View v, MotionEvent event) {
        return v.getBackground() instanceof RippleDrawable && ((RippleDrawable) v.getBackground()).onTouch(v, event);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null)
            clickListener.onClick(v);
    }
}
