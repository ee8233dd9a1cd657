package com.zenriria.colorflood;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
}
