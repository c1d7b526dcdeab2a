package mobi.gartanor;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
