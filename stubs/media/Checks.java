// Stand-in for ExoPlayer's Assertions (as subtitle.CueTimeline names it): argument checks.
package media;

public final class Checks {

    private Checks() {
    }

    /** Throws IllegalArgumentException when the expression is false. */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
