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
     * showArrow and chooseEnabled default to false, so the checkbox condition starts true.
     */
    private boolean showArrow;
    private OnPermitClickListener listener;
    private boolean permitEnabled = false;
    private boolean chooseEnabled;

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.rv_item_role_list;
    }

    @Override
    protected void fillData(RvBaseAdapter.ViewHolder holder, RoleEntity item, int position) {
        // The cb_choose flag is false only when showArrow and chooseEnabled are both true. That
        // matches setChooseEnabled's rule that it works only with the arrow.
        holder.setText(R.id.tv_role, item.getName())
                .setGone(R.id.iv_right, showArrow)
                .setGone(R.id.cb_choose, !showArrow || !chooseEnabled)
                .setChecked(R.id.cb_choose, item.isChosen());

        // The permission icon reflects permitEnabled, but the click listener is set either way.
        ButtonPermissionUtils.setImageViewEnable(holder.getView(R.id.iv_permit), R.color.text_color_blue, permitEnabled);

        RoleListAdapter adapter = this;
        ((ImageView) holder.getView(R.id.iv_permit)).setOnClickListener(v -> {
            adapter.onPermitClick(position, v);
        });
    }

    public RoleListAdapter(Context context, List<RoleEntity> data) {
        super(context, data);
    }

    /**
     * @param showArrow 是否显示右边箭头，默认false
     */
    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    /**
     * @param permitEnabled 是否拥有权限按钮的操作权限,默认false
     */
    public void setPermitEnabled(boolean permitEnabled) {
        this.permitEnabled = permitEnabled;
    }

    /**
     * @param chooseEnabled 是否显示选择框,只有在箭头显示的情况下才生效,默认false
     */
    public void setChooseEnabled(boolean chooseEnabled) {
        this.chooseEnabled = chooseEnabled;
    }

    private void onPermitClick(int position, View v) {
        // When showNoPermissionHint returns true, the listener is not called.
        if (ButtonPermissionUtils.showNoPermissionHint(permitEnabled)) {
            return;
        }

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
