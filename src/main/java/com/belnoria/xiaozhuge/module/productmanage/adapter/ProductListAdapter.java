/*
 * Displays products with letter section titles and keyword search, and reports each shown count to
 * its host activity. An indexer installed via setIndexer owns the full data and answers section
 * lookups. searchList filters that data and enters search mode, where titles are hidden;
 * cancelSearch or setIndexer puts the full list back. Every displayed list passes through setList,
 * which casts the Context to GF_ProductManageListActivity, so the adapter must be built with that
 * activity.
 */
package com.belnoria.xiaozhuge.module.productmanage.adapter;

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
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.module.productmanage.GF_ProductManageListActivity;
import com.belnoria.xiaozhuge.module.productmanage.model.ProductEntity;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class ProductListAdapter extends RvQuickAdapter<ProductEntity, BaseViewHolder>
        implements SectionIndexer {

    private final Context context;

    /**
     * Square pixel size from ScreenUtils2.toPx(83), used for every thumbnail load.
     */
    private final int imageSize;
    private com.belnoria.indexbar.SectionIndexer<ProductEntity> indexer;
    /**
     * Set by searchList; hides section titles until setIndexer or cancelSearch clears it.
     */
    private boolean searching;

    public ProductListAdapter(Context context, List<ProductEntity> data) {
        super(R.layout.rv_item_product_manage, data);
        this.context = context;
        this.imageSize = ScreenUtils2.toPx(83);
    }

    public void cancelSearch() {
        // Reinstalls the current indexer, which clears searching and shows its full data again.
        setIndexer(indexer);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ProductEntity item) {
        helper.setText(R.id.tv_product_name, item.getProductName())
                .setText(R.id.tv_number, item.getProductNo())
                .setGone(R.id.iv_associated, !item.isAssociatedMold());
        ((Checkable) helper.getView(R.id.cb_choose)).setChecked(item.isChosen());
        helper
                .setGone(R.id.cb_choose, true);

        // At position 0 the title is always shown; otherwise it shows only when this row's section
        // differs from the previous row's. For example, sections 0,0,1 give titles at rows 0 and
        // 2. With no indexer both lookups return -1, so every row after the first hides its title.
        int position = helper.getAdapterPosition();
        // 查询中隐藏分组标题
        if (searching) {
            // Section lookups go to the indexer, whose data is the full list rather than the
            // filtered one, so titles would not line up with search results.
            helper.getView(R.id.sort_title).setVisibility(View.GONE);
        } else {
            if (position == 0) {
                // 同一分组第一个，要显示分组标题
                helper.getView(R.id.sort_title).setVisibility(View.VISIBLE);
                helper.setText(R.id.sort_title, item.getSortLetter());
            } else {
                // 获取上个position的首字母
                int value = getSectionForPosition(position - 1);
                // 判断字母不相同就显示字母标题
                if (getSectionForPosition(position) != value) {
                    helper.getView(R.id.sort_title).setVisibility(View.VISIBLE);
                    helper.setText(R.id.sort_title, item.getSortLetter());
                } else {
                    helper.getView(R.id.sort_title).setVisibility(View.GONE);
                }
            }
        }

        OSSGlide.with(context)
                .load(item.getPicUrl())
                .override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.toPx(10)))
                .placeholder(R.drawable.ic_suliao_yuanjiao_44)
                .into((ImageView) helper.getView(R.id.iv_pic));
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Each SectionIndexer method delegates to the indexer, falling back to -1, or null for
        // getSections, when none is set.
        return indexer == null ? -1 : indexer.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return indexer == null ? -1 : indexer.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        return indexer == null ? null : indexer.getSections();
    }

    public boolean isCurrentIndexer(com.belnoria.indexbar.SectionIndexer<ProductEntity> sectionIndexer) {
        // Compares by reference, not by equals.
        return indexer == sectionIndexer;
    }

    public void setIndexer(com.belnoria.indexbar.SectionIndexer<ProductEntity> indexer) {
        this.indexer = indexer;
        searching = false;
        // A null indexer clears the list and reports a count of 0.
        setList(indexer == null ? null : indexer.getData());
    }

    public void searchList(String keyword) {
        List<ProductEntity> searchList = new ArrayList<>();
        // With no indexer or no data the result stays empty, yet search mode is still entered and
        // the count becomes 0.
        if (indexer != null && indexer.getData() != null) {
            for (ProductEntity entity : indexer.getData()) {
                // Matching is left to StringUtils.containsAny over name, full letters, number and
                // spec; the keyword is passed unchanged.
                if (StringUtils.containsAny(keyword, entity.getProductName(),
                        entity.getFullLetters(),
                        entity.getProductNo(), entity.getSpec())) {
                    searchList.add(entity);
                }
            }
        }
        searching = true;

        setList(searchList);
    }

    @Override
    public void setList(@Nullable List<? extends ProductEntity> list) {
        // 更新数量
        ((GF_ProductManageListActivity) context).setProductCount(list == null ? 0 : list.size());

        super.setList(list);
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_pic};
    }

}
