/*
 * Renders a grouped category list with three view types: 0 is a header, 1 a person row and 2 a
 * device row. All three read createPerson, as the header title, the person name or the device
 * name. Person and device rows also show the creation time and a total filled into the
 * total_filter_count string.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.entity.WorkArtCategoryEntity;

import java.util.List;

import screen.ScreenUtils2;

public class WorkArtCategoryAdapter extends BaseMultiItemQuickAdapter<WorkArtCategoryEntity, BaseViewHolder> {

    public WorkArtCategoryAdapter(List<WorkArtCategoryEntity> data) {
        super(data);
        addItemType(0, R.layout.rv_item_category_header);
        addItemType(1, R.layout.rv_item_category_item_person);
        addItemType(2, R.layout.rv_item_category_item_device);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkArtCategoryEntity item) {
        // Branches on the holder's view type, which matches the layouts registered in the
        // constructor; any other type binds nothing.
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.tv_title, item.getCreatePerson());
                break;
            case 1:
                String createPerson = item.getCreatePerson();
                // The avatar text is set to "" for an empty or null name, so a recycled view does
                // not keep an old letter; otherwise it is the first character.
                if (TextUtils.isEmpty(createPerson)) {
                    helper.setText(R.id.tv_person_icon, "");
                } else {
                    helper.setText(R.id.tv_person_icon, createPerson.substring(0, 1));
                }
                // The total fills the placeholder of the total_filter_count resource; a total of
                // 12, for example, is formatted into that string as 12.
                helper.setText(R.id.tv_create_person_name, createPerson)
                        .setText(R.id.tv_create_time, item.getCreateTime())
                        .setText(R.id.tv_total, String.format(getContext().getResources().getString(R.string.total_filter_count), item.getTotalRecord()));
                break;
            case 2:
                helper.setText(R.id.tv_device_name, item.getCreatePerson())
                        .setText(R.id.tv_create_time, item.getCreateTime())
                        .setText(R.id.tv_total, String.format(getContext().getResources().getString(R.string.total_filter_count), item.getTotalRecord()));
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.adaptScreen(baseViewHolder.itemView);
        return baseViewHolder;
    }
}
