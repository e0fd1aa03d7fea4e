package com.example.countdown.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

/**
 * An image view that acts as a two-state toggle: each click flips a checked flag, shows the on or
 * off drawable and notifies an optional OnCheckedChangeListener. Drawables are loaded from
 * resource ids. setChecked only changes the image and never calls the listener.
 */
public class ToggleImageView extends AppCompatImageView {

	private Drawable onDrawable;
	private Drawable offDrawable;

	private Context context;
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;
	private boolean checked = false;

	public ToggleImageView(Context context) {
		super(context);
		init();
	}

	public ToggleImageView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ToggleImageView(Context context, @Nullable AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public void init() {
		this.setClickable(true);
		this.setFocusable(true);
		// This listener holds the toggle logic, so a later setOnClickListener call on the view
		// replaces it and clicks stop toggling.
		this.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checked = !checked;
				setChecked(checked);
				// Without a listener only the image changes. The CompoundButton argument is
				// always null.
				if (checkedChangeListener != null)
					checkedChangeListener.onCheckedChanged(null, checked);
			}
		});

	}

	public void setDrawableOn(@DrawableRes int resId) {
		// Only stores the drawable; the shown image changes at the next setChecked call or click.
		// Context.getDrawable needs API 21.
		this.onDrawable = this.getContext().getDrawable(resId);
	}

	public void setDrawableOff(@DrawableRes int resId) {
		this.offDrawable = this.getContext().getDrawable(resId);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setDrawables(@DrawableRes int drawableOn, @DrawableRes int drawableOff) {
		this.setDrawableOn(drawableOn);
		this.setDrawableOff(drawableOff);
		// Reapplies the current state so the new drawables show at once; while a drawable is
		// unset, setChecked clears the image for that state.
		this.setChecked(checked);
	}

	public void setChecked(boolean checked) {
		this.checked = checked;

		if (checked)
			this.setImageDrawable(onDrawable);
		else
			this.setImageDrawable(offDrawable);
	}

	public void setOnCheckedChangeListener(
			CompoundButton.OnCheckedChangeListener checkedChangeListener) {
		this.checkedChangeListener = checkedChangeListener;
	}

}
