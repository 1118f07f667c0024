package com.android.lb;

/** 常量 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
}
