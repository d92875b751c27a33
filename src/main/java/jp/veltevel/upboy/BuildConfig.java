package jp.veltevel.upboy;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
