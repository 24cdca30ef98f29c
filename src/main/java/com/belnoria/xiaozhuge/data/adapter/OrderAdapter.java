/*
 * Renders an order row whose goods list is a LinearLayout of child rows, resized in place to match
 * the order's goods count. fillData shows the count, removes or inflates child views so exactly
 * that many remain, then makes sure each child carries a GoodsViewHolder in its tag.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.entity.OrderEntity;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;

public class OrderAdapter extends RvBaseAdapter<OrderEntity> {
    public OrderAdapter(Context context, List<OrderEntity> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int itemType) {
        return R.layout.rv_item_order;
    }

    @Override
    protected void fillData(ViewHolder holder, OrderEntity d, int position) {
        LinearLayout goodsContainer = holder.getView(R.id.ll_goods_list);
        // childCount reflects whatever a recycled row held from its previous order, so only the
        // difference is added or removed.
        int childCount = goodsContainer.getChildCount();
        int currGoodsCount = d.getGoodsCount();
        holder.setText(R.id.tv_goods_count, String.format(context.getResources().getString(R.string.goods_count), currGoodsCount));
        if (childCount > currGoodsCount) {
            // Example: 5 existing rows and 3 goods removes the last two rows, leaving children 0
            // to 2.
            for (int i = currGoodsCount; i < childCount; i++) {
                goodsContainer.removeViewAt(goodsContainer.getChildCount() - 1);
            }
        } else if (childCount < currGoodsCount) {
            // Example: 1 existing row and 3 goods inflates two more; attachToRoot true appends
            // each one into the container.
            for (int i = childCount; i < currGoodsCount; i++) {
                //noinspection ConstantConditions
                LayoutInflater.from(context).inflate(R.layout.rv_item_order_goods, goodsContainer, true);
            }
        }
        for (int i = 0; i < currGoodsCount; i++) {
            View view = goodsContainer.getChildAt(i);
            GoodsViewHolder goodsViewHolder = (GoodsViewHolder) view.getTag();
            if (goodsViewHolder == null) {
                // The constructor stores itself as the view's tag, so later binds reuse it instead
                // of repeating the view lookups.
                new GoodsViewHolder(view);
            }
            //TODO 搞数据进去

        }

    }

    private static class GoodsViewHolder {
        ImageView picView;
        TextView nameView;
        TextView typeView;
        TextView priceView;
        TextView countView;

        GoodsViewHolder(View view) {
            view.setTag(this);
            picView = view.findViewById(R.id.iv_pic);
            nameView = view.findViewById(R.id.tv_goods_name);
            typeView = view.findViewById(R.id.tv_goods_type);
            priceView = view.findViewById(R.id.tv_goods_price);
            countView = view.findViewById(R.id.tv_goods_count);
        }
    }
}
