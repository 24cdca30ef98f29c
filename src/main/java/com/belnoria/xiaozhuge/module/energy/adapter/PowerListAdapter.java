/*
 * Renders the power tree with two full-span row types chosen per entry. Entries with children use
 * type 0, showing an arrow for the expanded state, a meter count, and an arrow indent of 42 plus
 * 30 per level. Entries without children use type 1, showing name and usage, with the name
 * indented 110 plus 30 per level. All indents pass through ScreenUtils2.scaleSize.
 */
package com.belnoria.xiaozhuge.module.energy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.RvNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.energy.entity.PowerEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class PowerListAdapter extends RvNodeAdapter<BaseViewHolder> {
    public PowerListAdapter(@Nullable List<PowerEntity> data) {
        super(data);
        // Type 0 row, for entries that have children.
        addFullSpanNodeProvider(new BaseNodeProvider() {
            @Override
            public int getItemViewType() {
                return 0;
            }

            @Override
            public int getLayoutId() {
                return R.layout.rv_item_energy;
            }

            @Override
            public void convert(@NotNull BaseViewHolder helper, BaseNode node) {
                PowerEntity item = (PowerEntity) node;
                helper.setText(R.id.tv_name, item.getName()).setText(R.id.tv_power, item.getUsePower());
                // The meter count is wrapped in parentheses and falls back to "0" through
                // ResourceUtils.getStringOrDefault.
                helper.setText(R.id.tv_ammeter_count, "(" + ResourceUtils.getStringOrDefault(item.getAmmeterCount(), "0") + ")");
                ImageView imageView = helper.getView(R.id.iv_arrow);
                // A downward arrow is shown when expanded and a right arrow when collapsed, so the
                // row must be rebound after expand or collapse.
                imageView.setImageResource(item.isExpanded() ? R.drawable.ic_down_1 : R.drawable.ic_right_2);

                // The ConstraintLayout.LayoutParams copy constructor keeps the view's constraints
                // and replaces only its margins. Building fresh params would drop the constraints.
                ViewGroup.MarginLayoutParams layoutParams = new ConstraintLayout.LayoutParams((ConstraintLayout.LayoutParams) imageView.getLayoutParams());
                // The arrow indent is 42 plus 30 per level before scaling: level 0 gives 42, level 2
                // gives 102. Left and start margins get the same value.
                layoutParams.setMargins(ScreenUtils2.scaleSize(42 + item.getLevel() * 30), 0, 0, 0);
                layoutParams.setMarginStart(ScreenUtils2.scaleSize(42 + item.getLevel() * 30));
                imageView.setLayoutParams(layoutParams);
            }
        });

        // Type 1 row, for entries without children; it has no arrow or count.
        addFullSpanNodeProvider(new BaseNodeProvider() {
            @Override
            public int getItemViewType() {
                return 1;
            }

            @Override
            public int getLayoutId() {
                return R.layout.rv_item_energy_no_chart;
            }

            @Override
            public void convert(@NotNull BaseViewHolder helper, BaseNode node) {
                PowerEntity item = (PowerEntity) node;
                helper.setText(R.id.tv_name, item.getName()).setText(R.id.tv_power, item.getUsePower());

                View txtName = helper.getView(R.id.tv_name);
                ViewGroup.MarginLayoutParams layoutParams = new ConstraintLayout.LayoutParams((ConstraintLayout.LayoutParams) txtName.getLayoutParams());
                // Leaf names sit 110 plus 30 per level before scaling, so level 1 gives 140 and
                // level 2 gives 170.
                layoutParams.setMargins(ScreenUtils2.scaleSize(110 + item.getLevel() * 30), 0, 0, 0);
                layoutParams.setMarginStart(ScreenUtils2.scaleSize(110 + item.getLevel() * 30));
                txtName.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    protected int getItemType(@NotNull List<? extends BaseNode> data, int position) {
        // Reads the entry from getData() rather than the data argument. The returned 0 or 1 must
        // match a provider's getItemViewType.
        if (((PowerEntity) getData().get(position)).isHasChild()) {
            return 0;
        }
        return 1;
    }

    @Override
    @NotNull
    public int[] getNestViewIds() {
        // Returns the id iv_chart to the RvNodeAdapter base class through getNestViewIds.
        return new int[]{R.id.iv_chart};
    }

}
