/*
 * Renders a grouped tree of energy devices in a RecyclerView node list, choosing one of four row
 * layouts for each node. getItemType maps a GroupEntity to view type 0. A ChildrenEntity with
 * children maps to 1, one flagged as having children but with an empty list maps to 3, and any
 * other maps to 2. Each of these values must match a provider's getItemViewType. Group rows show
 * online and offline counts, and ChildrenEntity rows share bindChildItem, which fills the info
 * text and signal icon by energy type using getSignalIcon for strength.
 */
package com.belnoria.xiaozhuge.module.energymanage.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.energymanage.model.EnergyManagerEntity;

import java.util.List;

public class EnergyManagerAdapter extends RvNodeAdapter<BaseViewHolder> {

    /**
     * The given list becomes the initial data; providers are then registered for view types 0 to
     * 3, the values getItemType returns.
     */
    public EnergyManagerAdapter(List<BaseNode> list) {
        super(list);
        addFullSpanNodeProvider(new BaseNodeProvider() {

            @Override
            public int getItemViewType() {
                return 0;
            }

            @Override
            public int getLayoutId() {
                return R.layout.rv_item_energy_manager_super_group;
            }

            @Override
            public void convert(@NonNull BaseViewHolder helper, BaseNode node) {
                EnergyManagerEntity.GroupEntity item = (EnergyManagerEntity.GroupEntity) node;
                // Online and offline counts go into tv_info, which shows only for group type 0.
                helper.setText(R.id.tv_name, item.getName())
                        .setText(R.id.tv_info, "在线(" + item.getOnlineCount() + ") 离线(" + item.getOfflineCount() + ")")
                        .setGone(R.id.tv_info, item.getType() != 0);
                // The arrow icon follows the node's expanded state at bind time.
                if (item.isExpanded()) {
                    helper.setImageResource(R.id.iv_expand, R.drawable.ic_zhankai_grey_14);
                } else {
                    helper.setImageResource(R.id.iv_expand, R.drawable.ic_shouqi_grey_14);
                }
            }
        });
        // View type 1: an expandable ChildrenEntity with at least one child, with an arrow icon
        // and an optional count.
        addFullSpanNodeProvider(new BaseNodeProvider() {

            @Override
            public int getItemViewType() {
                return 1;
            }

            @Override
            public int getLayoutId() {
                return R.layout.rv_item_energy_manager_group;
            }

            @Override
            public void convert(@NonNull BaseViewHolder helper, BaseNode node) {
                EnergyManagerEntity.ChildrenEntity item = (EnergyManagerEntity.ChildrenEntity) node;
                // When isNeedShowNumber is true the direct child count is appended, e.g. "Floor 2"
                // with three children shows "Floor 2(3)".
                helper.setText(R.id.tv_name, item.getName() + (item.isNeedShowNumber() ? ("(" + item.getChildren().size() + ")") : ""));
                if (item.isExpanded()) {
                    helper.setImageResource(R.id.iv_expand, R.drawable.ic_zhankai_grey_14);
                } else {
                    helper.setImageResource(R.id.iv_expand, R.drawable.ic_shouqi_grey_14);
                }
                // Expandable rows are bound as groups, so for energy types 1 to 3 their tv_info is
                // hidden.
                bindChildItem(true, helper, item);
            }
        });
        // View type 2: a leaf ChildrenEntity, showing its name and info text.
        addFullSpanNodeProvider(new BaseNodeProvider() {

            @Override
            public int getItemViewType() {
                return 2;
            }

            @Override
            public int getLayoutId() {
                return R.layout.rv_item_energy_manager_child;
            }

            @Override
            public void convert(@NonNull BaseViewHolder helper, BaseNode node) {
                EnergyManagerEntity.ChildrenEntity item = (EnergyManagerEntity.ChildrenEntity) node;
                helper.setText(R.id.tv_name, item.getName());
                // Leaf rows are bound as non-groups, so tv_info is made visible for energy types 0
                // to 3.
                bindChildItem(false, helper, item);
            }
        });

        // View type 3: a ChildrenEntity marked as having children but with none; it binds no
        // expand icon.
        addFullSpanNodeProvider(new BaseNodeProvider() {

            @Override
            public int getItemViewType() {
                return 3;
            }

            @Override
            public int getLayoutId() {
                return R.layout.rv_item_energy_manager_group_no_child;
            }

            @Override
            public void convert(@NonNull BaseViewHolder helper, BaseNode node) {
                EnergyManagerEntity.ChildrenEntity item = (EnergyManagerEntity.ChildrenEntity) node;
                // Reached only when the children list is empty, so with isNeedShowNumber the name
                // ends in "(0)".
                helper.setText(R.id.tv_name, item.getName() + (item.isNeedShowNumber() ? ("(" + item.getChildren().size() + ")") : ""));
                bindChildItem(true, helper, item);
            }
        });
    }

