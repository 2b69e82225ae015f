package lanviro.quizmaker;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
