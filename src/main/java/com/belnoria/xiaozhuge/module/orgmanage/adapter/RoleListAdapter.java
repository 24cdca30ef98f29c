/*
 * Displays role rows whose look depends on three flags set before binding: choose mode hides the
 * right arrow, the checkbox appears only when choose mode and choosing are both on, and
 * permitEnabled styles the permit icon. Every row's permit icon is clickable, and onPermitClick
 * checks permitEnabled through ButtonPermissionUtils before passing the row position to the
 * listener. The setters only store their flags and do not refresh rows, so a change shows only on
 * the next bind or notify.
 */
package com.belnoria.xiaozhuge.module.orgmanage.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.module.orgmanage.model.RoleEntity;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;

/**
 * 角色列表适配器
 */
public class RoleListAdapter extends RvBaseAdapter<RoleEntity> {

    /**
     * chooseMode and chooseEnabled default to false, so the checkbox condition starts true.
     */
    private boolean chooseMode;
    private OnPermitClickListener listener;
    /**
     * Drives both the icon's look in fillData and the click check in onPermitClick.
     */
    private boolean permitEnabled = false;
    private boolean chooseEnabled;

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.rv_item_role_list;
    }

    @Override
    protected void fillData(RvBaseAdapter.ViewHolder holder, RoleEntity item, int position) {
        // The cb_choose flag is false only when chooseMode and chooseEnabled are both true. That
        // matches setChooseEnabled's rule that it works only in choose mode.
        holder.setText(R.id.tv_role, item.getName())
                .setGone(R.id.iv_right, chooseMode)
                .setGone(R.id.cb_choose, !chooseMode || !chooseEnabled)
                .setChecked(R.id.cb_choose, item.isChosen());

        // Restyles the icon on every bind from permitEnabled; the click listener is still
        // attached, and the check is made later in onPermitClick.
        ButtonPermissionUtils.setImageViewEnable(holder.getView(R.id.iv_permit), R.color.text_color_blue, permitEnabled);

        RoleListAdapter adapter = this;
        ((ImageView) holder.getView(R.id.iv_permit)).setOnClickListener(v -> {
            // Passes the position captured at bind time, so the listener gets the position from
            // the last bind of this row.
            adapter.onPermitClick(position, v);
        });
    }

    public RoleListAdapter(Context context, List<RoleEntity> data) {
        super(context, data);
    }

    /**
     * @param chooseMode 是否选择模式（隐藏右边箭头），默认false
     */
    public void setChooseMode(boolean chooseMode) {
        // Stores the flag only; rows already drawn keep their old arrow and checkbox until they
        // are bound again.
        this.chooseMode = chooseMode;
    }

    /**
     * @param permitEnabled 是否拥有权限按钮的操作权限,默认false
     */
    public void setPermitEnabled(boolean permitEnabled) {
        this.permitEnabled = permitEnabled;
    }

    /**
     * @param chooseEnabled 是否显示选择框,只有在选择模式下才生效,默认false
     */
    public void setChooseEnabled(boolean chooseEnabled) {
        this.chooseEnabled = chooseEnabled;
    }

    private void onPermitClick(int position, View v) {
        // When showNoPermissionHint returns true for the current flag, the click stops here and
        // the listener is not called.
        if (ButtonPermissionUtils.showNoPermissionHint(permitEnabled)) {
            return;
        }

        // Without a listener, a permitted click does nothing.
        if (listener != null) {
            listener.onPermitClick(position);
        }
    }

    /**
     * @param listener 设置权限监听
     */
    public void setListener(OnPermitClickListener listener) {
        this.listener = listener;
    }

    /**
     * 权限按钮点击事件
     */
    public interface OnPermitClickListener {
        /**
         * 权限点击事件
         */
        void onPermitClick(int position);
    }

}
