/*
 * Shows a multi-select product list with a checkbox per row and keyword filtering over a source
 * list. setDataList installs the source and search filters it into the displayed data. Every
 * setList re-derives each entity's chosen flag from chosenMap, keyed by product id, so selections
 * persist across filtering. chooseAll changes only the displayed rows, while isAllChosen checks
 * the whole source; getChosenList returns selections in the order they were first added.
 */
package com.belnoria.xiaozhuge.module.productmanage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Checkable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.productmanage.model.ProductEntity;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class ProductMultipleAdapter extends RvQuickAdapter<ProductEntity, BaseViewHolder> {

    private final Context context;
    private final int imageSize;
    // 所有产品源列表
    private List<ProductEntity> dataList = new ArrayList<>();
    // 已选列表
    private LinkedHashMap<String, ProductEntity> chosenMap = new LinkedHashMap<>();

    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private String sortKey;

    /**
     * Holds the lowercased, trimmed keyword of the last search so searchAgain can repeat it.
     */
    private String keyword = "";

    public ProductMultipleAdapter(Context context, @Nullable List<? extends ProductEntity> data) {
        super(R.layout.rv_item_product_manage, data);
        this.context = context;
        this.imageSize = ScreenUtils2.toPx(83);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ProductEntity item) {
        helper.setText(R.id.tv_product_name, item.getProductName())
                .setText(R.id.tv_number, item.getProductNo())
                .setGone(R.id.iv_associated, !item.isAssociatedMold());
        ((Checkable) helper.getView(R.id.cb_choose)).setChecked(item.isChosen());
        helper
                .setGone(R.id.cb_choose, false)
                .setGone(R.id.sort_title, true);

        OSSGlide.with(context)
                .load(item.getPicUrl())
                .override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.toPx(10)))
                .placeholder(R.drawable.ic_suliao_yuanjiao_44)
                .into((ImageView) helper.getView(R.id.iv_pic));

    }

    public List<ProductEntity> getChosenList() {
        List<ProductEntity> chosenList = new ArrayList<>();
        for (Map.Entry<String, ProductEntity> entry : chosenMap.entrySet()) {
            chosenList.add(entry.getValue());
        }

        return chosenList;
    }

    /**
     * Returns the live map, so changes made through it alter the selection state that setList
     * applies.
     */
    public LinkedHashMap<String, ProductEntity> getChosenMap() {
        return chosenMap;
    }

    public String getSortKey() {
        return sortKey;
    }

    public boolean isAllChosen() {
        // Scans the full source, not just the filtered rows; an empty source yields true.
        for (ProductEntity entity : dataList) {
            if (!entity.isChosen()) {
                return false;
            }
        }
        return true;
    }

    public void searchAgain() {
        search(keyword);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void chooseAll(boolean choose) {

        if (choose) {
            // Iterates only the displayed rows, so with a keyword active only matching products
            // are chosen or cleared.
            for (ProductEntity entity : getData()) {
                entity.setChosen(true);
                chosenMap.put(entity.getProductId(), entity);
            }
        } else {
            for (ProductEntity entity : getData()) {
                entity.setChosen(false);
                chosenMap.remove(entity.getProductId());
            }
        }
        notifyDataSetChanged();
    }

    public void setDataList(List<ProductEntity> dataList) {
        // Does not refresh the display; call search or searchAgain afterwards.
        this.dataList = dataList;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public void search(String keyword) {
        // keyword must be non-null. Example: "  AB " becomes "ab" and matches the name "Abc".
        this.keyword = keyword.toLowerCase().trim();

        List<ProductEntity> list;
        if (TextUtils.isEmpty(this.keyword)) {
            // An empty keyword shows the source list object itself, not a copy.
            list = dataList;
        } else {
            list = new ArrayList<>();
            for (ProductEntity entity : dataList) {
                // Case-insensitive match on name or number; both must be non-null for every
                // entity.
                if (entity.getProductName().toLowerCase().contains(this.keyword) ||
                        entity.getProductNo().toLowerCase().contains(this.keyword)) {
                    list.add(entity);
                }
            }
        }

        setList(list);
    }

    @Override
    public void setList(@Nullable List<? extends ProductEntity> list) {
        if (list != null) {
            for (ProductEntity bean : list) {
                // Rewrites each entity's chosen flag from chosenMap before binding, so checkboxes
                // survive filtering and reloads; this mutates the shared entities.
                bean.setChosen(chosenMap.containsKey(bean.getProductId()));
            }
        }
        super.setList(list);
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_pic};
    }

}
