package com.belvarix.laserlight;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
