/*
 * Binds OtherDeviceEntity rows with name, SN, a choose box, a sort-letter title and a rounded
 * picture whose placeholder is one fixed drawable, and delegates its android SectionIndexer
 * methods to the library indexer field.
 */
package com.belnoria.xiaozhuge.cnc.machinemanage.adapter;

import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.machinemanage.model.OtherDeviceEntity;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

/**
 * Of these private fields only picSize is ever set; the others keep their defaults. With
 * sectionIndexer null, every section lookup returns -1.
 */
@Deprecated
public class CNC_OtherDeviceAdapter extends RvQuickAdapter<OtherDeviceEntity, BaseViewHolder> implements SectionIndexer {
    private boolean hideSortTitle;
    private com.belnoria.indexbar.SectionIndexer<OtherDeviceEntity> sectionIndexer;
    private boolean hideChooseBox;
    private int picSize;

    @Override
    protected void convert(@NonNull BaseViewHolder helper, OtherDeviceEntity item) {
        helper.setText(R.id.tv_product_name, item.getMachineName())
                .setText(R.id.tv_number, item.getMachineSN());
        ((Checkable) helper.getView(R.id.cb_choose)).setChecked(item.isChosen());
        helper
                .setGone(R.id.cb_choose, hideChooseBox);

        TextView sortTitle = helper.getView(R.id.sort_title);
        // With hideSortTitle left false this branch always runs; as every lookup gives -1, section
        // equals prevSection for each row after the first, so only row 0 shows its letter.
        if (hideSortTitle) {
            sortTitle.setVisibility(View.GONE);
        } else {
            int position = helper.getAdapterPosition();
            // Row 0 always shows its title since there is no row above to compare with.
            if (position == 0) {
                sortTitle.setVisibility(View.VISIBLE);
                sortTitle.setText(item.getSortLetter());
            } else {
                int section = getSectionForPosition(position);
                int prevSection = getSectionForPosition(position - 1);
                if (section != prevSection) {
                    sortTitle.setVisibility(View.VISIBLE);
                    sortTitle.setText(item.getSortLetter());
                } else {
                    sortTitle.setVisibility(View.GONE);
                }
            }
        }

        // The picture is loaded at picSize, as in CNC_MonitorDeviceAdapter.
        OSSGlide.with(getContext())
                .load(item.getPicUrl())
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.scaleSize(10)))
                .placeholder(R.drawable.shebei_pic_yuanjiao_v1)
                .override(picSize, picSize)
                .into((ImageView) helper.getView(R.id.iv_pic));
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionIndexer == null) {
            return -1;
        }
        return sectionIndexer.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        if (sectionIndexer == null) {
            return -1;
        }
        return sectionIndexer.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        if (sectionIndexer == null) {
            return null;
        }
        return sectionIndexer.getSections();
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_pic};
    }

    /**
     * Protected, so only a subclass can create this adapter. Rows use the device row layout of
     * OtherDeviceAdapter.
     */
    protected CNC_OtherDeviceAdapter() {
        // The row layout is the same one CNC_MonitorDeviceAdapter uses, and picSize is scaled from
        // 83 once here.
        super(R.layout.rv_item_product_manage);
        picSize = ScreenUtils2.scaleSize(83);
    }
}
