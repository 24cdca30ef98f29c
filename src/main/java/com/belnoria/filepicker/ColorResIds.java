package com.belnoria.filepicker;

/**
 * A class containing color resources
 */
public final class ColorResIds {
  /**
   * Static final int constants are inlined into callers, so changes require recompiling them.
   */
  public static final int firstColor = 2131099883;
  public static final int secondColor = 2131099890;
  public static final int thirdColor = 2131099894;
}
