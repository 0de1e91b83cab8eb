package com.bravelix.taoapp;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
