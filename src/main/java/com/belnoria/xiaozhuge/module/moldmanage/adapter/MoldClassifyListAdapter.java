/*
 * Shows mold categories as rows of group names, with at most one row highlighted. The highlight
 * comes from each entity's pressed flag, which convert copies onto the row container's selected
 * state. setSelectedPosition rewrites that flag on every item and then redraws all rows.
 */
package com.belnoria.xiaozhuge.module.moldmanage.adapter;

import android.annotation.SuppressLint;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.moldmanage.model.MoldClassifyEntity;

import java.util.List;

public class MoldClassifyListAdapter extends RvQuickAdapter<MoldClassifyEntity, BaseViewHolder> {

    public MoldClassifyListAdapter() {
        // Starts with no data; rows arrive later through the base adapter's data methods.
        super(R.layout.rv_item_mold_classify_choose, null);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MoldClassifyEntity item) {
        helper.setText(R.id.tv_mold_classify, item.getGroupName());
        helper.<LinearLayout>getView(R.id.ll_mold_classify).setSelected(item.isPressed());
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int pos) {
        List<MoldClassifyEntity> data = getData();
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setPressed(pos == i);
        }
        notifyDataSetChanged();

    }
}
