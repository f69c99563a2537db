package com.misarel.xiawang.uc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
