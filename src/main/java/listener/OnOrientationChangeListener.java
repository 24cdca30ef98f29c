package listener;

/**
 * Told when the screen of a BaseOrientationActivity turns.
 */
public interface OnOrientationChangeListener {

    /**
     * @param orientation the new orientation (an ActivityInfo.SCREEN_ORIENTATION_* value)
     */
    void onOrientationChanged(int orientation);
}
