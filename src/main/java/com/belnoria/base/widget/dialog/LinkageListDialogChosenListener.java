package com.belnoria.base.widget.dialog;

import androidx.annotation.Nullable;

/**
 * An item argument is null when its list is null or empty, or its position is out of range. The
 * position is still passed as given.
 */
public interface LinkageListDialogChosenListener<T1, T2, T3> {

  /**
   * 选定之后
   *
   * @param pos1  第一个数据的位置
   * @param item1 第一个数据
   * @param pos2  第二个数据的位置
   * @param item2 第二个数据
   * @param pos3  第三个数据的位置
   * @param item3 第三个数据
   */
  void onChosen(int pos1, @Nullable T1 item1, int pos2, @Nullable T2 item2, int pos3,
                @Nullable T3 item3);
}
