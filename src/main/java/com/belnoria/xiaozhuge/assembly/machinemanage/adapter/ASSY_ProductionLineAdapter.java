/*
 * Binds production line entities to list rows; an index-bar section indexer owns the full list and
 * the section mapping, and search replaces the shown rows with a filtered copy flagged by
 * isSearching. Each row shows a check box in multi choice, a work-order icon for associated lines
 * and, when enabled, a repair dot. Letter headers appear only outside a search and only after
 * setShowSortTitle has allowed them.
 */
package com.belnoria.xiaozhuge.assembly.machinemanage.adapter;

import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.machinemanage.model.ASSY_ProductionLineEntity;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

/**
 * 生产线列表的adapter
 */
public class ASSY_ProductionLineAdapter extends RvQuickAdapter<ASSY_ProductionLineEntity, BaseViewHolder>
        implements SectionIndexer {

    private final boolean chooseMode;

    private final boolean multiChooseMode;
    /**
     * Fixed at construction; decides whether rows carry a repair dot at all.
     */
    private final boolean showUnderRepair;
    private final int imageSize;

    private final String businessType;

    private com.belnoria.indexbar.SectionIndexer<ASSY_ProductionLineEntity> sectionIndexer;
    private boolean isSearching;
    /**
     * Stays false until setShowSortTitle is called, so no headers show before then; the fragment
     * sets it in refreshViews.
     */
    private boolean showSortTitle;

    public ASSY_ProductionLineAdapter(boolean chooseMode, boolean multiChooseMode, boolean showUnderRepair, String businessType) {
        super(R.layout.rv_item_product_manage, null);
        this.chooseMode = chooseMode;
        this.multiChooseMode = multiChooseMode;
        this.showUnderRepair = showUnderRepair;
        this.businessType = businessType;
        imageSize = ScreenUtils2.dp2px(83);
    }

    public void cancelSearch() {
        // Restores the full list from the current indexer and clears the search flag.
        setSectionIndexer(sectionIndexer);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ASSY_ProductionLineEntity item) {
        holder.setText(R.id.tv_product_name, item.getMachineName())
                .setText(R.id.tv_number, item.getMachineSN());
        ((Checkable) holder.getView(R.id.cb_choose)).setChecked(item.isChosen());
        // The check box mirrors the entity's chosen flag, which the fragment toggles on click; the
        // work-order icon follows the entity's associated flag.
        holder
                .setGone(R.id.cb_choose, !multiChooseMode)
                .setGone(R.id.iv_associated, !item.isAssociatedWorkOrder())
                .setGone(R.id.iv_dot, !showUnderRepair);
        // This overrides the visibility set just above. INVISIBLE keeps the dot's space when the
        // line is not under repair.
        if (showUnderRepair) {
            ImageView ivDot = holder.getView(R.id.iv_dot);
            if (ivDot != null) {
                ivDot.setVisibility(item.isUnderRepair() ? View.VISIBLE : View.INVISIBLE);
            }

        }

        TextView sortTitle = holder.getView(R.id.sort_title);
        // Headers are skipped during a search, since section lookups still answer for the
        // indexer's full list, and whenever the fragment hides the index.
        if (isSearching || !showSortTitle) {
            sortTitle.setVisibility(View.GONE);
        } else {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == 0) {
                sortTitle.setVisibility(View.VISIBLE);
                sortTitle.setText(item.getSortLetter());
            } else {
                // Compares this row's section with the previous row's: rows with letters A, A, B
                // show headers on rows 0 and 2 only.
                int section = getSectionForPosition(adapterPosition);
                int previousSection = getSectionForPosition(adapterPosition - 1);
                if (section != previousSection) {
                    sortTitle.setVisibility(View.VISIBLE);
                    sortTitle.setText(item.getSortLetter());
                } else {
                    sortTitle.setVisibility(View.GONE);
                }
            }
        }

        // Pictures load with 10dp rounded corners, resized to an imageSize square, with the
        // business type's placeholder until loaded.
        OSSGlide.with(getContext())
                .load(item.getPicUrl())
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.dp2px(10)))
                .placeholder(DeviceImageUtils.getRoundImage(businessType))
                .override(imageSize, imageSize)
                .into((ImageView) holder.getView(R.id.iv_pic));
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        // The fragment's child-click handler acts on this same id to open the picture preview.
        return new int[]{R.id.iv_pic};
    }

    @Nullable
    public List<ASSY_ProductionLineEntity> getAllData() {
        // The fragment uses this full list for select-all and getChosenData; null without an
        // indexer, which those callers treat as no data.
        if (sectionIndexer == null) {
            return null;
        }
        return sectionIndexer.getData();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // -1 without an indexer; the fragment skips scrolling when it gets -1.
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

    /**
     * 设置是否需要显示字母的排序
     *
     * @param showSortTitle boolean 是否显示排序的字母
     */
    public void setShowSortTitle(boolean showSortTitle) {
        this.showSortTitle = showSortTitle;
        // Rebinds every row so headers appear or vanish at once.
        notifyDataSetChanged();
    }

    public void setSectionIndexer(com.belnoria.indexbar.SectionIndexer<ASSY_ProductionLineEntity> sectionIndexer) {
        // Replacing the list also ends search mode; a null indexer empties the list.
        this.sectionIndexer = sectionIndexer;
        this.isSearching = false;
        setList(sectionIndexer == null ? null : sectionIndexer.getData());
    }

    public void search(String keyword) {
        // Tests the keyword against each full-list entry's name, full letters and serial number;
        // without an indexer the result is empty.
        List<ASSY_ProductionLineEntity> filterList = new ArrayList<>();
        if (sectionIndexer != null && sectionIndexer.getData() != null) {
            for (ASSY_ProductionLineEntity deviceEntity : sectionIndexer.getData()) {
                if (StringUtils.containsAny(keyword, deviceEntity.getMachineName(),
                        deviceEntity.getFullLetters(), deviceEntity.getMachineSN())) {
                    filterList.add(deviceEntity);
                }
            }
        }
        // Set before setList so rows rebound from the filtered list already hide their headers.
        this.isSearching = true;
        setList(filterList);
    }
}
