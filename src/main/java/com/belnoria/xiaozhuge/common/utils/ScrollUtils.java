/*
 * Scrolls a HorizontalScrollView just far enough to bring a RadioButton fully into view.
 * Visibility is judged by the button's window position against a design width scaled for the
 * screen.
 */
package com.belnoria.xiaozhuge.common.utils;

import android.widget.HorizontalScrollView;
import android.widget.RadioButton;

import screen.ScreenUtils2;

public class ScrollUtils {

  /**
   * <pre>
   *   本方法针对 HorizontalScrollView 和 RadioButton 配合使用的情况。
   *   得到RadioButton以窗口为基准的位置，
   *   判断是否在展示区域，不在才发生偏移。
   * </pre>
   */
  public static void scrollToButton(HorizontalScrollView scrollView, RadioButton btn) {
    scrollToButtonWithWidth(scrollView, btn, 1080);
  }

  public static void scrollToButtonWithWidth(HorizontalScrollView scrollView, RadioButton btn,
      int designWidth) {
    int[] location = new int[2];
    btn.getLocationInWindow(location);
    int start = location[0];
    // 设计宽度换算后的可见宽度
    int screenWidth = ScreenUtils2.getScaledValue(designWidth);
    int end = start + btn.getWidth();
    if (start < 0 || end > screenWidth) {
      // Positions are captured now; posting runs the scroll later from the view's message queue.
      scrollView.post(() -> scrollByOffset(scrollView, start, end, designWidth));
    }
  }

  private static void scrollByOffset(HorizontalScrollView scrollView, int start, int end,
      int designWidth) {
    int scrollX;
    if (start < 0) {
      scrollX = start;
    } else {
      // Example: scaled width 1080 and a button from 1000 to 1200 gives a scroll right by 120; a
      // button starting at -50 gives a scroll left by 50.
      scrollX = end - ScreenUtils2.getScaledValue(designWidth);
    }
    scrollView.smoothScrollBy(scrollX, 0);
  }
}
