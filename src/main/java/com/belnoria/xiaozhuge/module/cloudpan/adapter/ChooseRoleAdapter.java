/*
 * Lists roles with a check box that mirrors each role's chosen flag, and getChosenRoles collects
 * the chosen roles.
 */
package com.belnoria.xiaozhuge.module.cloudpan.adapter;

import android.widget.Checkable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.orgmanage.model.RoleEntity;

import java.util.ArrayList;
import java.util.List;

import screen.ScreenUtils2;

/**
 * 选择角色
 */
public class ChooseRoleAdapter extends BaseQuickAdapter<RoleEntity, BaseViewHolder> {

    public ChooseRoleAdapter(@Nullable List<RoleEntity> data) {
        super(R.layout.rv_item_choose_role, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RoleEntity item) {
        // The check box view must implement Checkable. Its state is set from the model on every
        // bind, so a recycled row never keeps a stale check.
        helper.setText(R.id.tv_content, item.getName());
        ((Checkable) helper.getView(R.id.check_box)).setChecked(item.isChosen());
    }


    @Override
    @NonNull
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        // ScreenUtils2 adapts each new row once, when it is created.
        ScreenUtils2.adaptView(baseViewHolder.itemView);
        return baseViewHolder;
    }

    /**
     * Returns a new list in adapter order, empty when no role is chosen.
     */
    public List<RoleEntity> getChosenRoles() {
        List<RoleEntity> list = new ArrayList<>();
        for (RoleEntity entity : getData()) {
            if (entity.isChosen()) {
                list.add(entity);
            }
        }
        return list;
    }
}
