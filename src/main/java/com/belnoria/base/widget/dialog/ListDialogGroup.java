/*
 * Builds list-selection dialogs of two kinds: wheel pickers, meaning a single-column OptionsPicker
 * or a three-level LinkagePicker behind wrapper classes, and a centered RecyclerView list. The
 * showRoll methods choose a layout from the title and style, then delegate to the showCustomRoll
 * methods. Those configure the builder's sizes, colors and cyclic flags, install the data and
 * initial selection, and show the picker only on request. Picker callbacks turn selected positions
 * back into items, guarding against missing lists and out-of-range indexes. showSimpleListDialog
 * renders items through ListDialogAdapter and dismisses before reporting the tapped item.
 */
package com.belnoria.base.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.R;
import com.belnoria.base.widget.dialog.wrapper.DialogWrapper;
import com.belnoria.base.widget.dialog.wrapper.LinkageOptionsPickerViewWrapper;
import com.belnoria.base.widget.dialog.wrapper.OptionsPickerViewWrapper;

import picker.LinkagePicker;
import picker.OptionsPicker;

import java.util.List;

import listener.PickerDismissListener;
import listener.ViewClickListener;
import picker.PickerData;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import screen.ScreenUtils2;

class ListDialogGroup {

  /**
   * 根据索引获取数据 没有则返回null
   *
   * @param list 数据源
   * @param pos  索引
   * @param <T>  数据类型
   * @return 数据
   */
  @Nullable
  private static <T> T getDataByIndex(List<T> list, int pos) {
    // Returns null instead of throwing when CollectionUtils.isEmpty(list) holds or pos lies
    // outside 0..size-1; for a 3-item list, pos 3 and pos -1 both give null.
    return CollectionUtils.isEmpty(list) || pos < 0 || pos >= list.size() ? null : list.get(pos);
  }


  /**
   * Builds a three-level linkage picker on a caller-supplied layout and returns its wrapper, which
   * is shown only if show is true. viewClickListener receives the picker and the inflated content
   * view so the caller can wire the controls in customLayout. useBottomStyle switches to bottom
   * gravity, 11 visible rows instead of 7, and a picker that cannot be cancelled.
   */
  public static <T1, T2, T3> LinkageOptionsPickerViewWrapper<T1, T2, T3> showCustomRollLinkageListDialog(
      @NonNull Context context, @LayoutRes int customLayout, boolean useBottomStyle,
      @Nullable List<T1> selectItems1, @Nullable List<List<T2>> selectItems2,
      @Nullable List<List<List<T3>>> selectItems3, @Nullable int[] currentItemIndexes,
      boolean showDivider, boolean show, @Nullable ViewClickListener viewClickListener,
      @Nullable LinkageListDialogChosenListener<T1, T2, T3> chosenListener,
      @Nullable PickerDismissListener pickerDismissListener) {


    LinkagePicker.Builder builder = new LinkagePicker.Builder(context,
        (picker, option1, option2, option3) -> {
          if (chosenListener != null) {
            // Each level's item is looked up in the picker's own data through getDataByIndex, so a
            // level with no data or an unmatched index arrives as null while its raw position is
            // still passed.
            chosenListener.onChosen(
                option1, getDataByIndex(picker.getData(0), option1),
                option2, getDataByIndex(picker.getData(1), option2),
                option3, getDataByIndex(picker.getData(2), option3));
          }
        })
        .setLayoutRes(customLayout, (pickerView, contentView) -> {
          // The keyboard is hidden while the custom layout is set up, before the caller's listener
          // wires the view.
          ScreenUtils2.hideKeyboard(contentView);

          if (viewClickListener != null) {
            viewClickListener.onClick(pickerView, contentView);
          }
        })
        .setItemHeight(ScreenUtils2.dp2px(42))
        .setTextColorCenter(ScreenUtils2.getColor(R.color.base_text_color_333))
        .setTextSize(ScreenUtils2.dp2px(37))
        .setTextColorOut(ScreenUtils2.getColor(R.color.base_text_color_ccc))
        .setLineSpacingMultiplier(3f)
        .setItemsVisibleCount(useBottomStyle ? 11 : 7)
        .setCyclic(false, false, false)
        .setDividerVisible(showDivider)
        .setGravity(useBottomStyle ? Gravity.BOTTOM : Gravity.CENTER)
        .setCancelable(!useBottomStyle);

    LinkageOptionsPickerViewWrapper<T1, T2, T3> lopv = new LinkageOptionsPickerViewWrapper<>(
        builder);
    lopv.setPicker(selectItems1, selectItems2, selectItems3);

    // Only arrays of length 1, 2 or 3 set an initial selection, using as many levels as are given;
    // an empty array, or one with four or more entries, is ignored.
    if (currentItemIndexes != null) {
      if (currentItemIndexes.length == 1) {
        lopv.setSelectOptions(currentItemIndexes[0]);
      } else if (currentItemIndexes.length == 2) {
        lopv.setSelectOptions(currentItemIndexes[0], currentItemIndexes[1]);
      } else if (currentItemIndexes.length == 3) {
        lopv.setSelectOptions(currentItemIndexes[0], currentItemIndexes[1], currentItemIndexes[2]);
      }
    }

    lopv.setOnDismissListener(pickerDismissListener);

    // With show false, the configured wrapper is returned without being shown, and the caller must
    // call show() on it.
    if (show) {
      lopv.show();
    }

    return lopv;
  }

