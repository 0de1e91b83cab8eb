/*
 * A tab bar that wraps an inner RadioGroup and an underline indicator, both inflated from
 * view_text_radio_group, and slides the indicator under the checked button. Child views declared
 * in XML are moved into the RadioGroup with equal weights. Button positions are unknown until
 * layout, so a pending target id is kept in the indicator's tag and resolved in onLayout or on the
 * first global layout. Check changes are forwarded to a listener set on this view before the
 * indicator moves.
 */
package com.bravelix.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.bravelix.taoapp.R;
import com.nineoldandroids.animation.ValueAnimator;

public class TextRadionGroup extends FrameLayout implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup innerRadioGroup;

	private View bottomView;

	public TextRadionGroup(Context context) {
		super(context);
		init();
	}

	public TextRadionGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The listener is called on every check change, before the indicator moves.
	 */
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = null;

	public RadioGroup.OnCheckedChangeListener getOnCheckedChangeListener() {
		return onCheckedChangeListener;
	}

	public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {

		// During inflation innerRadioGroup is still null, so the two views from this view's own
		// layout must be routed to the frame itself by id. Any other child joins the RadioGroup
		// with width 0 and weight 1, so the buttons share the width equally. MATCH_PARENT is -1,
		// so the child is appended and the caller's index is ignored.
		if (child != null && child.getId() != R.id.innerBottomView && child.getId() != R.id.innerRadioGroup) {
			RadioGroup.LayoutParams innerLp = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1.0f);
			innerRadioGroup.addView(child, RadioGroup.LayoutParams.MATCH_PARENT, innerLp);
		} else {
			super.addView(child, RadioGroup.LayoutParams.MATCH_PARENT, params);
		}
	}

	private void init() {
		Context contex = getContext();
		LayoutInflater.from(contex).inflate(R.layout.view_text_radio_group, this, true);
		innerRadioGroup = (RadioGroup) findViewById(R.id.innerRadioGroup);
		bottomView = findViewById(R.id.innerBottomView);
		innerRadioGroup.setOnCheckedChangeListener(this);
		// A one-shot listener that removes itself, using the older method name below API 16, then
		// places the indicator under a button checked in XML. getCheckedRadioButtonId gives -1
		// when nothing is checked, hence the > 0 test.
		this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			@SuppressLint("NewApi")
			public void onGlobalLayout() {
				if (Build.VERSION.SDK_INT < 16) {
					getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				if (innerRadioGroup.getCheckedRadioButtonId() > 0) {
					View targetView = findViewById(innerRadioGroup.getCheckedRadioButtonId());
					if (targetView != null) {
						moveBottomView(targetView);
						bottomView.setTag(null);
					}
				}
			}
		});
	}

	public void check(int id) {
		innerRadioGroup.check(id);
	}

	public int getCheckedRadioButtonId() {
		return innerRadioGroup.getCheckedRadioButtonId();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (onCheckedChangeListener != null) {
			onCheckedChangeListener.onCheckedChanged(group, checkedId);
		}
		// A button that cannot be found yet has its id parked in the indicator's tag, and onLayout
		// applies it once the layout has changed.
		View targetView = findViewById(checkedId);
		if (targetView == null) {
			bottomView.setTag(checkedId);
		} else {
			moveBottomView(findViewById(checkedId));
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed && bottomView.getTag() != null) {
			View targetView = findViewById((Integer) bottomView.getTag());
			if (targetView != null) {
				moveBottomView(targetView);
				bottomView.setTag(null);
			}
		}
	}

	private ValueAnimator moveAnimator = null;

	private void moveBottomView(final View targetView) {
		// A width of 1 or less means the indicator has not been sized, so it jumps without
		// animation. The button's left is relative to the RadioGroup, so the group's left is
		// added: 120 plus 16 gives a margin of 136.
		if (bottomView.getWidth() <= 1) {
			FrameLayout.LayoutParams bottomLp = generateDefaultLayoutParams();
			bottomLp.gravity = Gravity.BOTTOM;
			bottomLp.height = bottomView.getLayoutParams().height;
			bottomLp.width = targetView.getWidth();
			bottomLp.leftMargin = targetView.getLeft() + innerRadioGroup.getLeft();
			bottomView.setLayoutParams(bottomLp);
		} else {
			// Reading the current left and width makes an interrupted move continue from where the
			// indicator stands.
			final int startLeft = bottomView.getLeft();
			final int leftOffset = targetView.getLeft() + innerRadioGroup.getLeft() - startLeft;

			final int startWidth = bottomView.getWidth();
			final int widthOffset = targetView.getWidth() - startWidth;

			if (moveAnimator == null) {
				moveAnimator = ValueAnimator.ofFloat(1);
			} else {
				if (moveAnimator.isRunning()) {
					moveAnimator.cancel();
				}
			}
			moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					float value = (Float) valueAnimator.getAnimatedValue();
					FrameLayout.LayoutParams bottomLp = generateDefaultLayoutParams();
					bottomLp.gravity = Gravity.BOTTOM;
					bottomLp.height = bottomView.getLayoutParams().height;
					// The animated value scales both deltas. Moving from left 136 to 336 gives a
					// leftOffset of 200, so at a value of 0.5 the margin is 236.
					bottomLp.width = (int) (startWidth + widthOffset * value);
					bottomLp.leftMargin = (int) (startLeft + leftOffset * value);
					bottomView.setLayoutParams(bottomLp);
				}
			});
			// Each move lasts 250 ms and restarts the shared animator, after any run in progress
			// has been cancelled.
			moveAnimator.setDuration(250);
			moveAnimator.start();
		}
	}

}
