/*
 * Shows a list of entries in a full-width dialog where each row toggles a check box, and reports
 * the checked row positions when the save button is pressed. The checked state lives in each
 * Entry, and the adapter writes taps straight into it. mCheckPosition is a snapshot of the checked
 * indices, taken at construction, on save and on update(). Every dismiss, including cancel and an
 * outside touch, rewrites all Entry flags from that snapshot, so unsaved taps are undone.
 * isChosenAll() and getCheckPosition() read the snapshot, not the live flags.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.ScreenSizeUtil;
import screen.ScreenUtils2;

/**
 * 通用多选列表
 *
 * @param <T> 列表项类型
 */
public class MultiCheckPop<T extends MultiCheckPop.Entry> {
    private final Context mContext;
    private List<T> mEntryList;
    private Dialog mDialog;
    private Adapter mAdapter;
    private TextView mTvTitle;
    /**
     * Indices of the checked entries as of the last snapshot. It is never null once the
     * constructor returns, because init() snapshots first. The same list object goes to the
     * listener and out of getCheckPosition(), so later saves and updates change what those callers
     * hold.
     */
    private List<Integer> mCheckPosition;
    private OnConfirmListener mConfirmListener;

    public MultiCheckPop(@NonNull Context context, @NonNull String title, @Nullable List<T> entryList) {
        mContext = context;
        mEntryList = entryList;
        init(title);
    }

    public void updateTitle(String title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    private void init(String title) {
        // Runs first so mCheckPosition exists and records the flags the entries were created with.
        saveCheckPosition();
        View root = LayoutInflater.from(mContext).inflate(R.layout.pop_multi_choose, null);
        ScreenUtils2.scaleView(root);
        mTvTitle = root.findViewById(R.id.tv_title);
        mTvTitle.setText(title);
        RecyclerView rv = root.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new Adapter(mContext, mEntryList);
        rv.setAdapter(mAdapter);
        // Snapshots the live flags, hands them to the listener, then dismisses; the dismiss
        // listener then restores that same snapshot, so the taps are kept.
        root.findViewById(R.id.btn_save).setOnClickListener(v -> {
            saveCheckPosition();
            if (mConfirmListener != null) {
                mConfirmListener.onConfirm(mCheckPosition);
            }
            mDialog.dismiss();
        });
        mDialog = new Dialog(new ContextThemeWrapper(mContext, R.style.transparentWindow));
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Full screen width from ScreenSizeUtil; the height follows the list content.
            lp.width = ScreenSizeUtil.getScreenWidth();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        // Example: entries A, B, C with saved positions [0, 2]; the user taps B and then cancels;
        // all three flags are cleared and 0 and 2 are set again, so B is unchecked.
        mDialog.setOnDismissListener(dialog -> {
            if (mEntryList == null) {
                return;
            }
            // 弹窗消失时（包括取消），按已保存的勾选位置恢复Entry的勾选状态
            for (Entry entry : mEntryList) {
                entry.setChecked(false);
            }
            for (Integer i : mCheckPosition) {
                mEntryList.get(i).setChecked(true);
            }
        });
    }

    /**
     * Refills the existing list in place rather than replacing it. Example: flags [true, false,
     * true] give [0, 2]; a null or empty list gives [].
     */
    private void saveCheckPosition() {
        if (mCheckPosition == null) {
            mCheckPosition = new ArrayList<>();
        } else {
            mCheckPosition.clear();
        }
        if (mEntryList == null || mEntryList.size() == 0) {
            return;
        }
        for (int i = 0; i < mEntryList.size(); i++) {
            if (mEntryList.get(i).isChecked()) {
                mCheckPosition.add(i);
            }
        }
    }


    public void show() {
        // Rebinds every row from the entries' current flags, which the last dismiss may have
        // reset.
        mAdapter.notifyDataSetChanged();
        mDialog.show();
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        mConfirmListener = confirmListener;
    }

    public void update(@Nullable List<T> list) {
        mEntryList = list;
        mAdapter.updateAll(mEntryList);
        // Runs after the new list is assigned, so the indices refer to it and come from its own
        // flags.
        saveCheckPosition();
    }

    public boolean isChosenAll() {
        // Compares the saved count, not the live flags, so taps made while the dialog is open do
        // not count until saved. Example: 3 entries saved as [0, 1, 2] give true; a null or empty
        // list gives false.
        return mEntryList != null && mEntryList.size() != 0 && mCheckPosition.size() == mEntryList.size();

    }

    @NonNull
    public List<Integer> getCheckPosition() {
        return mCheckPosition;
    }

    @Nullable
    public T getData(int position) {
        // Uses the same index space as getCheckPosition().
        return mEntryList == null ? null : mEntryList.get(position);
    }

    @Nullable
    public List<T> getData() {
        return mEntryList;
    }

    public void dismiss() {
        mDialog.dismiss();
    }


    private class Adapter extends RvBaseAdapter<T> {
        Adapter(Context context, List<T> mDataList) {
            super(context, mDataList);
        }

        /**
         * 更新勾选框状态及文字颜色
         */
        private void setView(RvBaseAdapter.ViewHolder holder, boolean selected) {
            ((Checkable) holder.getView(R.id.cb_choose)).setChecked(selected);
            holder.setTextColorRes(R.id.tv_text, selected ? R.color.text_color_blue : R.color.text_color_333);
        }

        @Override
        protected void fillData(RvBaseAdapter.ViewHolder holder, T data, int position) {
            holder.setText(R.id.tv_text, data.getText());
            setView(holder, data.isChecked());

            // Flips only this entry's flag and redraws only this row; nothing reaches
            // mCheckPosition until save.
            holder.getConvertView().setOnClickListener(v -> {
                boolean selected = !data.isChecked();
                data.setChecked(selected);
                setView(holder, selected);
            });
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.rv_item_multi_choose;
        }
    }

    public interface OnConfirmListener {
        /**
         * 选择的列表
         *
         * @param positionList 勾选项的位置列表
         */
        void onConfirm(List<Integer> positionList);
    }

    /**
     * Row model: the text shown, the checked flag, and an object this class never reads, carried
     * for the caller.
     */
    public static class Entry {
        private boolean isChecked;
        private String text;
        private Object object;

        public Entry() {
        }

        public Entry(String text) {
            this.text = text;
        }

        public Entry(boolean isChecked, String text) {
            this.isChecked = isChecked;
            this.text = text;
        }

        public Entry(String text, Object object) {
            this.text = text;
            this.object = object;
        }

        public Entry(boolean isChecked, String text, Object object) {
            this.isChecked = isChecked;
            this.text = text;
            this.object = object;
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

    }
}
