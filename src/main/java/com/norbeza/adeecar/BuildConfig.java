package com.norbeza.adeecar;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
