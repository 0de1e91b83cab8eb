/*
 * Only getters are declared, so implementers decide how both values are filled.
 */
package com.bravelix.base.view;

/**
 * A page of ImagesPagerLayout: a picture URL, or else a drawable resource id (0 for none).
 */
public interface PagerItem {

    String getImageUrl();

    int getResId();
}
