/*
 * Binds notify targets into a list with three row kinds, chosen by each entity's own item view
 * type: 0 is a name-only section header, 1 is a group row, and any other value is a person row
 * with job, phone and email. onCreateDefViewHolder inflates the layout for the kind and scales it,
 * and convert then fills that layout, so both methods must agree on the type numbers. Selection
 * lives in each entity's choose flag. Rows only reflect that flag, and getSelectedItems reads it
 * back.
 */
package com.belnoria.xiaozhuge.module.monitoralarm;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.monitoralarm.model.NotifyTargetEntity;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.ArrayList;
import java.util.List;

import screen.ScreenUtils2;

public class ChooseNotifyPersonAdapter extends BaseQuickAdapter<NotifyTargetEntity, BaseViewHolder> {

    /**
     * Avatar icons are loaded at a fixed square size derived from a scaled 125, shared by group
     * and person rows.
     */
    private static final int ICON_SIZE_PX = ScreenUtils2.getScaledValue(125);

    /**
     * When false, rows hide their checkboxes and the list becomes read-only.
     */
    private final boolean mChooseMode;

    public ChooseNotifyPersonAdapter(@Nullable List<NotifyTargetEntity> data,
            boolean chooseMode) {
        super(R.layout.rv_item_notify_person, data);
        this.mChooseMode = chooseMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, NotifyTargetEntity item) {
        int type = helper.getItemViewType();
        if (type == 0) {
            helper.setText(R.id.tv_name, item.getName());
        } else if (type == 1) {
            helper.setText(R.id.tv_name, item.getName());
            ((Checkable) helper.getView(R.id.cb_choose)).setChecked(item.isChoose());
            // The check state is written from the model on every bind just before this, so a
            // recycled row never keeps another entity's check; the box itself is hidden outside
            // choose mode.
            helper
                    .setGone(R.id.cb_choose, !mChooseMode);
            OSSGlide.with(getContext())
                    .load(item.getPicUrl())
                    .placeholder(R.drawable.ic_zhu)
                    .override(ICON_SIZE_PX, ICON_SIZE_PX)
                    .bitmapTransform(Transform.getCircleTransform())
                    .into((ImageView) helper.getView(R.id.iv_icon));
        } else {
            // An empty or null job hides its view, so a person row without one shows no blank
            // line.
            helper.setText(R.id.tv_name, item.getName())
                    .setText(R.id.tv_job, item.getJob())
                    .setGone(R.id.tv_job, TextUtils.isEmpty(item.getJob()))
                    .setText(R.id.tv_phone, item.getPhone())
                    .setText(R.id.tv_email, item.getEmail());
            ((Checkable) helper.getView(R.id.cb_choose)).setChecked(item.isChoose());
            helper
                    .setGone(R.id.cb_choose, !mChooseMode);
            OSSGlide.with(getContext())
                    .load(item.getPicUrl())
                    .placeholder(R.drawable.ic_touxiang)
                    .override(ICON_SIZE_PX, ICON_SIZE_PX)
                    .bitmapTransform(Transform.getCircleTransform())
                    .into((ImageView) helper.getView(R.id.iv_icon));
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        // The row kind is whatever the entity at this position reports; the adapter assigns no
        // kind of its own.
        return getData().get(position).getItemViewType();
    }

    @NonNull
    public List<NotifyTargetEntity> getSelectedItems() {
        // Builds a new list in display order holding only entities whose choose flag is set; with
        // nothing chosen it is empty, never null.
        List<NotifyTargetEntity> selectedItems = new ArrayList<>();
        for (NotifyTargetEntity item : getData()) {
            if (item.isChoose()) {
                selectedItems.add(item);
            }
        }

        return selectedItems;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0 or 1 falls back to the person layout, matching the else
        // branch in convert.
        int layoutResId = R.layout.rv_item_notify_person;
        if (viewType == 1) {
            layoutResId = R.layout.rv_item_notify_group;
        } else if (viewType == 0) {
            layoutResId = R.layout.rv_item_notify_category;
        }

        BaseViewHolder vh = createBaseViewHolder(parent, layoutResId);
        ScreenUtils2.scaleView(vh.itemView);
        return vh;
    }
}
