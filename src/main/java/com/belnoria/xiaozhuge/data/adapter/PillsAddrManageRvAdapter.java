/*
 * Binds address entries to a layout chosen by the caller, showing name, phone, the joined full
 * address and a default-address checkbox, with a divider under every row except the last.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.widget.Checkable;
import android.text.TextUtils;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.entity.PillsAddrManageEntity;

import java.util.List;

public class PillsAddrManageRvAdapter extends RvQuickAdapter<PillsAddrManageEntity, BaseViewHolder> {

    public PillsAddrManageRvAdapter(@LayoutRes int layoutResId, @Nullable List<PillsAddrManageEntity> data) {
        super(layoutResId, data);
    }

    /**
     * Builds the address from province, city, area and detail, checking only the city for
     * emptiness; the other parts are appended as their getters return them. The divider uses
     * indexOf, so only the row at size minus one makes it invisible, which keeps its space. With
     * three items, for example, only index 2 hides it.
     */
    @Override
    protected void convert(BaseViewHolder helper, PillsAddrManageEntity item) {
        // 名字
        helper.setText(R.id.tv_username, item.getName());

        // 电话
        helper.setText(R.id.tv_phone, item.getPhone());

        // 地址
        helper.setText(R.id.tv_addr, item.getProvince()
                + (TextUtils.isEmpty(item.getCity()) ? "" : item.getCity())
                + item.getArea()
                + item.getAddressDetail());

        // 默认地址
        ((Checkable) helper.getView(R.id.cb_def_addr)).setChecked(item.isDef());

        // 不是最后一条显示分割线
        helper.setVisible(R.id.tv_cut_line, !(getData().indexOf(item) == getData().size() - 1));
    }

    @Override
    @Nullable
    public int[] getNestViewIds() {
        return new int[]{R.id.ll_def_addr, R.id.ll_edit, R.id.ll_delete};
    }
}
