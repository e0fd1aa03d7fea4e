/*
 * Runs circular reveal animations through two fluent builders that report completion to a
 * RevealListener. RevealBuilder grows or shrinks a circle that clips one view, and leaves the view
 * VISIBLE or INVISIBLE. ActivityRevealBuilder grows a solid-colour overlay across the window from
 * a target's centre and calls the listener. A second later it shrinks the overlay and removes it.
 * Below Lollipop, both builders skip the animation and call finish at once.
 */
package com.example.countdown.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

@SuppressWarnings("unused")
public class CircularReveal {

	/**
	 * Milliseconds, as passed to Animator.setDuration.
	 */
	public static final long DEFAULT_DURATION = 618;
	public static final int DEFAULT_VISIBILITY = View.VISIBLE;

	public static RevealBuilder show(View target) {
		return new RevealBuilder(target, true);
	}

	public static RevealBuilder hide(View target) {
		return new RevealBuilder(target, false);
	}

	public static ActivityRevealBuilder transitionFrom(Activity activity,
			View target) {
		return new ActivityRevealBuilder(activity, target);
	}

	@SuppressLint("NewApi")
	public static class ActivityRevealBuilder {
		private float startRadius = 0f;
		private int color = Color.WHITE;
		/**
		 * Null means start derives a duration from the size of the reveal.
		 */
		private Long duration;

		private Activity activity;
		private View target;
		private RevealListener listener;
		private int enterAnim = android.R.anim.fade_in;
		private int exitAnim = android.R.anim.fade_out;

		public ActivityRevealBuilder(Activity activity, View target) {
			this.activity = activity;
			this.target = target;
		}

		public ActivityRevealBuilder setStartRadius(float startRadius) {
			this.startRadius = startRadius;
			return this;
		}

		public ActivityRevealBuilder setColor(int color) {
			this.color = color;
			return this;
		}

		public ActivityRevealBuilder setDuration(long duration) {
			this.duration = Long.valueOf(duration);
			return this;
		}

		public ActivityRevealBuilder setAnimations(
				int enterAnim, int exitAnim) {
			this.enterAnim = enterAnim;
			this.exitAnim = exitAnim;
			return this;
		}

		/**
		 * The listener must be non-null, since finish calls it on every path.
		 */
		public void start(RevealListener listener) {
			this.listener = listener;

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				finish();
				return;
			}

			int[] targetLocation = new int[2];
			target.getLocationInWindow(targetLocation);
			// These window coordinates also serve as the overlay's own, since the overlay fills
			// the decor view from its corner.
			final int cx = targetLocation[0] + target.getWidth() / 2;
			final int cy = targetLocation[1] + target.getHeight() / 2;

			final ImageView overlay = new ImageView(activity);
			overlay.setScaleType(ImageView.ScaleType.CENTER_CROP);
			overlay.setImageDrawable(new ColorDrawable(color));

			final ViewGroup decor = (ViewGroup) activity.getWindow()
					.getDecorView();

			final int widthDecor = decor.getWidth();
			final int heightDecor = decor.getHeight();

			decor.addView(overlay, widthDecor, heightDecor);

			int dx = Math.max(cx, widthDecor - cx);
			int dy = Math.max(cy, heightDecor - cy);
			// Distance to the farthest decor corner plus one, so the circle covers the window: a
			// 1080x1920 decor with centre (540, 1700) gives dx 540, dy 1700 and 1784.
			final int endRadius = (int) Math.sqrt(dx * dx + dy * dy) + 1;

			try {
				Animator anim = ViewAnimationUtils.createCircularReveal(
						overlay, cx, cy, startRadius, endRadius);

				int finalRadius = (int) Math.sqrt(widthDecor * widthDecor
						+ heightDecor * heightDecor) + 1;

				// The default duration scales with the square root of endRadius over the decor
				// diagonal: with a diagonal of 2203, 618 * sqrt(1784 / 2203) is about 556 ms, and
				// growing takes 0.9 of that, 500 ms.
				if (duration == null)
					duration = Long
							.valueOf((long) (DEFAULT_DURATION * Math.sqrt(1d
									* endRadius / finalRadius)));
				final long revealDuration = duration;
				anim.setDuration((long) (0.9 * revealDuration));
				anim.addListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);

						// overridePendingTransition applies to a startActivity or finish made just
						// before it, so it must follow the listener call.
						finish();
						activity.overridePendingTransition(enterAnim, exitAnim);

						// After one second, unless the activity is finishing, the overlay shrinks
						// back to startRadius over the full duration and is then removed from the
						// decor.
						target.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (activity.isFinishing())
									return;

