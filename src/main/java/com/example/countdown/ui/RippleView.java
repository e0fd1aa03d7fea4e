package com.example.countdown.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.rey.material.drawable.RippleDrawable;
import com.rey.material.widget.RippleManager;

public class RippleView extends RelativeLayout {

	 RippleManager rippleManager;

     protected RippleManager getRippleManager()
     {
         if (rippleManager == null)
         {
             // Created on first use. The null check is repeated inside the lock so two callers
             // that both saw null still end with one instance. The lock is on RippleManager.class, so it is
             // shared by every RippleView.
             synchronized (RippleManager.class)
             {
                 if (rippleManager == null)
                     rippleManager = new RippleManager();
             }
         }
         return rippleManager;
     }
     
     public RippleView(Context context) {
         super(context);
         init(context, null, 0, 0);
     }

     public RippleView(Context context, AttributeSet attrs) {
         super(context, attrs);
         init(context, attrs, 0, 0);
     }

     public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
         super(context, attrs, defStyleAttr);
         init(context, attrs, defStyleAttr, 0);
     }

     public RippleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
         super(context, attrs, defStyleAttr);
         init(context, attrs, defStyleAttr, defStyleRes);
     }

     private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
     {
         initRipple(context, attrs, defStyleAttr, defStyleRes);
     }

     public void applyStyle(int resId)
     {
         // Passes null attributes and no default style attribute, so only the given style resource
         // is applied.
         initRipple(getContext(), null, 0, resId);
     }

     private void initRipple(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
     {
         getRippleManager().onCreate(this, context, attrs, defStyleAttr, defStyleRes);
     }

     @SuppressWarnings("deprecation")
     @Override
     public void setBackgroundDrawable(Drawable d)
     {
         Drawable background = getBackground();

         // A RippleDrawable background is kept, and the new drawable is passed to its setBackgroundDrawable(d) instead of
         // replacing it. A RippleDrawable passed in replaces the background as usual.
         if (background instanceof RippleDrawable && !(d instanceof RippleDrawable))
             ((RippleDrawable)background).setBackgroundDrawable(d);
         else
         	super.setBackgroundDrawable(d);
     }

     @Override
     public void setOnClickListener(View.OnClickListener l)
     {
         RippleManager rippleManager = getRippleManager();

         // Registering rippleManager below re-enters this method. This identity check ends that
         // recursion; without it the call would never return.
         if (l == rippleManager)
             super.setOnClickListener(l);
         else
         {
             rippleManager.setOnClickListener(l);
             this.setOnClickListener(rippleManager);
         }
     }

     @Override
     public boolean onTouchEvent(@NonNull MotionEvent ev)
     {
         boolean handled = super.onTouchEvent(ev);
         // super runs first and always, so normal click and press handling happens even when the
         // manager also claims the event. The result is true if either handled it.
         return getRippleManager().onTouchEvent(this, ev) || handled;
     }
     
}
