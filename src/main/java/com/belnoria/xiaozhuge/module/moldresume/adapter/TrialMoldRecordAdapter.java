/*
 * Binds a trial-mold record to one list row, showing names, numbers, quantity, person and time as
 * text, a pass or fail badge, and a rounded mold thumbnail.
 */
package com.belnoria.xiaozhuge.module.moldresume.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.testmold.model.TrialMoldEntity;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

/**
 * <p>
 * 类描述：试模记录
 */
public class TrialMoldRecordAdapter extends RvQuickAdapter<TrialMoldEntity, BaseViewHolder> {
    /**
     * Thumbnail size in pixels, from 115 dp, used for both width and height.
     */
    private final int imageSize;

    public TrialMoldRecordAdapter(@Nullable List<TrialMoldEntity> data) {
        super(R.layout.rv_item_test_mold_record, data);
        imageSize = ScreenUtils2.dp(115);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TrialMoldEntity item) {
        // The status badge is always made visible, then shows ic_hege when isResult is true and
        // ic_buhege otherwise.
        helper.setText(R.id.tv_mold_name, item.getMoldName())
                .setText(R.id.tv_number, item.getMoldNo())
                .setText(R.id.tv_product_name, item.getProductName())
                .setText(R.id.tv_test_mold_qty, item.getTrialNum())
                .setText(R.id.tv_test_mold_no, item.getTrialNo())
                .setText(R.id.tv_person, item.getTrialPerson())
                .setText(R.id.tv_time, item.getTrialTime())
                .setGone(R.id.iv_check_status, false)
                .setImageResource(R.id.iv_check_status, item.isResult() ? R.drawable.ic_hege : R.drawable.ic_buhege);


        // Loads the same moldImg address that the fragment's child click previews, with a grey
        // rounded placeholder while loading.
        OSSGlide.with(getContext()).load(item.getMoldImg())
                .override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.dp(10)))
                .placeholder(R.drawable.ic_default_radius_hui)
                .into((ImageView) helper.getView(R.id.iv_pic));
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        // Lists only the thumbnail view id.
        return new int[]{R.id.iv_pic};
    }
}
