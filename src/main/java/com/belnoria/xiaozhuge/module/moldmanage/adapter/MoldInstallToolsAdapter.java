/*
 * Lists the install tools of a mold detail, one row per tool showing name, spec, quantity, unit,
 * remark and group number. Each row view is rescaled with the screen utility when its holder is
 * created.
 */
package com.belnoria.xiaozhuge.module.moldmanage.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.moldmanage.model.MoldDetailsResult;

import java.util.List;

import screen.ScreenUtils2;

public class MoldInstallToolsAdapter extends BaseQuickAdapter<MoldDetailsResult.MoldInstallToolsEntity, BaseViewHolder> {


    public MoldInstallToolsAdapter(List<MoldDetailsResult.MoldInstallToolsEntity> install_tools) {
        super(R.layout.item_mold_install_tools, install_tools);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, MoldDetailsResult.MoldInstallToolsEntity item) {
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_spec, item.getSpec())
                .setText(R.id.tv_qty, item.getNum())
                .setText(R.id.tv_unit, item.getUnit())
                .setText(R.id.tv_note, item.getRemark())
                .setText(R.id.tv_tools_group_num, String.format(ResourceUtils.getString(R.string.mold_install_tools_num), item.getGroupNumber()));
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The default holder is built first and its itemView is then scaled once at creation;
        // convert only sets text, so recycled rows keep the scaled size.
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.scaleView(baseViewHolder.itemView);
        return baseViewHolder;
    }


}
