package net.pelrira.mambabattle;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
