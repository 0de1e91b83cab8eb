/*
 * A ProgressBar that draws its whole-number percentage as white text centred over the bar after
 * the normal drawing.
 */
package com.bravelix.base.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar with its percentage written in the middle, e.g. "35%".
 */
public class MyProgressBar extends ProgressBar {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyProgressBar(Context context) {
        this(context, null);
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        // Defaults to the horizontal style, so a plain XML tag gives a bar rather than a spinner.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 10 scaled pixels, so the text follows the user's font-size setting.
        mPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 10);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer math: progress 35 of max 200 gives 17; a max of 0 gives 0 instead of dividing by
        // zero.
        int percent = getMax() > 0 ? getProgress() * 100 / getMax() : 0;
        // ascent is negative, so subtracting half of ascent+descent moves the baseline down just
        // enough to centre the glyphs vertically.
        float y = getHeight() / 2f - (mPaint.ascent() + mPaint.descent()) / 2f;
        canvas.drawText(percent + "%", getWidth() / 2f, y, mPaint);
    }
}
