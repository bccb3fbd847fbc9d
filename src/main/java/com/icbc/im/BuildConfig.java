package com.icbc.im;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