    /**
     * Fills tv_info and iv_signal by energy type: 0 from quantity and signal strength, 1 by child
     * type, 2 from supply pressure and vent temperature, 3 from material temperatures. For types
     * 1-3, group rows only get tv_info hidden and no text. Any other type leaves both views as
     * previously bound.
     */
    private void bindChildItem(boolean isGroup, BaseViewHolder helper, EnergyManagerEntity.ChildrenEntity item) {
        int type = item.getType();
        switch (type) {
            // Type 0 ignores isGroup: group and leaf rows both show tv_info, and they show the
            // signal icon only while connected.
            case 0:
                helper.setGone(R.id.tv_info, false);
                // A connected device shows its quantity with elc_data_label plus a strength icon.
                // A disconnected one hides the icon and uses elc_total_data_label.
                if (item.isConnect()) {
                    helper.setGone(R.id.iv_signal, false)
                            .setImageResource(R.id.iv_signal, getSignalIcon(item.getIssi()))
                            .setText(R.id.tv_info,
                                    String.format(ResourceUtils.getString(R.string.elc_data_label), item.getQuantity()));
                } else {
                    helper.setGone(R.id.iv_signal, true)
                            .setText(R.id.tv_info,
                                    String.format(ResourceUtils.getString(R.string.elc_total_data_label), item.getQuantity()));
                }

                break;
            case 1:
                helper.setGone(R.id.iv_signal, true);
                if (isGroup) {
                    helper.setGone(R.id.tv_info, true);
                } else {
                    helper.setGone(R.id.tv_info, false);
                    // Child types 0 and 1 share one label, formatted with temperature first and
                    // then pressure. A child type outside 0 to 4 sets no text, so tv_info keeps
                    // whatever text the view already held.
                    switch (item.getChildType()) {
                        case 0:
                        case 1:
                            helper.setText(R.id.tv_info,
                                    String.format(ResourceUtils.getString(R.string.water_elc_pressure_and_temperature_label),
                                            item.getCurrentTemperature(), item.getCurrentPressure()));
                            break;
                        case 2:
                            helper.setText(R.id.tv_info,
                                    String.format(ResourceUtils.getString(R.string.elc_data_label2), item.getQuantity()));
                            break;
                        case 3:
                            helper.setText(R.id.tv_info,
                                    String.format(ResourceUtils.getString(R.string.elc_data_label), item.getQuantity()));
                            break;
                        case 4:
                            helper.setText(R.id.tv_info,
                                    String.format(ResourceUtils.getString(R.string.elc_data_label3), item.getQuantity()));
                            break;
                    }
                }
                break;
            case 2:
                helper.setGone(R.id.iv_signal, true);
                if (isGroup) {
                    helper.setGone(R.id.tv_info, true);
                } else {
                    helper.setGone(R.id.tv_info, false);
                    helper.setText(R.id.tv_info,
                            String.format(ResourceUtils.getString(R.string.gas_pressure_and_temperature_label),
                                    item.getSupplyPressure(), item.getVentTemperature()));
                }
                break;
            case 3:
                helper.setGone(R.id.iv_signal, true);
                if (isGroup) {
                    helper.setGone(R.id.tv_info, true);
                } else {
                    helper.setGone(R.id.tv_info, false);
                    // The status text replaces the temperature label only when both temperatures
                    // are null and a status exists. Otherwise the label is formatted even if one
                    // of the temperatures is null.
                    if (item.getCurrentTemperature() == null && item.getSettingTemperature() == null
                            && item.getStatus() != null) {
                        helper.setText(R.id.tv_info, item.getStatus());
                    } else {
                        helper.setText(R.id.tv_info,
                                String.format(ResourceUtils.getString(R.string.material_cur_and_set_temperature_label),
                                        item.getCurrentTemperature(), item.getSettingTemperature()));
                    }
                }
                break;
        }
    }


    /**
     * Every non-group node is cast to ChildrenEntity, so the data may hold only these two node
     * types. A node with isHasChild false is a leaf (type 2) whatever its children list holds.
     */
    @Override
    protected int getItemType(@NonNull List<? extends BaseNode> data, int position) {
        BaseNode node = data.get(position);
        if (node instanceof EnergyManagerEntity.GroupEntity) {
            return 0;
        } else {
            EnergyManagerEntity.ChildrenEntity node1 = (EnergyManagerEntity.ChildrenEntity) node;
            if (node1.isHasChild()) {
                if (node1.getChildren().size() > 0) {
                    return 1;
                } else {
                    return 3;
                }
            }
            return 2;
        }
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.ll_arrow, R.id.ll_content};
    }

    /**
     * Sorts strength into steps of 20: 0 gives ic_xinhao_0, 1 to 19 gives ic_xinhao_20, and so on,
     * e.g. 45 gives ic_xinhao_60. Any value of 80 or more, and any negative value, falls through
     * to ic_xinhao_100.
     */
    private int getSignalIcon(int issi) {
        if (issi == 0) {
            return R.drawable.ic_xinhao_0;
        } else if (issi > 0 && issi < 20) {
            return R.drawable.ic_xinhao_20;
        } else if (issi >= 20 && issi < 40) {
            return R.drawable.ic_xinhao_40;
        } else if (issi >= 40 && issi < 60) {
            return R.drawable.ic_xinhao_60;
        } else if (issi >= 60 && issi < 80) {
            return R.drawable.ic_xinhao_80;
        } else {
            return R.drawable.ic_xinhao_100;
        }
    }


}
