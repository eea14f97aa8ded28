package com.meltaza.dr;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
