// Stand-in for com.rey.material.widget.Button: a plain platform button.
package com.rey.material.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * No ripple or style, unlike the library's Button.
 */
public class Button extends android.widget.Button {
    public Button(Context context) {
        super(context);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Button(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
