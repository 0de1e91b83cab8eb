/*
 * A tab bar that inflates view_text_radio_group2 to get an inner RadioGroup and an underline view,
 * then slides that underline beneath whichever button is checked. Buttons declared as XML children
 * are moved into the RadioGroup and share its width by weight. A checked id whose view cannot be
 * found yet waits in the underline's tag until onLayout reports a changed layout, and the first
 * global layout places the underline under the initially checked button. Check events reach an
 * optional external listener first.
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

public class TextRadionGroup2 extends FrameLayout implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup innerRadioGroup;
	private View bottomView;

	public TextRadionGroup2(Context context) {
		super(context);
		init();
	}

	public TextRadionGroup2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * This external listener is called first on each check change, before the underline moves.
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

		// The two views inflated from this view's own layout arrive while innerRadioGroup is still
		// null, so their ids send them to the frame. Any other child goes into the RadioGroup at
		// weight 1 and width 0. MATCH_PARENT equals -1, so the child is appended whatever index
		// was given.
		if (child != null && child.getId() != R.id.innerBottomView && child.getId() != R.id.innerRadioGroup) {
			RadioGroup.LayoutParams innerLp = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1.0f);
			innerRadioGroup.addView(child, RadioGroup.LayoutParams.MATCH_PARENT, innerLp);
		} else {
			super.addView(child, RadioGroup.LayoutParams.MATCH_PARENT, params);
		}
	}

	private void init() {
		Context contex = getContext();
		LayoutInflater.from(contex).inflate(R.layout.view_text_radio_group2, this, true);
		innerRadioGroup = (RadioGroup) findViewById(R.id.innerRadioGroup);
		bottomView = findViewById(R.id.innerBottomView);
		innerRadioGroup.setOnCheckedChangeListener(this);
		// Runs once, removing itself with the method name its API level supports. A checked id of
		// -1 means no button is checked, so only positive ids move the underline.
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
		// When the checked button is not found, its id is stored in the underline's tag so that
		// onLayout can finish the move later.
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
		// This only acts when the layout changed and an id is pending. Once the button is found,
		// the tag is cleared so the move happens once.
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
		// An underline of width 1 or less has not been measured, so it is placed directly. The
		// margin is the button's left inside the group plus the group's left, for example 40 plus
		// 8 giving 48.
		if (bottomView.getWidth() <= 1) {
			FrameLayout.LayoutParams bottomLp = generateDefaultLayoutParams();
			bottomLp.gravity = Gravity.BOTTOM;
			bottomLp.height = bottomView.getLayoutParams().height;
			bottomLp.width = targetView.getWidth();
			bottomLp.leftMargin = targetView.getLeft() + innerRadioGroup.getLeft();
			bottomView.setLayoutParams(bottomLp);
		} else {
			// The start values come from the underline's current position, so a new check during a
			// move continues from mid-way.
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
					// Width and margin are interpolated by the animated value. From width 100 to
					// 160, widthOffset is 60, so at 0.25 the width is 115.
					bottomLp.width = (int) (startWidth + widthOffset * value);
					bottomLp.leftMargin = (int) (startLeft + leftOffset * value);
					bottomView.setLayoutParams(bottomLp);
				}
			});
			// Every move runs for 250 ms on the one shared animator, after any running animation
			// is cancelled.
			moveAnimator.setDuration(250);
			moveAnimator.start();
		}
	}

}
