package fi.ralrera.ferrometal;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
