package net.calririo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
