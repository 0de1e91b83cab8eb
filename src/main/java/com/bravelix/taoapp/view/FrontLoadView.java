/*
 * Container that inflates the view_front_load layout in either constructor. setTip replaces the
 * text of its txClickTip view and looks that view up again on each call.
 */
package com.bravelix.taoapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravelix.taoapp.R;

public class FrontLoadView extends LinearLayout {

    public FrontLoadView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.view_front_load, this, true);
    }

    public FrontLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.view_front_load, this, true);
    }


    public void setTip(String tip) {
        ((TextView) findViewById(R.id.txClickTip)).setText(tip);
    }
}
