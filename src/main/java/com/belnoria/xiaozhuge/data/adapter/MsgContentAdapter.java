/*
 * Lists the messages inside one group with title, time, content and a read-state dot, plus a
 * checkbox that appears only in edit mode. Chosen flags live on the items, setEditMode(false)
 * clears them all, and getChosenMsgIds joins the chosen message ids with commas.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.widget.Checkable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.model.PushMsgUnderGroup;

import java.util.List;

import screen.ScreenUtils2;

public class MsgContentAdapter extends BaseQuickAdapter<PushMsgUnderGroup, BaseViewHolder> {
    /**
     * Defaults to false, so checkboxes stay hidden until setEditMode(true) is called.
     */
    private boolean editMode;

    public MsgContentAdapter(@Nullable List<PushMsgUnderGroup> data) {
        super(R.layout.rv_item_msg_content_child, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PushMsgUnderGroup item) {
        // The unread dot is gone once the message is read (the group list reads hasNoRead).
        helper.setText(R.id.tv_title, item.getMsgTitle())
                .setText(R.id.tv_time, item.getMsgTime())
                .setText(R.id.tv_content, item.getMsgContent())
                .setGone(R.id.v_not_read, item.isHasRead());
        ((Checkable) helper.getView(R.id.cb_check)).setChecked(item.isChosen());
        // Checkbox visibility follows the adapter-wide editMode, so it is set again on every bind.
        helper
                .setGone(R.id.cb_check, !editMode);
    }

    /**
     * When valid is true, only chosen messages that are not yet read are joined. For example,
     * chosen ids 4 (read) and 9 (unread) give "9", or "4,9" when valid is false. With no match it
     * returns null.
     */
    public String getChosenMsgIds(boolean valid) {
        String result = null;
        StringBuilder builder = null;
        for (PushMsgUnderGroup bean : getData()) {
            if (bean.isChosen() && (!valid || !bean.isHasRead())) {
                if (builder == null) {
                    builder = new StringBuilder();
                    builder.append(bean.getMsgId());
                } else {
                    builder.append(",").append(bean.getMsgId());
                }
            }
        }

        if (builder != null) {
            result = builder.toString();
        }
        return result;

    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            // 制空择状态
            for (PushMsgUnderGroup bean : getData()) {
                bean.setChosen(false);
            }
        }
        // A full refresh is needed because the checkbox visibility of every row depends on the
        // mode, not only that of the changed items.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.adaptScreen(baseViewHolder.itemView);
        return baseViewHolder;
    }
}
