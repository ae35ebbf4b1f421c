package com.obtelor;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
