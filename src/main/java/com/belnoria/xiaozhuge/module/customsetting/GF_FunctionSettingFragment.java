/*
 * Lists named function switches read from the custom_setting_function string array, each starting
 * disabled, and lets the user flip one after confirming in a dialog. initData builds the entities
 * and fills the adapter, and initEvent routes item clicks to confirmToggle. The dialog's right
 * button flips the flag on the adapter's own entity and redraws the list. The fragment reuses the
 * options-setting layout for its refresh container, list and empty view.
 */
package com.belnoria.xiaozhuge.module.customsetting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.customsetting.model.FunctionSettingEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import adapter.FunctionSettingAdapter;

public class GF_FunctionSettingFragment extends GF_BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FunctionSettingAdapter adapter;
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
        // The adapter starts with no data; its rows arrive through updateAll once the entities
        // below are built.
        adapter = new FunctionSettingAdapter(getActivity(), null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        String[] optionsArray = getResources().getStringArray(R.array.custom_setting_function);
        List<FunctionSettingEntity> settingEntities = new ArrayList<>();
        for (String string : optionsArray) {
            FunctionSettingEntity settingEntity = new FunctionSettingEntity();
            settingEntity.setName(string);
            settingEntity.setEnable(false);
            settingEntities.add(settingEntity);
        }
        adapter.updateAll(settingEntities);
        // An empty array leaves zero rows, so only the empty view shows.
        if (settingEntities.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // Pull-to-refresh is turned off because the rows come only from a local resource array.
        refreshLayout.setEnableRefresh(false);
    }

    @Override
    public void initEvent() {
        adapter.setOnItemClickListener(this::confirmToggle);
    }

    /**
     * The question names the opposite of the row's current state: an enabled row asks whether to
     * turn it off, and a disabled row asks whether to turn it on. The flag changes only on the
     * right button; the left button's handler does nothing.
     */
    private void confirmToggle(View v, int position) {
        if (adapter.getData() != null) {
            showFullMsgDialog(getString(R.string.function_setting_text), "是否"
                    + (adapter.getData().get(position).isEnable() ? "关闭 " : "打开 ")
                    + adapter.getData().get(position).getName() + " 功能?", false, new OnTwoBtnClickListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    // The whole list is redrawn after the flip so the row shows its new state.
                    adapter.getData().get(position).setEnable(!adapter.getData().get(position).isEnable());
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
