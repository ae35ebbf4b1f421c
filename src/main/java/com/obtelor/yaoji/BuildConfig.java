package com.obtelor.yaoji;

public final class BuildConfig {
    /**
     * 调试模式
     */
    public final static boolean DEBUG = false;
}
