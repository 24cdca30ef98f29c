/*
 * Builds and shows two variants of a centered text-input dialog, each with a title, an
 * ExtendEditText and left and right buttons. Each public method creates an EditDialog on a
 * transparent window and sizes it with DialogUtils.getWidth. It then hands a setup lambda to
 * DialogUtils.showCustomDialog, which wires the inflated content view. Both buttons hide the
 * keyboard, read the trimmed input and, after dismissing, pass it to the
 * OnEditDialogClickListener. Only the right button can refuse to close, showing toastMessage
 * instead; the two methods differ in layout and in how strictly that button validates.
 */
package com.belnoria.base.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.belnoria.base.DecimalFormatUtil;
import com.belnoria.base.KeyboardUtils;
import com.belnoria.base.Logger;
import com.belnoria.base.R;
import com.belnoria.base.widget.toast.XToastUtil;
import com.belnoria.views.ExtendEditText;

import screen.ScreenUtils2;

class EditDialogGroup {

  /**
   * Shows the multi-line edit dialog and returns what showCustomDialog returns for it. A null
   * text, a null inputType or clearIconRes, or a color of -1 leaves the layout's own value in
   * place. The right button checks both cannotEmpty and canZero.
   */
  public static EditDialog showEditDialog(@NonNull Context context,
      @Nullable CharSequence title,
      @Nullable CharSequence hint,
      @Nullable CharSequence content,
      @Nullable CharSequence leftBtnContentText,
      @Nullable CharSequence rightBtnContentText,
      int leftContentColor,
      int rightContentColor,
      boolean canClear,
      @Nullable Integer clearIconRes,
      boolean cancelable,
      @Nullable Integer inputType,
      boolean cannotEmpty,
      @Nullable CharSequence toastMessage,
      boolean canZero,
      boolean cancelableOnTouchOutside,
      @StyleRes int dialogAnimation,
      @Nullable OnEditDialogClickListener editDialogClickListener,
      @Nullable DialogInterface.OnDismissListener onDismissListener) {

    EditDialog editDialog = new EditDialog(context, R.style.transparentWindow);

    int popWidth = DialogUtils.getWidth(context);

    return DialogUtils.showCustomDialog(context, editDialog,
        R.layout.base_dialog_edit, cancelable, Gravity.CENTER, popWidth,
        WindowManager.LayoutParams.WRAP_CONTENT, dialogAnimation,
        cancelableOnTouchOutside, (dialog, contentView) -> {

          TextView tvTitle = contentView.findViewById(R.id.tv_title);
          // An empty or null title hides the title row completely instead of leaving a blank line.
          if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
          } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
          }

          ExtendEditText editText = contentView.findViewById(R.id.et_content);
          // Focus is requested during setup so the input field is the active view when the dialog
          // opens.
          editText.requestFocus();
          editText.setHint(hint);

          if (inputType != null) {
            editText.setInputType(inputType);
          }
          if (content != null) {
            editText.setText(content);
            // Setting the selection to content.length() puts the cursor after the prefilled text;
            // for "12.5" the cursor lands at index 4, the end.
            editText.setSelection(content.length());
          }

          if (clearIconRes != null) {
            editText.setClearButtonIcon(ScreenUtils2.getDrawable(clearIconRes));
          }

          // canClear alone decides whether the clear button works; clearIconRes only swaps its
          // icon, which is set beforehand.
          if (canClear) {
            editText.setClearButtonEnable();
          } else {
            editText.setClearButtonDisable();
          }
          
          TextView tvLeft = contentView.findViewById(R.id.tv_left);
          if (leftBtnContentText != null) {
            tvLeft.setText(leftBtnContentText);
          }
          if (leftContentColor != -1) {
            tvLeft.setTextColor(leftContentColor);
          }
          tvLeft.setOnClickListener(v -> {

            // Hiding the keyboard is wrapped so that any exception is only logged, and the dialog
            // still dismisses and reports.
            try {
              KeyboardUtils.hideKeyboard(editText);
            } catch (Exception e) {
              Logger.printStackTrace(e);
            }

            // The left button does no validation: it dismisses first and then passes the trimmed
            // text, which may be empty, to onLeftClick.
            dialog.dismiss();
            if (editDialogClickListener != null) {
              editDialogClickListener.onLeftClick(editText.getText().toString().trim());
            }

          });

          TextView tvRight = contentView.findViewById(R.id.tv_right);
          if (rightBtnContentText != null) {
            tvRight.setText(rightBtnContentText);
          }
          if (rightContentColor != -1) {
            tvRight.setTextColor(rightContentColor);
          }
          tvRight.setOnClickListener(v -> {

            try {
              KeyboardUtils.hideKeyboard(editText);
            } catch (Exception e) {
              Logger.printStackTrace(e);
            }

            // Input is trimmed before every check, so text made only of spaces counts as empty.
            String contentText = editText.getText().toString().trim();
            if (TextUtils.isEmpty(contentText)) {
              if (cannotEmpty) {
                XToastUtil.showNormalToast(toastMessage);
                return;
              }
            } else {
              if (!canZero && DecimalFormatUtil.toDouble(contentText) == 0) {
                XToastUtil.showNormalToast(toastMessage);
                return;
              }
            }

            // dismiss() is called before the listener runs, so it happens even if the listener
            // throws.
            dialog.dismiss();
            if (editDialogClickListener != null) {
              editDialogClickListener.onRightClick(contentText);
            }
          });

        }, onDismissListener);

  }

  /**
   * Same construction as showEditDialog, but with the one-line layout and no canZero parameter, so
   * the right button enforces only cannotEmpty.
   */
  public static EditDialog showOneLineEditDialog(@NonNull Context context,
      @Nullable CharSequence title,
      @Nullable CharSequence hint,
      @Nullable CharSequence content,
      @Nullable CharSequence leftBtnContentText,
      @Nullable CharSequence rightBtnContentText,
      int leftContentColor,
      int rightContentColor,
      boolean canClear,
      @Nullable Integer clearIconRes,
      boolean cancelable,
      @Nullable Integer inputType,
      boolean cannotEmpty,
      @Nullable CharSequence toastMessage,
      boolean cancelableOnTouchOutside,
      @StyleRes int dialogAnimation,
      @Nullable OnEditDialogClickListener editDialogClickListener,
      @Nullable DialogInterface.OnDismissListener onDismissListener) {

    EditDialog editDialog = new EditDialog(context, R.style.transparentWindow);

    int popWidth = DialogUtils.getWidth(context);

    return DialogUtils.showCustomDialog(context, editDialog,
        R.layout.base_dialog_edit_one_line, cancelable, Gravity.CENTER, popWidth,
        WindowManager.LayoutParams.WRAP_CONTENT, dialogAnimation,
        cancelableOnTouchOutside, (dialog, contentView) -> {

          TextView tvTitle = contentView.findViewById(R.id.tv_title);
          if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
          } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
          }

          ExtendEditText editText = contentView.findViewById(R.id.et_content);
          // Here inputType is applied before the hint, the reverse of showEditDialog; in both
          // methods they are set before any prefilled text.
          editText.requestFocus();
          if (inputType != null) {
            editText.setInputType(inputType);
          }
          editText.setHint(hint);
          if (content != null) {
            editText.setText(content);
            editText.setSelection(content.length());
          }

          if (clearIconRes != null) {
            editText.setClearButtonIcon(ScreenUtils2.getDrawable(clearIconRes));
          }

          if (canClear) {
            editText.setClearButtonEnable();
          } else {
            editText.setClearButtonDisable();
          }

          TextView tvLeft = contentView.findViewById(R.id.tv_left);
          if (leftBtnContentText != null) {
            tvLeft.setText(leftBtnContentText);
          }
          if (leftContentColor != -1) {
            tvLeft.setTextColor(leftContentColor);
          }
          tvLeft.setOnClickListener(v -> {

            try {
              KeyboardUtils.hideKeyboard(editText);
            } catch (Exception e) {
              Logger.printStackTrace(e);
            }

            dialog.dismiss();
            if (editDialogClickListener != null) {
              editDialogClickListener.onLeftClick(editText.getText().toString().trim());
            }

          });

          TextView tvRight = contentView.findViewById(R.id.tv_right);
          if (rightBtnContentText != null) {
            tvRight.setText(rightBtnContentText);
          }
          if (rightContentColor != -1) {
            tvRight.setTextColor(rightContentColor);
          }
          tvRight.setOnClickListener(v -> {

            try {
              KeyboardUtils.hideKeyboard(editText);
            } catch (Exception e) {
              Logger.printStackTrace(e);
            }

            String contentText = editText.getText().toString().trim();
            // Only emptiness is checked here, so any non-empty trimmed text, including a numeric
            // zero, is accepted.
            if (cannotEmpty && TextUtils.isEmpty(contentText)) {
              XToastUtil.showNormalToast(toastMessage);
              return;
            }

            dialog.dismiss();
            if (editDialogClickListener != null) {
              editDialogClickListener.onRightClick(contentText);
            }
          });

        }, onDismissListener);
  }
}
