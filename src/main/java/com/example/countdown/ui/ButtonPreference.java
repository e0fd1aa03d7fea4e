/*
 * A settings Preference whose row is drawn from the app's preference_button layout instead of the
 * default one. Every constructor passes its arguments to the superclass and then calls init, which
 * records the context and sets that layout resource; attrs and the style arguments reach only the
 * superclass.
 */
package com.example.countdown.ui;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.example.countdown.R;

public class ButtonPreference extends Preference {

	private Context context;
	private View view;

	public ButtonPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs, defStyleAttr, defStyleRes);
	}

	public ButtonPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr, 0);
	}

	public ButtonPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0, 0);
	}

	public ButtonPreference(Context context) {
		super(context);
		init(context, null, 0, 0);
	}
	
	public void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
		this.context = context;
		this.setLayoutResource(R.layout.preference_button);
	}
}
