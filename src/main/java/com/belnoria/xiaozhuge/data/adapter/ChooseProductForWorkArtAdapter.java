/*
 * Shows products, each with name, number and a rounded picture, grouped under alphabetical headers
 * and filterable by a search string. A SectionIndexer given to setIndexer holds the full product
 * list and the section mapping used both for headers and for the Android SectionIndexer methods.
 * search, setIndexer and cancelSearch all go through the overridden setList, so each list change
 * also reports the new row count to the hosting GF_ChooseProductForWorkArtActivity, which must be
 * the Context passed in.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SectionIndexer;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.module.productmanage.model.ProductEntity;
import com.belnoria.xiaozhuge.ui.act.function.GF_ChooseProductForWorkArtActivity;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import screen.ScreenUtils;

public class ChooseProductForWorkArtAdapter extends RvQuickAdapter<ProductEntity, BaseViewHolder>
        implements SectionIndexer {
    private final Context context;
    private final int imageSize;
    private com.belnoria.indexbar.SectionIndexer<ProductEntity> indexer;
    private boolean searching;

    public ChooseProductForWorkArtAdapter(Context context, List<ProductEntity> list) {
        super(R.layout.rv_item_product_manage, list);
        this.context = context;
        // The picture side is scaled once here and reused as the square load size for every row.
        imageSize = ScreenUtils.scaleSize(83);
    }

    public void cancelSearch() {
        // Re-applies the current indexer, which restores its full list, clears searching and,
        // through setList, updates the activity's count.
        setIndexer(indexer);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ProductEntity item) {
        // While searching, all headers are hidden because result positions do not match the
        // indexer's sections; otherwise a header appears on row 0 and wherever the section changes
        // from the previous row.
        int position = holder.getBindingAdapterPosition();
        holder.setText(R.id.tv_product_name, item.getProductName())
                .setText(R.id.tv_number, item.getProductNo());

        if (searching) {
            holder.getView(R.id.sort_title).setVisibility(View.GONE);
        } else {
            if (position == 0) {
                holder.getView(R.id.sort_title).setVisibility(View.VISIBLE);
                holder.setText(R.id.sort_title, item.getSortLetter());
            } else {
                int section = getSectionForPosition(position);
                int lastSection = getSectionForPosition(position - 1);
                if (section != lastSection) {
                    holder.getView(R.id.sort_title).setVisibility(View.VISIBLE);
                    holder.setText(R.id.sort_title, item.getSortLetter());
                } else {
                    holder.getView(R.id.sort_title).setVisibility(View.GONE);
                }
            }
        }


        // Loads the picture at the fixed square size with corners rounded by a scaled radius of
        // 10, showing the placeholder until it arrives.
        OSSGlide.with(getContext())
                .load(item.getPicUrl())
                .override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils.scaleSize(10)))
                .placeholder(R.drawable.chanping_pic_yuanjao_v1)
                .into((ImageView) holder.getView(R.id.iv_pic));
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return indexer == null ? -1 : indexer.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        // With no indexer this gives -1 for every position, so convert treats all rows past the
        // first as one section.
        return indexer == null ? -1 : indexer.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        return indexer == null ? null : indexer.getSections();
    }

    public void search(String str) {
        List<ProductEntity> searchList = new ArrayList<>();
        if (indexer != null && indexer.getData() != null) {
            for (ProductEntity productEntity : indexer.getData()) {
                if (StringUtils.containsAny(str, productEntity.getProductName(),
                        productEntity.getFullLetters(), productEntity.getProductNo())) {
                    searchList.add(productEntity);
                }
            }
        }
        // Set before setList so the rows rebound by it hide their headers.
        searching = true;
        setList(searchList);
    }

    public void setIndexer(com.belnoria.indexbar.SectionIndexer<ProductEntity> indexer) {
        this.indexer = indexer;
        this.searching = false;
        setList(indexer == null ? null : indexer.getData());
    }

    @Override
    public void setList(@Nullable List<? extends ProductEntity> newList) {
        super.setList(newList);
        // The activity is notified after the list is replaced, so it counts the new list. Any
        // Context other than GF_ChooseProductForWorkArtActivity throws ClassCastException at the cast.
        ((GF_ChooseProductForWorkArtActivity) context).setProductCount(getData().size());
    }
}
