/*
 * Shows a full-width dialog that lists entries with checkboxes and reports the indices the user
 * saves. Tapping a row flips the checked flag stored on the Entry itself, so the entry objects
 * hold the live choice. mCheckPosition holds the last saved snapshot of checked indices. Pressing
 * save refreshes that snapshot, hands it to the confirm listener and dismisses. Every dismissal,
 * including a tap outside, resets the flags from the snapshot, so unsaved toggles are dropped. The
 * dialog is built once in the constructor; update swaps the list and takes a new snapshot from it.
 */
package com.belnoria.xiaozhuge.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;

import screen.ScreenUtils2;
import screen.ScreenUtils;

/**
 * 描    述：多选弹窗
 */
@SuppressWarnings("unused")
public class MultiCheckPop<T extends MultiCheckPop.Entry> {

    private final Context mContext;
    private Dialog mDialog;
    /**
     * Shared by reference with the adapter; may be null, which every reader checks before use.
     */
    private List<T> mEntryList;
    /**
     * Indices of checked entries as of the last save or update. The first saveCheckPosition call
     * in init creates it, so it is non-null after construction. Later saves clear and refill the
     * same instance, so the list given to listeners and getCheckPosition changes in place.
     */
    private List<Integer> mCheckPosition;
    private Adapter mAdapter;
    private OnConfirmListener mConfirmListener;
    private TextView mTvTitle;

    public MultiCheckPop(@NonNull Context context, @NonNull String title, @Nullable List<T> entryList) {
        this.mContext = context;
        this.mEntryList = entryList;
        init(title);
    }


    private class Adapter extends RvBaseAdapter<T> {

        Adapter(Context context, List<T> list) {
            super(context, list);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.rv_item_multi_choose;
        }

        /**
         * Paints a row from a checked state: the checkbox, plus blue text when checked or the
         * default text colour when not.
         */
        private void setView(ViewHolder holder, boolean isChecked) {
            holder.setChecked(R.id.cb_choose, isChecked);
            holder.setTextColorRes(R.id.tv_text, isChecked ? R.color.text_color_blue : R.color.text_color_333);
        }

        @Override
        protected void fillData(ViewHolder holder, T bean, int position) {
            holder.setText(R.id.tv_text, bean.getText());
            setView(holder, bean.isChecked());
            // The click flips the bean's flag and repaints only this holder without notifying the
            // adapter. The saved snapshot stays unchanged until the save button is pressed.
            holder.getConvertView().setOnClickListener(v -> {
                boolean isChecked = bean.isChecked();
                bean.setChecked(!isChecked);
                setView(holder, !isChecked);
            });
        }
    }

    private void init(String title) {
        // 先保存一次初始选中列表
        saveCheckPosition();
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_multi_choose, null);
        ScreenUtils2.adaptScreen(view);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvTitle.setText(title);
        RecyclerView recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter = new Adapter(mContext, mEntryList));
        view.findViewById(R.id.btn_save).setOnClickListener(v -> {
            // The snapshot is taken before the callback so the listener receives the current
            // choices. The dismiss that follows runs the restore listener, which then finds flags
            // that already match the snapshot.
            saveCheckPosition();
            if (mConfirmListener != null) {
                mConfirmListener.onConfirm(mCheckPosition);
            }
            mDialog.dismiss();
        });
        mDialog = new Dialog(new ContextThemeWrapper(mContext, R.style.transparentWindow));
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setContentView(view);
        Window dialogWindow = mDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            // Full screen width with height following the content.
            params.width = ScreenUtils.getScreenWidth();
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(params);
        }
        // Rolls back unsaved toggles. Example: entries A, B, C are saved with snapshot [0], and
        // the user taps B, then outside. All flags are cleared, then index 0 is set, so only A is
        // checked again. The indices assume the list has not changed since the last snapshot,
        // which update keeps true.
        mDialog.setOnDismissListener(dialog -> {
            if (mEntryList == null) {
                return;
            }
            for (T bean : mEntryList) {
                bean.setChecked(false);
            }
            for (Integer position : mCheckPosition) {
                mEntryList.get(position).setChecked(true);
            }
        });
    }

    /**
     * 保存选中列表
     */
    private void saveCheckPosition() {
        // Reuses the existing list so references handed out earlier stay valid.
        if (mCheckPosition == null) {
            mCheckPosition = new ArrayList<>();
        } else {
            mCheckPosition.clear();
        }
        // A null or empty list leaves an empty snapshot.
        if (mEntryList == null || mEntryList.size() == 0) {
            return;
        }
        for (int i = 0; i < mEntryList.size(); i++) {
            T bean = mEntryList.get(i);
            if (bean.isChecked()) {
                mCheckPosition.add(i);
            }
        }
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    @NonNull
    public List<Integer> getCheckPosition() {
        return mCheckPosition;
    }

    @Nullable
    public List<T> getData() {
        return mEntryList;
    }

    public boolean isChosenAll() {
        // Compares the saved snapshot, not unsaved toggles, with the list size. Example: 3 entries
        // with snapshot [0, 1, 2] gives true, and an empty or null list gives false.
        return mEntryList != null && mEntryList.size() != 0 && mCheckPosition.size() == mEntryList.size();
    }

    public void setConfirmListener(OnConfirmListener listener) {
        this.mConfirmListener = listener;
    }

    public void show() {
        // Rebinds every row so the checkboxes show the flags as restored on the last dismissal or
        // as changed by the caller.
        mAdapter.notifyDataSetChanged();
        mDialog.show();
    }

    public void update(@Nullable List<T> entryList) {
        // The adapter is given the new list first. The snapshot is then taken from the new
        // entries' own flags, so a later dismissal restores those rather than indices from the old
        // list.
        this.mEntryList = entryList;
        mAdapter.updateAll(entryList);
        saveCheckPosition();
    }

    public void updateTitle(String title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    @Nullable
    public T getData(int position) {
        if (mEntryList == null) {
            return null;
        }
        // Delegates to the list's get, so the position is not range-checked here.
        return mEntryList.get(position);
    }

    public interface OnConfirmListener {
        /**
         * 确认回调
         *
         * @param checkPosition 选中position列表
         */
        void onConfirm(List<Integer> checkPosition);
    }

    /**
     * Plain holder for one row: display text, checked flag and an optional payload the popup never
     * reads; subclass it to use as T.
     */
    public static class Entry {
        private boolean isChecked;
        private String text;
        private Object object;

        public Entry() {

        }

        public Object getObject() {
            return object;
        }

        public String getText() {
            return text;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public void setObject(Object object) {
            this.object = object;
        }

        public void setText(String text) {
            this.text = text;
        }

        public Entry(String text) {
            this.text = text;
        }

        public Entry(String text, Object object) {
            this.text = text;
            this.object = object;
        }

        public Entry(boolean isChecked, String text) {
            this.isChecked = isChecked;
            this.text = text;
        }

        public Entry(boolean isChecked, String text, Object object) {
            this.isChecked = isChecked;
            this.text = text;
            this.object = object;
        }
    }
}
