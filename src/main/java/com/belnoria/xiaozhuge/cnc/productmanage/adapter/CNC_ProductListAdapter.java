/*
 * Shows the product list of CNC_ProductManageListActivity with letter section headers and a search
 * mode. The full data lives in an indexbar SectionIndexer. setIndexer stores it and shows its
 * whole list, while searchProducts filters that data into a new list and turns search mode on. The
 * android SectionIndexer methods delegate to the stored indexer, and convert uses them to place
 * headers. Every list change goes through setList, which reports the row count to the activity, so
 * the context passed in must be that activity.
 */
package com.belnoria.xiaozhuge.cnc.productmanage.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.SectionIndexer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.productmanage.CNC_ProductManageListActivity;
import com.belnoria.xiaozhuge.cnc.productmanage.model.CNC_ProductEntity;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

/**
 * 描述: 产品列表适配器
 */
public class CNC_ProductListAdapter extends RvQuickAdapter<CNC_ProductEntity, BaseViewHolder>
        implements SectionIndexer {

    private final Context context;
    /**
     * Square image size in pixels: 83dp, converted once and used as both width and height of the
     * Glide override.
     */
    private final int imageSize;

    private com.belnoria.indexbar.SectionIndexer<CNC_ProductEntity> indexer;
    /**
     * True while the shown list is a search result; convert then hides all section headers.
     */
    private boolean searching;

    public CNC_ProductListAdapter(Context context, List<CNC_ProductEntity> data) {
        super(R.layout.rv_item_product_manage, data);
        this.context = context;

        imageSize = ScreenUtils2.dpToPx(83);
    }

    /**
     * Re-applies the stored indexer, which clears searching and shows its full data again. With no
     * indexer the list is set to null and the count becomes 0.
     */
    public void cancelSearch() {
        setIndexer(indexer);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CNC_ProductEntity item) {
        helper.setText(R.id.tv_product_name, item.getProductName())
                .setText(R.id.tv_number, item.getProductNo())
                .setGone(R.id.iv_associated, !item.isAssociatedMold());
        ((Checkable) helper.getView(R.id.cb_choose)).setChecked(item.isChosen());
        helper
                .setGone(R.id.cb_choose, true);
        // A header shows on the first row, or where a row's section differs from the row above.
        // For example, rows apple, axe and bolt with sections 0, 0 and 1 get headers at positions
        // 0 and 2. With no indexer both lookups return -1, so only position 0 gets a header.
        int position = helper.getAdapterPosition();

        // Positions in a filtered list don't line up with the indexer's full data, so the section
        // lookups would not match these rows.
        if (searching) {
            helper.getView(R.id.sort_title).setVisibility(View.GONE);
        } else {
            // 初始化列表第一个
            if (position == 0) {
                helper.getView(R.id.sort_title).setVisibility(View.VISIBLE);
                helper.setText(R.id.sort_title, item.getSortLetter());
            } else {
                // 判断当前position的item和前一个的section
                int section = getSectionForPosition(position);
                if (section != getSectionForPosition(position - 1)) {
                    helper.getView(R.id.sort_title).setVisibility(View.VISIBLE);
                    helper.setText(R.id.sort_title, item.getSortLetter());
                } else {
                    helper.getView(R.id.sort_title).setVisibility(View.GONE);
                }
            }
        }

        //设置产品图片
        OSSGlide.with(context)
                .load(item.getPicUrl())
                .override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.dpToPx(10)))
                .placeholder(DeviceImageUtils.getSmallIcon())
                .into(((ImageView) helper.getView(R.id.iv_pic)));
    }

    @Override
    public int getPositionForSection(int section) {
        if (indexer == null) {
            return -1;
        }
        return indexer.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        if (indexer == null) {
            return -1;
        }
        return indexer.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        if (indexer == null) {
            return null;
        }
        return indexer.getSections();
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_pic};
    }

    /**
     * Compares by reference, so only the very same indexer instance counts as current.
     */
    public boolean isCurrentIndexer(com.belnoria.indexbar.SectionIndexer<CNC_ProductEntity> indexer) {
        return this.indexer == indexer;
    }

    public void setIndexer(com.belnoria.indexbar.SectionIndexer<CNC_ProductEntity> indexer) {
        this.indexer = indexer;
        // Cleared before setList so that rows bound for the new list show their headers again.
        searching = false;
        List<CNC_ProductEntity> list = null;
        if (indexer != null) {
            list = indexer.getData();
        }
        setList(list);
    }

    public void searchProducts(String constraint) {
        // Starts empty, so with no indexer or no data the result is an empty list and a count of
        // 0.
        List<CNC_ProductEntity> newData = new ArrayList<>();
        if (indexer != null && indexer.getData() != null) {
            for (CNC_ProductEntity product : indexer.getData()) {
                // A product is kept when StringUtils.containsAny matches the constraint against
                // its name, full letters, number or spec.
                if (StringUtils.containsAny(constraint
                        , product.getProductName()
                        , product.getFullLetters()
                        , product.getProductNo()
                        , product.getSpec())) {
                    newData.add(product);
                }
            }
        }
        searching = true;
        setList(newData);
    }

    @Override
    public void setList(@Nullable List<? extends CNC_ProductEntity> list) {
        ((CNC_ProductManageListActivity) context).setProductCount(list == null ? 0 : list.size());
        super.setList(list);
    }
}
