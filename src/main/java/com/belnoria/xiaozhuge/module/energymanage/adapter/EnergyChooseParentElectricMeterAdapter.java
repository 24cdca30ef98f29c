/*
 * Shows a catalog tree of organizations in a RecyclerView node list and filters that tree by a
 * search string. Top-level GetElectCatalogEntity nodes use the parent layout and every
 * GetElectCatalogEntityChild uses the child layout. getItemType picks between the two layouts and
 * must return the same values as the providers' getItemViewType. filterList hands the caller's
 * full tree to filterCatalog. filterCatalog walks the tree depth-first through filterChildren and
 * builds a new tree of copies that holds only the matching branches; the adapter then shows that
 * tree.
 */
package com.belnoria.xiaozhuge.module.energymanage.adapter;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.energymanage.model.GetElectCatalogEntity;

import java.util.ArrayList;
import java.util.List;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;

public class EnergyChooseParentElectricMeterAdapter extends RvNodeAdapter<BaseViewHolder> {

    public EnergyChooseParentElectricMeterAdapter() {
        // View type 0: top-level catalog entries, showing only the organization name.
        addFullSpanNodeProvider(new BaseNodeProvider() {
            @Override
            public int getItemViewType() {
                return 0;
            }

            @Override
            public int getLayoutId() {
                return R.layout.rv_item_choose_electric_meter_parent;
            }

            @Override
            public void convert(@NonNull BaseViewHolder helper, BaseNode node) {
                GetElectCatalogEntity item = (GetElectCatalogEntity) node;
                helper.setText(R.id.tv_name, item.getOrganizationName());
            }
        });

        // View type 1: every child entry, whatever its depth.
        addFullSpanNodeProvider(new BaseNodeProvider() {
            @Override
            public int getItemViewType() {
                return 1;
            }

            @Override
            public int getLayoutId() {
                return R.layout.rv_item_choose_electric_meter_child;
            }

            @Override
            public void convert(@NonNull BaseViewHolder helper, BaseNode node) {
                GetElectCatalogEntity.GetElectCatalogEntityChild item = (GetElectCatalogEntity.GetElectCatalogEntityChild) node;
                helper.setText(R.id.tv_name, item.getOrganizationName());
            }
        });

    }


    /**
     * Keeps a top-level entry with only its matching branches as children when any descendant
     * matches. Otherwise it keeps the entry with no children if its own toSearch() contains
     * filter. E.g. take an entry "Plant" holding "Meter 1" and "Meter 2": filter "1" gives Plant
     * with only Meter 1, and filter "Plant" gives Plant with no children because neither child
     * matches.
     */
    private List<GetElectCatalogEntity> filterCatalog(List<GetElectCatalogEntity> dataList, String filter) {
        List<GetElectCatalogEntity> list = new ArrayList<>();
        if (dataList != null) {
            for (GetElectCatalogEntity electCatalogEntity : dataList) {

                Log.e("xxx", "electCatalogEntity.toSearch()=" + electCatalogEntity.toSearch());

                List<GetElectCatalogEntity.GetElectCatalogEntityChild> child = electCatalogEntity.getChild();

                if (!CollectionUtils.isEmpty(child)) {
                    List<GetElectCatalogEntity.GetElectCatalogEntityChild> childList = filterChildren(child, filter);
                    if (!CollectionUtils.isEmpty(childList)) {
                        // Children are set on the copy, so the input entry's own child list is not
                        // reassigned here and the unfiltered tree can be filtered again.
                        GetElectCatalogEntity copy = electCatalogEntity.copy();
                        copy.setChild(childList);
                        list.add(copy);
                    } else {
                        // A matching entry whose children all fail the filter is still kept, but
                        // it is shown as a leaf.
                        if (electCatalogEntity.toSearch().contains(filter)) {
                            GetElectCatalogEntity copy = electCatalogEntity.copy();
                            copy.setChild(null);
                            list.add(copy);
                        }
                    }
                } else {
                    if (electCatalogEntity.toSearch().contains(filter)) {
                        GetElectCatalogEntity copy = electCatalogEntity.copy();
                        copy.setChild(null);
                        list.add(copy);
                    }
                }


            }
        }

        return list;
    }

    /**
     * Applies the same rule as filterCatalog one level down and recurses into each child's own
     * children, so a match deep in the tree keeps every ancestor on its path. Returns an empty
     * list, not null, when nothing matches or dataList is null.
     */
    private List<GetElectCatalogEntity.GetElectCatalogEntityChild> filterChildren(List<GetElectCatalogEntity.GetElectCatalogEntityChild> dataList, String filter) {
        List<GetElectCatalogEntity.GetElectCatalogEntityChild> list = new ArrayList<>();
        if (dataList != null) {
            for (GetElectCatalogEntity.GetElectCatalogEntityChild getElectCatalogEntityChild : dataList) {

                Log.e("xxx", "getElectCatalogEntityChild.toSearch()=" + getElectCatalogEntityChild.toSearch());

                List<GetElectCatalogEntity.GetElectCatalogEntityChild> childList = getElectCatalogEntityChild.getChild();

                if (!CollectionUtils.isEmpty(childList)) {
                    List<GetElectCatalogEntity.GetElectCatalogEntityChild> newChildren = filterChildren(childList, filter);
                    if (!CollectionUtils.isEmpty(newChildren)) {
                        GetElectCatalogEntity.GetElectCatalogEntityChild copy = getElectCatalogEntityChild.copy();
                        copy.setChild(newChildren);
                        list.add(copy);
                    } else {
                        if (getElectCatalogEntityChild.toSearch().contains(filter)) {
                            GetElectCatalogEntity.GetElectCatalogEntityChild copy = getElectCatalogEntityChild.copy();
                            copy.setChild(null);
                            list.add(copy);
                        }
                    }
                } else {
                    if (getElectCatalogEntityChild.toSearch().contains(filter)) {
                        GetElectCatalogEntity.GetElectCatalogEntityChild copy = getElectCatalogEntityChild.copy();
                        copy.setChild(null);
                        list.add(copy);
                    }
                }

            }
        }
        return list;
    }

    /**
     * Any node that is not a top-level GetElectCatalogEntity is treated as a child row.
     */
    @Override
    protected int getItemType(@NonNull List<? extends BaseNode> data, int position) {
        BaseNode node = data.get(position);
        if (node instanceof GetElectCatalogEntity) {
            return 0;
        } else {
            return 1;
        }
    }

    public void refreshList(List<GetElectCatalogEntity> newList) {
        setList(newList);
    }

    /**
     * A null list clears the adapter; otherwise the caller's full tree is filtered afresh on each
     * call. An empty filter keeps every entry and all of its children, since every string contains
     * the empty string.
     */
    public void filterList(List<GetElectCatalogEntity> dataList, String filter) {
        if (dataList == null) {
            setList(null);
            return;
        }

        setList(filterCatalog(dataList, filter));
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return new int[]{};
    }
}