  /**
   * Single-column counterpart of showCustomRollLinkageListDialog, with a fixed 7 visible rows, 2.5
   * line spacing and a cancelable picker. A non-null currentItemIndex is passed unchecked to
   * setSelectOption.
   */
  public static <T> OptionsPickerViewWrapper<T> showCustomRollListDialog(@NonNull Context context,
      @LayoutRes int customLayout, @Nullable List<T> selectItems,
      @Nullable Integer currentItemIndex, boolean showDivider, boolean show,
      @Nullable ViewClickListener viewClickListener,
      @Nullable ListDialogClickListener<T> listDialogClickListener,
      @Nullable PickerDismissListener pickerDismissListener) {

    OptionsPicker.Builder builder = new OptionsPicker.Builder(context,
        (picker, pos) -> {
          // The item is read from the selectItems list passed in, not from the picker. A null
          // list, or a pos at or beyond its size, suppresses the callback; for example, pos 5 with
          // 5 items.
          if (listDialogClickListener != null && selectItems != null && pos < selectItems.size()) {
            listDialogClickListener.onClick(pos, selectItems.get(pos));
          }
        })
        .setLayoutRes(customLayout, (pickerView, contentView) -> {
          ScreenUtils2.hideKeyboard(contentView);

          if (viewClickListener != null) {
            viewClickListener.onClick(pickerView, contentView);
          }
        })
        .setItemHeight(ScreenUtils2.dp2px(42))
        .setTextColorCenter(ScreenUtils2.getColor(R.color.base_text_color_333))
        .setTextSize(ScreenUtils2.dp2px(37))
        .setTextColorOut(ScreenUtils2.getColor(R.color.base_text_color_ccc))
        .setLineSpacingMultiplier(2.5f)
        .setItemsVisibleCount(7)
        .setCyclic(false)
        .setDividerVisible(showDivider)
        .setCancelable(true);

    OptionsPickerViewWrapper<T> opv = new OptionsPickerViewWrapper<>(builder);
    opv.setPicker(selectItems);

    if (currentItemIndex != null) {
      opv.setSelectOption(currentItemIndex);
    }

    opv.setOnDismissListener(pickerDismissListener);

    if (show) {
      opv.show();
    }

    return opv;
  }

  public static <T1, T2, T3> LinkageOptionsPickerViewWrapper<T1, T2, T3> showRollLinkageListDialog(
      @NonNull Context context, @Nullable CharSequence title, boolean useBottomStyle,
      @Nullable List<T1> selectItems1, @Nullable List<List<T2>> selectItems2,
      @Nullable List<List<List<T3>>> selectItems3, @Nullable int[] currentItemIndexes,
      boolean showDivider, boolean show,
      @Nullable LinkageListDialogChosenListener<T1, T2, T3> chosenListener,
      @Nullable OnTwoBtnClickListener onTwoBtnClickListener,
      @Nullable PickerDismissListener pickerDismissListener) {

    int customLayout;

    // The bottom style always uses its own layout, whatever the title; otherwise an empty title
    // selects the without_title layout.
    if (useBottomStyle) {
      customLayout = R.layout.base_pickerview_custom_linkage_options_bottom;
    } else {
      if (TextUtils.isEmpty(title)) {
        customLayout = R.layout.base_pickerview_custom_linkage_options_without_title;
      } else {
        customLayout = R.layout.base_pickerview_custom_linkage_options;
      }
    }

    return showCustomRollLinkageListDialog(context, customLayout, useBottomStyle,
        selectItems1, selectItems2, selectItems3, currentItemIndexes, showDivider, show,
        (pickerView, contentView) -> {

          // tv_ok and tv_cancel are used without null checks, so every layout chosen above must
          // contain both; tv_title is optional.
          TextView tvOk = contentView.findViewById(R.id.tv_ok);
          TextView tvCancel = contentView.findViewById(R.id.tv_cancel);
          TextView tvTitle = contentView.findViewById(R.id.tv_title);
          if (tvTitle != null) {
            tvTitle.setText(title);
          }

          // OK calls returnData on the picker, then dismisses it, then calls onRightClick, in that
          // order.
          tvOk.setOnClickListener(v -> {
            pickerView.returnData();
            pickerView.dismiss();
            if (onTwoBtnClickListener != null) {
              onTwoBtnClickListener.onRightClick();
            }
          });
          // Cancel dismisses without calling returnData, then calls onLeftClick.
          tvCancel.setOnClickListener(v -> {
            pickerView.dismiss();
            if (onTwoBtnClickListener != null) {
              onTwoBtnClickListener.onLeftClick();
            }
          });
        }, chosenListener, pickerDismissListener);
  }

