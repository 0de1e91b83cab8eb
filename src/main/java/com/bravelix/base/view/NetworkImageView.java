/*
 * Shows a remote picture by handing the URL to the given ImageLoader and reacting to its
 * ImageListener callbacks. The view keeps the ImageContainer of its latest request. setImageUrl
 * compares the new URL against it to skip repeats, and calls cancelRequest on it before starting
 * anything else. The XML attributes set the fallback images and the corner radius, and the radius
 * is passed straight to ImageLoader.get.
 */
package com.bravelix.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bravelix.base.utils.volley.VolleyError;
import com.bravelix.base.utils.volley.toolbox.ImageLoader;
import com.bravelix.taoapp.R;

/**
 * ImageView showing the picture at a URL through ImageLoader. The default image shows while it
 * loads or when the URL is blank, the error image when loading fails. With isRound the picture
 * gets corners of radius round.
 */
public class NetworkImageView extends ImageView {

    /**
     * 0 means no resource; setDefaultImage then clears the picture instead.
     */
    private int mDefaultImageId;
    /**
     * 0 means a failed load leaves whatever picture is already showing.
     */
    private int mErrorImageId;
    /**
     * Stays 0 unless isRound is true in XML, whatever round says; it is passed as the last
     * argument to ImageLoader.get.
     */
    private int mRound;
    private ImageLoader.ImageContainer mImageContainer;

    public NetworkImageView(Context context) {
        this(context, null);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every attribute must be read before recycle, which returns the TypedArray for reuse.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NetworkImageView);
        mDefaultImageId = ta.getResourceId(R.styleable.NetworkImageView_defaultImageId, 0);
        mErrorImageId = ta.getResourceId(R.styleable.NetworkImageView_errorImageId, 0);
        if (ta.getBoolean(R.styleable.NetworkImageView_isRound, false)) {
            mRound = ta.getDimensionPixelSize(R.styleable.NetworkImageView_round, 0);
        }
        ta.recycle();
    }

    public void setDefaultImageResId(int defaultImage) {
        mDefaultImageId = defaultImage;
    }

    public void setErrorImageResId(int errorImage) {
        mErrorImageId = errorImage;
    }

    /**
     * Starts loading url, dropping any load still running for an earlier URL. Setting the URL
     * already shown does nothing.
     */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        if (mImageContainer != null) {
            // TextUtils.equals accepts null on either side, and two nulls count as equal.
            if (TextUtils.equals(url, mImageContainer.getRequestUrl())) {
                return;
            }
            // The old container is dropped whatever the new URL is, so a blank URL also cancels a
            // running load.
            mImageContainer.cancelRequest();
            mImageContainer = null;
        }
        // For a blank or null URL no request starts and imageLoader is never touched, so it may be
        // null in this case.
        if (TextUtils.isEmpty(url)) {
            setDefaultImage();
            return;
        }
        // The container is kept so the next call can compare URLs and cancel.
        mImageContainer = imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // With no error image set, a failure keeps the default or the earlier picture on
                // screen.
                if (mErrorImageId != 0) {
                    setImageResource(mErrorImageId);
                }
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                } else {
                    setDefaultImage();
                }
            }
        }, 0, 0, mRound);
    }

    private void setDefaultImage() {
        if (mDefaultImageId != 0) {
            setImageResource(mDefaultImageId);
        } else {
            // Without a default resource the view is emptied, so a picture from an earlier URL
            // does not linger.
            setImageBitmap(null);
        }
    }
}
