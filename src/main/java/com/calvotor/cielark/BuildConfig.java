package com.calvotor.cielark;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
