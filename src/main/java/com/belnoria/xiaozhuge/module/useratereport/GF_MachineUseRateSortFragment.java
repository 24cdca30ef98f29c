/*
 * Lists machine use rates for a recent period in a RecyclerView, with an icon that flips the sort
 * flag. The radio group sets dayType and the sort icon flips sortDesc. Both then call loadData,
 * which sends these two values with the user key and hands the returned list to the adapter. The
 * first fetch runs from lazyLoad with the default period "1" and sortDesc false.
 */
package com.belnoria.xiaozhuge.module.useratereport;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.EmptyViewUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.useratereport.adapter.MachineUseRateAdapter;
import com.belnoria.xiaozhuge.module.useratereport.model.ListMachineUseRateByDaysEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;

import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_MachineUseRateSortFragment extends GF_BaseFragment {

    /**
     * Sent as "0" when true and "1" when false. Reset to false whenever the period changes.
     */
    private boolean sortDesc = false;
    private RadioGroup typeGroup;
    private RecyclerView recyclerView;
    private MachineUseRateAdapter adapter;
    private ImageView sortIcon;
    /**
     * 1:最近一天
     * 7:最近一周
     * 30:最近一个月
     */
    private String dayType = "1";

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_machine_use_rate_sort;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        typeGroup = rootView.findViewById(R.id.rg_type);
        sortIcon = rootView.findViewById(R.id.iv_sort);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public static GF_MachineUseRateSortFragment newInstance() {
        GF_MachineUseRateSortFragment fragment = new GF_MachineUseRateSortFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        loadData(false);
    }

    @Override
    public void initData() {
        // The adapter starts with no items, so the empty view shows until the first response. The
        // footer is a view sized by scaling 50.
        adapter = new MachineUseRateAdapter(null);
        adapter.setEmptyView(EmptyViewUtils.getEmptyView(mContext, R.layout.empty_data, recyclerView));
        adapter.setFooterView(EmptyViewUtils.getFooterView(mContext, ScreenUtils2.scaleSize(50)));
        recyclerView.setAdapter(adapter);
    }

    /**
     * clearEmpty decides what a failed request does: true empties the list, while false keeps the
     * rows already shown. A period change passes true, so rows of the previous period are not left
     * on screen. The sort toggle and the first load pass false.
     */
    private void loadData(boolean clearEmpty) {
        Api.getApi1().listMachineUseRateByDays(UserUtils.getKey(), dayType, sortDesc ? "0" : "1", null)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<ListMachineUseRateByDaysEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int rCode, @Nullable List<ListMachineUseRateByDaysEntity> data) {
                        if (rCode < 1) {
                            if (clearEmpty) {
                                adapter.setList(null);
                            }
                            return;
                        }
                        // A successful response replaces the whole list with whatever data holds,
                        // null included.
                        adapter.setList(data);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    @Override
    public void setListeners() {
        ((RadioButton) typeGroup.findViewById(R.id.rb_near_day)).setChecked(true);
        // The default button is checked before this listener is attached, so that check fires no
        // load on top of the one from lazyLoad.
        typeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_near_day) {
                dayType = "1";
            } else if (checkedId == R.id.rb_near_week) {
                dayType = "7";
            } else if (checkedId == R.id.rb_near_month) {
                dayType = "30";
            }
            // A new period always starts with sortDesc false, which sends the flag "1".
            sortDesc = false;
            loadData(true);
        });
        sortIcon.setOnClickListener(v -> {
            // Flipping the sort keeps the current period and keeps the shown rows if the request
            // fails.
            sortDesc = !sortDesc;
            loadData(false);
        });
    }
}
