/*
 * Vertical index bar that draws a string array as evenly spaced, centred rows and reports which
 * row a finger is over. Strings come in through setLetters, which also sets letterLength. onDraw
 * derives itemHeight from the view height, and the touch handler divides the touch y by that same
 * itemHeight, so touch selection only lines up with the rows once a draw has run. Down and move
 * report a new index to the listener only when it differs from selectIndex; up and cancel reset it
 * to -1 and signal the end of scrolling.
 */
package com.bravelix.base.view.letter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.bravelix.taoapp.R;

public class LetterScroller extends View {

	private Paint paint = null;

	/**
	 * Horizontal padding in pixels; onMeasure adds it on both sides of the widest string when the
	 * width is not exact.
	 */
	private int viewWidth = 10;
	private int viewHeight = 480;
	private String[] letters;
	/**
	 * letters is still null when this initializer runs, so this always starts at 0; only
	 * setLetters changes it.
	 */
	private int letterLength = letters == null ? 0 : letters.length;
	/**
	 * Zero until the first onDraw computes it; changeSeletcd divides by it.
	 */
	private int itemHeight = 0;
	
	/**
	 * -1 means no row is touched; it is compared against new indexes so the listener fires once
	 * per row change.
	 */
	private int selectIndex = -1;
	
	private OnLetterScrollListener mOnLetterScrollListener=null;
	

	public LetterScroller(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public LetterScroller(Context context) {
		this(context, null);
	}

	public LetterScroller(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int witdhSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightModel = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width = 0;
		int height = 0;

		if (widthMode == MeasureSpec.EXACTLY) {
			width = witdhSize;
		} else {
			// Example: with viewWidth 10 and a widest string of 18 px, the wanted width is 10*2+18
			// = 38, cut down to the parent's limit under AT_MOST.
			width = viewWidth * 2 + getTextWith();
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, witdhSize);
			}
		}

		if (heightModel == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			height = viewHeight;
			if (heightModel == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}

		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int newSelect=changeSeletcd(y);
			if(newSelect!=selectIndex){
				selectIndex=newSelect;
				changeListener(selectIndex);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			selectIndex=-1;
			if(mOnLetterScrollListener!=null){
				mOnLetterScrollListener.onScrollEnd();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int newSelect1=changeSeletcd(y);
			if(newSelect1!=selectIndex){
				selectIndex = newSelect1;
				changeListener(selectIndex);
			}
			break;
		case MotionEvent.ACTION_UP:
			selectIndex=-1;
			if(mOnLetterScrollListener!=null){
				mOnLetterScrollListener.onScrollEnd();
			}
			break;
		}
		// Returning true for every action keeps the move and up events coming after the down.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(letters==null||letterLength<=0){return;}
		// Example: height 480, bottom padding 0 and 24 strings give rows of 20 px.
		itemHeight = (super.getHeight() - super.getPaddingBottom()) / letterLength;
		
		float xText=super.getWidth() / 2;
		// Shifting by the top padding plus one text height puts row 0's baseline below the top
		// edge, so row i is drawn at itemHeight*i in the shifted canvas.
		canvas.translate(0, getPaddingTop() + getTextHeight());
		for(int i=0;i<letterLength;i++){
			canvas.drawText(letters[i], xText, itemHeight * i, paint);
		}
	}
	
	private void init(){
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(translateDpToPx(super.getContext(), 14));
		paint.setColor(getContext().getResources().getColor(R.color.white));
	}
	
	private int translateDpToPx(Context paramContext, float dpValue) {
		Resources r = paramContext.getResources();
		DisplayMetrics dm = r.getDisplayMetrics();
		// The value is converted as scaled pixels (sp), so it follows the user's font scale as
		// well as density.
		int pxValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dpValue, dm);
		return pxValue;
	}
	
	private int changeSeletcd(float y) {
		int index = 0;
		if (y < 0) {
			y = 0;
		}
		// Example: y 95 with 20 px rows gives index 4; a y past the last row is clamped to
		// letterLength-1 and a negative y counts as row 0.
		index = (int) (y / itemHeight);
		if (index >= letterLength) {
			index = letterLength - 1;
		}
		return index;
	}

	private void changeListener(int index) {
		if(mOnLetterScrollListener!=null){
			mOnLetterScrollListener.onScroll(this, index);
		}
	}
	
	private int getTextHeight(){
		// ascent is negative, so this sums the space above and below the baseline into one line
		// height.
		return (int) (-paint.ascent() + paint.descent());
	}

	private int getTextWith(){
		int maxWidth=0;
		if(letters==null||letterLength==0){return maxWidth;}
		int itemWidth=0;
		for(String letter:letters){
			itemWidth=(int) paint.measureText(letter);
			if(maxWidth<itemWidth){
				maxWidth=itemWidth;
			}
		}
		return maxWidth;
	}
	
	public void setLetterTextColor(int color){
		paint.setColor(color);
		invalidate();
	}
	
	/**
	 * The size is given in raw pixels and is not converted the way init's size is.
	 */
	public void setLetterTextSize(float size){
		paint.setTextSize(size);
		invalidate();
	}
	
	public void setOnLetterScrollListener(OnLetterScrollListener listener) {
		this.mOnLetterScrollListener = listener;
	}
	
	/**
	 * letters must be non-null because its length is read at once; the array is kept as given, not
	 * copied.
	 */
	public void setLetters(String[] letters){
		this.letters=letters;
		letterLength=letters.length;
		invalidate();
	}
	
	public String[] getLetters(){
		return letters;
	}
	
	public interface OnLetterScrollListener {
		public void onScroll(LetterScroller letterScroller,int index);
		public void onScrollEnd();
	} 
	
	
}
