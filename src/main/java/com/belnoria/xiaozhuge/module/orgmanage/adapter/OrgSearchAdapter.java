/*
 * Renders a mixed search result list of departments, people, roles and section divider rows, each
 * mapped to its own row layout. The layout follows the registered item type, while convert chooses
 * how to fill a row by the item's class. Person rows load a circular avatar and show the name's
 * first character until the image loads. Role rows forward clicks on the permit icon, with the
 * row's current adapter position, to the listener set through setListener.
 */
package com.belnoria.xiaozhuge.module.orgmanage.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.entity.CutLineEntity;
import com.belnoria.xiaozhuge.module.orgmanage.model.BranchEntity;
import com.belnoria.xiaozhuge.module.orgmanage.model.RoleEntity;
import com.belnoria.xiaozhuge.module.orgmanage.model.SimplePersonInfo;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import screen.ScreenUtils2;

public class OrgSearchAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Avatar edge length, scaled once through ScreenUtils2 in the constructor and reused for every
     * person row.
     */
    private final int avatarSize;
    /**
     * Borrows RoleListAdapter's callback type; null until setListener is called, and clicks are
     * ignored while it is null.
     */
    private RoleListAdapter.OnPermitClickListener listener;

    public OrgSearchAdapter(List<MultiItemEntity> data) {
        super(data);
        // Type codes 0, 1 and 2 map to the department, person and role layouts; dividers use
        // CutLineEntity.ITEM_TYPE.
        addItemType(0, R.layout.rv_item_department_list);
        addItemType(1, R.layout.rv_item_person3);
        addItemType(2, R.layout.rv_item_role_list);
        addItemType(CutLineEntity.ITEM_TYPE, R.layout.rv_item_cut_line);
        avatarSize = ScreenUtils2.scaleSize(83);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MultiItemEntity item) {
        // Dispatch is by class, so an item whose type code and class disagree is filled by its
        // class branch, and an item matching no class is left unfilled.
        if (item instanceof CutLineEntity) {
            CutLineEntity entity = (CutLineEntity) item;
            helper.setText(R.id.tv_title, entity.getTitle());
        } else if (item instanceof SimplePersonInfo) {
            SimplePersonInfo user = (SimplePersonInfo) item;

            helper.setGone(R.id.sort_title, true)
                    .setGone(R.id.cb_chosen, true)
                    .setText(R.id.tv_name, user.getName())
                    .setText(R.id.tv_phone, user.getPhone());

            // Shows the initial again on every bind, because a recycled holder may have had it
            // hidden by an earlier successful image load.
            helper.setGone(R.id.tv_pic, false);
            // Uses only the first character of the name; a null or empty name sets null text
            // instead of calling substring.
            helper.setText(R.id.tv_pic, TextUtils.isEmpty(user.getName()) ? null : user.getName().substring(0, 1));
            OSSGlide.with(getContext())
                    .load(user.getPicUrl())
                    .override(avatarSize, avatarSize)
                    .bitmapTransform(Transform.getCircleTransform())
                    .onLoadSuccessListener(() -> hidePic(helper))
                    .into((ImageView) helper.getView(R.id.iv_pic));
        } else if (item instanceof BranchEntity) {
            BranchEntity entity = (BranchEntity) item;
            helper.setText(R.id.tv_role, entity.getName());
        } else if (item instanceof RoleEntity) {
            RoleEntity role = (RoleEntity) item;
            helper.setText(R.id.tv_role, role.getName());

            ((ImageView) helper.getView(R.id.iv_permit)).setOnClickListener(v -> {
                // The position is looked up at click time, not at bind time, so later inserts or
                // removals are reflected.
                onPermitClick(helper, v);
            });
        }
    }

    private static void hidePic(BaseViewHolder helper) {
        helper.setGone(R.id.tv_pic, true);
    }


    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder helper = super.onCreateDefViewHolder(parent, viewType);
        // Scales each new row view once, when it is created, rather than on every bind.
        ScreenUtils2.scaleView(helper.itemView);
        return helper;
    }


    private void onPermitClick(BaseViewHolder helper, View v) {
        if (listener != null) {
            listener.onPermitClick(helper.getAdapterPosition());
        }
    }

    /**
     * @param listener 设置权限监听
     */
    public void setListener(RoleListAdapter.OnPermitClickListener listener) {
        this.listener = listener;
    }

}
