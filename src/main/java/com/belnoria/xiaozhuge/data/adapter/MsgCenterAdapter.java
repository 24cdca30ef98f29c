/*
 * Shows one row per message-type group: its title, last message text and time, an unread dot and a
 * round-cornered type icon. Edit mode shows a checkbox on every row, and leaving it clears each
 * item's chosen flag and redraws the list. The id getters walk the current data and join
 * message-type ids with commas, returning null when nothing matches.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.model.PushMsgGroupResult;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import screen.ScreenUtils2;

public class MsgCenterAdapter extends BaseQuickAdapter<PushMsgGroupResult, BaseViewHolder> {
    /**
     * Edit mode decides whether each row's checkbox is shown. It starts off, so rows bind without
     * checkboxes until setEditMode(true) is called.
     */
    private boolean mEditMode = false;
    /**
     * Icon size is 90 dp converted to pixels once per adapter and passed to override as both width
     * and height.
     */
    private final int mIconSize = ScreenUtils2.dp2px(90);

    public MsgCenterAdapter(@Nullable List<PushMsgGroupResult> data) {
        super(R.layout.rv_item_msg_center, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PushMsgGroupResult item) {
        // The unread dot is hidden when isHasNoRead is false, that is, when the group has no
        // unread message.
        helper.setText(R.id.tv_title, item.getMsgType())
                .setText(R.id.tv_content, item.getLastMsgContent())
                .setText(R.id.tv_time, item.getLastMsgTime())
                .setGone(R.id.v_not_read, !item.isHasNoRead());
        ((Checkable) helper.getView(R.id.cb_check)).setChecked(item.isChosen());
        helper
                .setGone(R.id.cb_check, !mEditMode);

        ImageView imageView = helper.getView(R.id.iv_type);
        OSSGlide.with(getContext()).override(mIconSize, mIconSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.dp2px(10)))
                .placeholder(R.drawable.ic_default_radius_hui)
                .load(item.getMsgTypeIcon())
                .into(imageView);

    }

    /**
     * Joins the ids of groups with unread messages into comma-separated text. With unread groups 3
     * and 7 it returns "3,7"; with none, or with empty data, it returns null rather than an empty
     * string.
     */
    public String getUnreadMsgTypeIds() {
        String result = null;
        StringBuilder builder = null;
        for (PushMsgGroupResult bean : getData()) {
            if (bean.isHasNoRead()) {
                if (builder == null) {
                    builder = new StringBuilder();
                    builder.append(bean.getMsgTypeId());
                } else {
                    builder.append(",").append(bean.getMsgTypeId());
                }
            }
        }
        if (builder != null) {
            result = builder.toString();
        }
        return result;
    }

    /**
     * Uses the same join for chosen groups. When valid is true, a chosen group must also have
     * unread messages: chosen groups 2 (read) and 5 (unread) give "5" for true and "2,5" for
     * false.
     */
    public String getChosenMsgTypeIds(boolean valid) {
        String result = null;
        StringBuilder builder = null;
        for (PushMsgGroupResult bean : getData()) {
            if (bean.isChosen() && (!valid || bean.isHasNoRead())) {
                if (builder == null) {
                    builder = new StringBuilder();
                    builder.append(bean.getMsgTypeId());
                } else {
                    builder.append(",").append(bean.getMsgTypeId());
                }
            }
        }

        if (builder != null) {
            result = builder.toString();
        }
        return result;

    }

    public boolean isEditMode() {
        return mEditMode;
    }

    public void setEditMode(boolean editMode) {
        this.mEditMode = editMode;
        if (!mEditMode) {
            // 制空择状态
            for (PushMsgGroupResult bean : getData()) {
                bean.setChosen(false);
            }
        }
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
