/*
 * List footer that switches among three states: loading shows a "loading" tip, finished hides the
 * footer, and error shows a "load failed, tap to retry" tip. Only the error state wires the tip's
 * tap to this view, which then forwards it to the listener given to setOnClickListener.
 */
package com.bravelix.taoapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravelix.taoapp.R;

public class FooterLoadView extends LinearLayout implements View.OnClickListener {

    private TextView txLoadTip = null;


    /**
     * Listener kept by the overridden setOnClickListener rather than attached to the view itself.
     */
    private OnClickListener outListner = null;

    public FooterLoadView(Context context) {
        super(context);
        init();
    }

    public FooterLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_footer_load, this, true);
        txLoadTip = (TextView) findViewById(R.id.txLoadTip);
        txLoadTip.setOnClickListener(this);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        outListner = l;
    }

    public void onLoading() {
        setVisibility(VISIBLE);
        txLoadTip.setText("加载中...");
        // Clearing the tip's listener while loading stops taps from starting another load.
        txLoadTip.setOnClickListener(null);
    }

    public void onLoadFinish() {
        setVisibility(GONE);
        txLoadTip.setText("  ");
        txLoadTip.setOnClickListener(null);
    }

    public void onLoadError() {
        setVisibility(VISIBLE);
        txLoadTip.setText("加载失败，点击重试");
        // Re-attaching the tip's listener here is what lets a tap trigger a retry.
        txLoadTip.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (outListner != null) {
            outListner.onClick(v);
        }
    }

}