								try {
									Animator anim = ViewAnimationUtils
											.createCircularReveal(overlay, cx,
													cy, endRadius, startRadius);
									anim.setDuration(revealDuration);
									anim.addListener(new AnimatorListenerAdapter() {
										@Override
										public void onAnimationEnd(
												Animator animation) {
											super.onAnimationEnd(animation);
											try {
												decor.removeView(overlay);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
									anim.start();
								} catch (Exception e) {
									e.printStackTrace();
									try {
										decor.removeView(overlay);
									} catch (Exception e2) {
										e2.printStackTrace();
									}
								}
							}
						}, 1000);
					}
				});
				anim.start();
			} catch (Exception e) {
				e.printStackTrace();

				// If the reveal cannot be created, the listener is still called.
				finish();
			}
		}

		private void finish() {
			listener.onRevealed();
		}
	}

	@SuppressLint("NewApi")
	public static class RevealBuilder {
		private View view;
		private boolean visible;
		private View target;
		private Float startRadius;
		private Float endRadius;
		private long duration = DEFAULT_DURATION;
		private RevealListener listener;

		public RevealBuilder(View view, boolean show) {
			this.view = view;
			this.visible = show;
			// A show grows from 0 and a hide shrinks to 0; the other radius stays null until start
			// fills it with the covering radius.
			if (visible)
				startRadius = 0f;
			else
				endRadius = 0f;
		}

		public RevealBuilder setTarget(View target) {
			this.target = target;
			return this;
		}

		public RevealBuilder setStartRadius(float startRadius) {
			this.startRadius = startRadius;
			return this;
		}

		public RevealBuilder setEndRadius(float endRadius) {
			this.endRadius = endRadius;
			return this;
		}

		public RevealBuilder setDuration(long duration) {
			this.duration = duration;
			return this;
		}

		@Deprecated
		public RevealBuilder setListener(RevealListener listener) {
			this.listener = listener;
			return this;
		}

		public void start() {
			// Passes null, which replaces any listener given to setListener, so only
			// startWithListener delivers a callback.
			startWithListener(null);
		}

		public void startWithListener(RevealListener listener) {
			this.listener = listener;

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				finish();
				return;
			}

			int cx;
			int cy;

			int finalRadius;

			if (target != null) {
				int[] targetLocation = new int[2];
				target.getLocationInWindow(targetLocation);
				final int targetCx = targetLocation[0] + target.getWidth() / 2;
				final int targetCy = targetLocation[1] + target.getHeight() / 2;

				int[] circleLocation = new int[2];
				view.getLocationInWindow(circleLocation);
				final int circleX = circleLocation[0];
				final int circleY = circleLocation[1];

				// The target's centre is clamped into the view and made relative to it: a view at
				// x 100 and 400 wide, with the target centre at x 50, gives cx 0.
				cx = Math.min(Math.max(circleX, targetCx), circleX
						+ view.getWidth())
						- circleX;
				cy = Math.min(Math.max(circleY, targetCy), circleY
						+ view.getHeight())
						- circleY;

				int width = view.getWidth();
				int height = view.getHeight();

				int dx = Math.max(cx, width - cx);
				int dy = Math.max(cy, height - cy);
				finalRadius = (int) Math.sqrt(dx * dx + dy * dy) + 1;
			} else {
				cx = view.getWidth() / 2;
				cy = view.getHeight() / 2;

				int width = view.getWidth();
				int height = view.getHeight();

				// The full diagonal plus one, more than a centred circle needs: a 300x400 view
				// gives 501.
				finalRadius = (int) Math.sqrt(width * width + height * height) + 1;
			}

			// Filled radii are stored on the builder, so a second start reuses them.
			if (visible && endRadius == null)
				endRadius = finalRadius + 0f;
			else if (!visible && startRadius == null)
				startRadius = finalRadius + 0f;

			try {
				Animator anim = ViewAnimationUtils.createCircularReveal(view,
						cx, cy, startRadius, endRadius);
				// Made visible before animating, so a show is seen growing; finish sets the final
				// visibility.
				view.setVisibility(View.VISIBLE);
				anim.setDuration(duration);
				anim.addListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);

						finish();
					}

				});
				anim.start();
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
		}

		/**
		 * A hidden view ends INVISIBLE, so it keeps its layout space.
		 */
		private void finish() {
			if (visible)
				view.setVisibility(View.VISIBLE);
			else
				view.setVisibility(View.INVISIBLE);

			if (listener != null)
				listener.onRevealed();
		}
	}

	public static interface RevealListener {
		public void onRevealed();
	}
}
