/*
 * Wraps one of two list dialogs built by ListDialogGroup and picks which one by list size: more
 * than five items get the rolling picker dialog, five or fewer (or a null list) get the simple
 * list dialog. The inner dialog is created lazily by getProxyDialog, so show, dismiss, isShowing
 * and setSelectOption each build it first if it does not exist yet. Clicks pass through a fixed
 * wrapper that forwards to whatever listener is current, and dismiss events are reported with this
 * wrapper as the dialog. setData swaps the inner dialog when the list size crosses the five-item
 * boundary and otherwise pushes the new list into the existing one.
 */
package com.belnoria.base.widget.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.base.R;
import com.belnoria.base.widget.dialog.wrapper.DialogWrapper;
import com.belnoria.base.widget.dialog.wrapper.IDialog;
import com.belnoria.base.widget.dialog.wrapper.OptionsPickerViewWrapper;

import java.util.List;

/**
 * 自动列表对话框，根据数据长度，自动切换弹出的对话框
 *
 * @param <T> 对话框数据类型
 */
public class AutoListDialog<T> implements IDialog {
    private final Context context;
    private final CharSequence title;
    private final boolean cancelable;
    private final Integer selectOption;
    private final boolean showNow;
    /**
     * Reads the listener field at click time, so a listener set later through
     * setListDialogClickListener is used without rebuilding the inner dialog.
     */
    private final ListDialogClickListener<T> wrapper =
        new ListDialogClickListener<T>() {
            @Override
            public void onClick(int selectIndex, T t) {
                if (listener != null) {
                    listener.onClick(selectIndex, t);
                }
            }
        };
    /**
     * Null until first needed; setData sets it back to null when the dialog kind must change.
     */
    private IDialog proxyDialog;
    private List<T> data;
    private ListDialogClickListener<T> listener;
    private OnDismissListener onDismissListener;

    /**
     * 构造
     *
     * @param context      上下文
     * @param title        标题
     * @param data         数据
     * @param cancelable   是否可以通过点击外部或者硬件Back键关闭该弹窗
     * @param selectOption 选中的下标
     * @param showNow      立刻显示
     * @param listener     监听
     */
    public AutoListDialog(
        @NonNull Context context,
        @Nullable CharSequence title,
        @Nullable List<T> data,
        boolean cancelable,
        @Nullable Integer selectOption,
        boolean showNow,
        @Nullable ListDialogClickListener<T> listener,
        @Nullable OnDismissListener onDismissListener
    ) {
        this.context = context;
        this.title = title;
        this.data = data;
        this.cancelable = cancelable;
        this.selectOption = selectOption;
        this.showNow = showNow;
        this.listener = listener;
        this.onDismissListener = onDismissListener;
    }

    /**
     * Size threshold example: 6 items build the roll dialog, 5 items build the simple one.
     * selectOption and showNow are taken from the constructor values at build time.
     */
    private IDialog getProxyDialog() {
        if (proxyDialog == null) {
            if (data != null && data.size() > 5) {
                proxyDialog =
                    ListDialogGroup.showRollListDialog(
                        context,
                        title,
                        data,
                        selectOption,
                        cancelable,
                        showNow,
                        wrapper,
                        null,
                        e -> {
                            // Reports this wrapper rather than the inner dialog, and reads
                            // onDismissListener when the dismiss happens, so a listener set after
                            // construction is still called.
                            if (onDismissListener != null) {
                                onDismissListener.onDismiss(this);
                            }
                        }
                    );
            } else {
                proxyDialog =
                    ListDialogGroup.showSimpleListDialog(
                        context,
                        title,
                        data,
                        cancelable,
                        showNow,
                        -1,
                        wrapper,
                        di -> {
                            if (onDismissListener != null) {
                                onDismissListener.onDismiss(this);
                            }
                        }
                    );
            }
        }
        return proxyDialog;
    }

    public interface OnDismissListener {
        void onDismiss(IDialog dialog);
    }

    @Override
    public void dismiss() {
        // Calling dismiss before anything was shown still builds the inner dialog first.
        getProxyDialog().dismiss();
    }

    @Override
    public boolean isShowing() {
        return getProxyDialog().isShowing();
    }

    /**
     * 设置数据
     *
     * @param data 新的数据
     */
    public void setData(List<T> data) {
        // Captured before any dismiss below, so a replacement dialog can be reopened if the old
        // one was visible.
        boolean showing = proxyDialog != null && proxyDialog.isShowing();

        // 数据长度新旧不同，需要更换展示的对话框
        if (proxyDialog != null) {
            int past = this.data == null ? 0 : this.data.size();
            int now = data == null ? 0 : data.size();
            // A null list counts as size 0. Example: going from 3 to 8 items swaps to the roll
            // dialog; going from 8 to 12 keeps the current dialog and only refreshes its data.
            if ((past <= 5 && now > 5) || (past > 5 && now <= 5)) {
                if (proxyDialog.isShowing()) {
                    proxyDialog.dismiss();
                }
                // Cleared so getProxyDialog builds the other dialog kind from the new data.
                proxyDialog = null;
            }
        }

        // Must be stored before the rebuild below, because getProxyDialog reads this.data.
        this.data = data;

        if (proxyDialog == null) {
            // If the old dialog was hidden, or none was ever built, the new one stays unbuilt
            // until the next call that needs it.
            if (showing) {
                getProxyDialog().show();
            }
        } else {
            // Same dialog kind kept, so the new list is pushed into it in place.
            if (proxyDialog instanceof OptionsPickerViewWrapper) {
                ((OptionsPickerViewWrapper) proxyDialog).setPicker(data);
            } else if (proxyDialog instanceof DialogWrapper) {
                // Looks up the list view by the id rv inside the dialog window; the new list is
                // applied only when its adapter is a ListDialogAdapter, and other adapters keep
                // their old rows.
                RecyclerView rv =
                    ((DialogWrapper) proxyDialog).getWindow().getDecorView().findViewById(R.id.rv);
                RecyclerView.Adapter adapter = rv.getAdapter();
                if (adapter instanceof ListDialogGroup.ListDialogAdapter) {
                    ((ListDialogGroup.ListDialogAdapter) adapter).setList(this.data);
                }
            }
        }
    }

    /**
     * 设置列表点击监听
     *
     * @param listener 监听
     */
    public void setListDialogClickListener(ListDialogClickListener<T> listener) {
        this.listener = listener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void setSelectOption(int selectIndex) {
        // Builds the inner dialog if needed before forwarding the index.
        getProxyDialog().setSelectOption(selectIndex);
    }

    @Override
    public void show() {
        getProxyDialog().show();
    }
}
