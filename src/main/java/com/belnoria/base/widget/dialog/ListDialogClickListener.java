/*
 * Callback that receives the position and the item chosen from a list dialog.
 */
package com.belnoria.base.widget.dialog;

public interface ListDialogClickListener<T> {

  void onClick(int pos, T item);
}
