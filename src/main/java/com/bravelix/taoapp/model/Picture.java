/*
 * Plain holder for a brand's two display image addresses, read and written through accessors; both
 * stay null until set.
 */
package com.bravelix.taoapp.model;

/**
 * 品牌的两张展示图。
 */
public class Picture {

    private String logourl1;

    private String logourl2;

    public String getLogourl1() {
        return logourl1;
    }

    public void setLogourl1(String logourl1) {
        this.logourl1 = logourl1;
    }

    public String getLogourl2() {
        return logourl2;
    }

    public void setLogourl2(String logourl2) {
        this.logourl2 = logourl2;
    }
}
