/*
 * Shows BOM child products with a checkbox for single selection, a picture, and a letter header on
 * the first row of each section. The full list lives in a section indexer. setIndexer displays all
 * of its items, search displays a filtered subset without changing the indexer, and cancelSearch
 * installs the same indexer again. The section methods pass straight to the indexer, returning -1
 * or null when none is set.
 */
package com.belnoria.xiaozhuge.module.bom.adapter;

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
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.module.bom.model.BomProductEntity;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class BomChildrenListAdapter extends RvQuickAdapter<BomProductEntity, BaseViewHolder> implements SectionIndexer {

    /**
     * This is the unfiltered source; the displayed data is either its list or a filtered copy of
     * it.
     */
    private com.belnoria.indexbar.SectionIndexer<BomProductEntity> sectionIndexer;
    /**
     * While this is true, convert hides every letter header, because the filtered rows no longer
     * line up with the indexer's positions.
     */
    private boolean searching;
    private final int imageSize = ScreenUtils2.scaleSize(83);

    public BomChildrenListAdapter(List<BomProductEntity> list) {
        super(R.layout.rv_item_bom_child_choose, list);
    }

    public void cancelSearch() {
        setIndexer(sectionIndexer);
    }

    /**
     * Each displayed entity's chosen flag is set to whether its index equals position, so an
     * out-of-range position unchecks them all. Entities hidden by a search are not reset, so one
     * chosen earlier keeps its flag.
     */
    public void selectItem(int position) {
        List<BomProductEntity> data = getData();
        if (data.size() == 0) {
            return;
        }

        for (int i = 0; i < data.size(); i++) {
            data.get(i).setChosen(i == position);
        }

        notifyDataSetChanged();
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

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BomProductEntity entity) {
        helper.setText(R.id.tv_product_name, entity.getProductName() == null ? "" : entity.getProductName())
                .setText(R.id.tv_number, entity.getProductNo() == null ? "" : entity.getProductNo());
        ((Checkable) helper.getView(R.id.cb_choose)).setChecked(entity.isChosen());

        // The section letter is shown only on the first item of each section, and never while searching
        TextView sortTitle = (TextView) helper.getView(R.id.sort_title);
        if (searching) {
            sortTitle.setVisibility(View.GONE);
        } else {
            // For example, if rows 3 and 4 both map to section 1, row 4 hides its header. If row 4
            // maps to section 2 instead, it shows its sort letter.
            int position = helper.getAdapterPosition();
            if (position == 0) {
                sortTitle.setVisibility(View.VISIBLE);
                sortTitle.setText(entity.getSortLetter());
            } else {
                int nowSection = getSectionForPosition(position);
                int preSection = getSectionForPosition(position - 1);
                if (nowSection != preSection) {
                    sortTitle.setVisibility(View.VISIBLE);
                    sortTitle.setText(entity.getSortLetter());
                } else {
                    sortTitle.setVisibility(View.GONE);
                }
            }
        }

        // The image is decoded at the fixed scaled size from imageSize, with a placeholder until
        // it loads.
        OSSGlide.with(getContext())
                .load(entity.getPicUrl())
                .placeholder(R.drawable.tupian)
                .override(imageSize, imageSize)
                .into((ImageView) helper.getView(R.id.iv_pic));
    }

    @Nullable
    public BomProductEntity getChosenItem() {
        // Returns the first chosen entity in the displayed list, or null when none is chosen or
        // the list is empty.
        for (BomProductEntity entity : getData()) {
            if (entity.isChosen()) {
                return entity;
            }
        }

        return null;
    }

    /**
     * Passing null clears the displayed list and leaves the section methods returning -1 or null.
     */
    public void setIndexer(com.belnoria.indexbar.SectionIndexer<BomProductEntity> sectionIndexer) {
        this.sectionIndexer = sectionIndexer;
        searching = false;
        setList(sectionIndexer == null ? null : sectionIndexer.getData());
    }

    /**
     * An entity matches when StringUtils.containsAny accepts the keyword against its name, full
     * letters or product number. With no indexer or no data, the result is an empty list.
     */
    public void search(String keyword) {
        List<BomProductEntity> dest = new ArrayList<>();
        if (sectionIndexer != null && sectionIndexer.getData() != null) {
            for (BomProductEntity entity : sectionIndexer.getData()) {
                if (StringUtils.containsAny(keyword, entity.getProductName(), entity.getFullLetters(), entity.getProductNo())) {
                    dest.add(entity);
                }
            }
        }
        searching = true;
        setList(dest);
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        // The picture is the only nested view id declared, which matches the id the activity's
        // child-click handler checks.
        return new int[]{R.id.iv_pic};
    }
}
