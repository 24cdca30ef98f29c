/*
 * Shows a list of image strings as rounded thumbnails, loading each one through OSSGlide straight
 * into the row's ImageView. The thumbnail size and corner radius come from design units scaled by
 * ScreenUtils. A placeholder drawable stays in place until each image finishes loading.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import screen.ScreenUtils;

/**
 * desc   : 图像图片文件列表adapter
 */
public class WorkImgFileAadpter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Static, so the design sizes 1002 by 388 are scaled once, when the class is first loaded, and
     * shared by every instance.
     */
    private static final int thumbWidth = ScreenUtils.getScaledSize(1002);
    private static final int thumbHeight = ScreenUtils.getScaledSize(388);

    public WorkImgFileAadpter(@Nullable List<String> data) {
        super(R.layout.rv_item_work_img_file, data);
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils.adaptView(baseViewHolder.itemView);
        return baseViewHolder;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // override decodes each image at the fixed thumbnail size, and the corner radius is the
        // scaled value of 10. The row's root view is cast to ImageView, so rv_item_work_img_file
        // must have an ImageView as its root.
        OSSGlide.with(getContext())
                .load(item)
                .override(thumbWidth, thumbHeight)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils.getScaledSize(10)))
                .placeholder(R.drawable.ic_default_radius_hui)
                .into((ImageView) helper.itemView);
    }
}
