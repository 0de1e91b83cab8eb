/*
 * Text switcher whose new text slides in from below while the old text slides out above. The
 * constructor registers the view itself as the factory, so TextSwitcher builds both of its
 * TextViews through makeView, and it sets the two animations once.
 */
package com.bravelix.base.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * One-line text that scrolls up to each new text given to setText, like a news ticker.
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private static final int DURATION = 500;

    public AutoTextView(Context context) {
        this(context, null);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        // The in-animation starts one view height below (1f, relative to self) and ends in place;
        // the out-animation moves from its place to one height above.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    /**
     * Only the Y offsets vary and X stays 0; RELATIVE_TO_SELF makes 1f equal to one full view
     * height.
     */
    private Animation slide(float fromY, float toY) {
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        anim.setDuration(DURATION);
        return anim;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        // A single line cuts a long text off instead of making the view taller, and the one-height
        // slide relies on that fixed height.
        textView.setSingleLine(true);
        return textView;
    }
}
