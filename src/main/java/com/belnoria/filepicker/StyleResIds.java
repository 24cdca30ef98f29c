package com.belnoria.filepicker;

/**
 * A class containing style resources
 */
public final class StyleResIds {
  /**
   * Static final int constants are inlined into callers, so changes require recompiling them.
   */
  public static final int firstStyle = 2131887227;
  public static final int secondStyle = 2131887228;
}
