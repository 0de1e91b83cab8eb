/*
 * TextView that, while selected, paints a filled circle centred behind its text; setSelected
 * forces a redraw so the circle appears or vanishes at once.
 */
package com.bravelix.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class CalenderTextView extends TextView {

    /**
     * One static Paint shared by every instance, so the colour and style are the same for all.
     */
    private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    static {
        paint.setColor(0xFF9709D1);
        paint.setStyle(Paint.Style.FILL);
    }

    public CalenderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isSelected()) {
            final int w = getWidth() / 2;
            final int h = getHeight() / 2;
            canvas.save();
            // Radius is the smaller of half-width and half-height, each reduced by 40% of that
            // axis's total padding; e.g. width 100 with paddings 10 and 10 gives 50 - 8 = 42.
            canvas.drawCircle(w, h, Math.min(w - (getPaddingLeft() + getPaddingRight()) * 0.4f, h - (getPaddingTop() + getPaddingBottom()) * 0.4f), paint);
            canvas.restore();
        }
        // Drawn after the circle so the text appears on top of it.
        super.onDraw(canvas);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }
}
