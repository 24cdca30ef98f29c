/*
 * Html.TagHandler that gives a fixed, scaled font size to text inside size tags; Html passes those
 * tags here because it does not handle them itself.
 */
package com.belnoria.xiaozhuge.common.utils;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;

import org.xml.sax.XMLReader;

import screen.ScreenUtils2;

/**
 * 处理 size 标签，为其中的文字设置字体大小
 */
public class HtmlSizeTagHandler implements Html.TagHandler {

  private final int size;
  private int spanStart = 0;

  /**
   * @param size 字体大小，设置时会经过换算
   */
  public HtmlSizeTagHandler(int size) {
    this.size = size;
  }

  @Override
  public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
    // Only one start position is held, so each closing tag spans from the most recent opening size
    // tag to the current end of the output.
    if ("size".equals(tag.toLowerCase())) {
      if (opening) {
        spanStart = output.length();
      } else {
        int length = output.length();
        output.setSpan(new AbsoluteSizeSpan(ScreenUtils2.getScaledValue(size)), spanStart, length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }
  }
}
