/*
 * Lists option names from the custom_setting_options string array, one row per name, and opens the
 * custom stop-reason details screen when the second row is tapped. It shares the function
 * fragment's layout and follows the same pattern: initView binds the views, initData fills the
 * adapter and toggles the empty view, and initEvent attaches the click listener. initEvent needs
 * the adapter that initData creates.
 */
package com.belnoria.xiaozhuge.module.customsetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.adapter.OptionSettingAdapter;
import com.belnoria.xiaozhuge.data.api.entity.OptionSettingEntity;
import com.belnoria.xiaozhuge.module.stop.GF_CustomStopReasonDetailsActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class GF_OptionsSettingFragment extends GF_BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private OptionSettingAdapter adapter;
    private LinearLayout emptyView;

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_options_setting;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        emptyView = rootView.findViewById(R.id.ll_no_data);
    }

    @Override
    public void initData() {
        // The adapter is created with null data and filled later by updateAll, so no rows show
        // until the loop below has run.
        adapter = new OptionSettingAdapter(getActivity(), null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        String[] optionsArray = getResources().getStringArray(R.array.custom_setting_options);
        List<OptionSettingEntity> settingEntities = new ArrayList<>();
        for (String string : optionsArray) {
            OptionSettingEntity settingEntity = new OptionSettingEntity();
            settingEntity.setName(string);
            settingEntities.add(settingEntity);
        }
        adapter.updateAll(settingEntities);
        // With three names the list shows three rows and the empty view is hidden; with none, only
        // the empty view shows.
        if (settingEntities.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        refreshLayout.setEnableRefresh(false);
    }

    @Override
    public void initEvent() {
        adapter.setOnItemClickListener(new me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only position 1, the second name in the array, leads anywhere, and taps on every
                // other row are ignored. Reordering custom_setting_options therefore changes which
                // option opens the stop-reason screen.
                if (position == 1) {
                    Intent intent = new Intent(getActivity(), GF_CustomStopReasonDetailsActivity.class);
                    startActWithIntent(intent);
                }
            }
        });
    }
}