  /**
   * Single-column version of showRollLinkageListDialog: the title alone chooses between the titled
   * and untitled layouts, and the same OK and Cancel wiring is applied.
   */
  public static <T> OptionsPickerViewWrapper<T> showRollListDialog(@NonNull Context context,
      @Nullable CharSequence title, @Nullable List<T> selectItem,
      @Nullable Integer currentItemIndex, boolean showDivider, boolean show,
      @Nullable ListDialogClickListener<T> listDialogClickListener,
      @Nullable OnTwoBtnClickListener onTwoBtnClickListener,
      @Nullable PickerDismissListener pickerDismissListener) {


    int customLayout;
    if (TextUtils.isEmpty(title)) {
      customLayout = R.layout.base_pickerview_custom_options_without_title;
    } else {
      customLayout = R.layout.base_pickerview_custom_options;
    }

    return showCustomRollListDialog(context, customLayout, selectItem,
        currentItemIndex, showDivider, show, (pickerView, contentView) -> {

          TextView tvOk = contentView.findViewById(R.id.tv_ok);
          TextView tvCancel = contentView.findViewById(R.id.tv_cancel);
          TextView tvTitle = contentView.findViewById(R.id.tv_title);
          if (tvTitle != null) {
            tvTitle.setText(title);
          }

          tvOk.setOnClickListener(v -> {
            pickerView.returnData();
            pickerView.dismiss();
            if (onTwoBtnClickListener != null) {
              onTwoBtnClickListener.onRightClick();
            }
          });
          tvCancel.setOnClickListener(v -> {
            pickerView.dismiss();
            if (onTwoBtnClickListener != null) {
              onTwoBtnClickListener.onLeftClick();
            }
          });
        }, listDialogClickListener, pickerDismissListener);
  }

  /**
   * Shows itemList as a list of tappable rows in a centered dialog whose width comes from
   * DialogUtils.getWidth; a tap closes the dialog and reports the item.
   */
  public static <T> DialogWrapper showSimpleListDialog(@NonNull Context context,
      @Nullable CharSequence title, @Nullable List<T> itemList, boolean cancelable,
      boolean cancelableOnTouchOutside, @StyleRes int dialogAnimation,
      @Nullable ListDialogClickListener<T> listDialogClickListener,
      @Nullable DialogInterface.OnDismissListener onDismissListener) {

    DialogWrapper dialogWrapper = new DialogWrapper(context, R.style.transparentWindow);

    int popWidth = DialogUtils.getWidth(context);

    return DialogUtils.showCustomDialog(context, dialogWrapper, R.layout.base_pop_list,
        cancelable, Gravity.CENTER, popWidth, WindowManager.LayoutParams.WRAP_CONTENT,
        dialogAnimation, cancelableOnTouchOutside, (wrapper, contentView) -> {

          RecyclerView rv = contentView.findViewById(R.id.rv);

          ListDialogAdapter<T> adapter = new ListDialogAdapter<>(itemList);
          rv.setAdapter(adapter);

          adapter.setOnItemClickListener((adapter1, view, pos) -> {
            // The wrapper is dismissed first; the item is then read from the adapter's data and
            // passed with its position to the listener.
            wrapper.dismiss();
            T item = adapter.getData().get(pos);
            if (listDialogClickListener != null) {
              listDialogClickListener.onClick(pos, item);
            }
          });
        }, onDismissListener);
  }

  /**
   * Adapter for the simple list: one base_rv_item_pop_list row per item, with a divider between
   * rows but none after the last.
   */
  public static class ListDialogAdapter<T> extends RvQuickAdapter<T, BaseViewHolder> {

    public ListDialogAdapter(@Nullable List<T> data) {
      super(R.layout.base_rv_item_pop_list, data);
    }

    /**
     * Display text is "" for null, getPickerViewText() for PickerData items such as IDropdownItem,
     * and toString() for anything else.
     */
    private String getContentText(Object item) {
      if (item == null) {
        return "";
      } else if (item instanceof PickerData) {
        return ((PickerData) item).getPickerViewText();
      } else {
        return item.toString();
      }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, T item) {
      // The line_item divider is hidden on the last row only. With 3 items, positions 0 and 1 keep
      // it, and position 2 hides it because 2 < 3 - 1 is false.
      helper.setText(R.id.tv_name, getContentText(item))
          .setGone(R.id.line_item, !(helper.getBindingAdapterPosition() < getItemCount() - 1));
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
      return null;
    }
  }
}
