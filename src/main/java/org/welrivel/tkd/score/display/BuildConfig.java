package org.welrivel.tkd.score.display;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
