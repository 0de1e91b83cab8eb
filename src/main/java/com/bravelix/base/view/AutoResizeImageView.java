/*
 * An ImageView whose measured height is its measured width times a ratio from the
 * AutoResizeImageView styled attributes; a ratio of zero, the default, keeps normal measurement.
 */
package com.bravelix.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bravelix.taoapp.R;

public class AutoResizeImageView extends ImageView {
    /**
     * Height-to-width ratio; stays 0 for the one-argument constructor, which reads no attributes.
     */
    private float resizeH = 0;
    public AutoResizeImageView(Context context) {
        super(context);
    }

    public AutoResizeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AutoResizeImageView);
        // Reads the first styleable entry as a float, defaulting to 0 so resizing is off unless
        // set.
        resizeH = ta.getFloat(0, 0);
        ta.recycle();
    }

    public AutoResizeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredW = getMeasuredWidth();
        if(resizeH > 0 && measuredW > 0){
            // Example: width 400 and ratio 0.5 give height 200; the int cast truncates fractional
            // pixels.
            setMeasuredDimension(measuredW, (int)(measuredW * resizeH));
        }
    }
}
