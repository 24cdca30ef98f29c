/*
 * Entry for dropdowns and pickers that exposes an id, a name, a chosen flag and its picker display
 * text, and is serializable.
 */
package com.belnoria.base.widget.dialog;

import java.io.Serializable;

import picker.PickerData;

public interface IDropdownItem extends PickerData, Serializable {

  String getId();

  String getName();

  boolean isChosen();

  void setChosen(boolean chosen);

  @Override
  String getPickerViewText();
}
