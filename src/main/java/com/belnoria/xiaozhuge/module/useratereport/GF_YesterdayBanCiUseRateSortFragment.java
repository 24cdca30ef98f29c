/*
 * Lists machine shift use rates in a RecyclerView. initView sets a vertical linear layout, and
 * initData creates the adapter with an empty-data view and a blank footer. The base fragment's
 * loadData hook fetches the whole list with both filter arguments null and hands it to the
 * adapter. initListener registers nothing, and onTouch returns false, so it never consumes a
 * touch.
 */
package com.belnoria.xiaozhuge.module.useratereport;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.EmptyViewUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.useratereport.adapter.YesterdayBanCiUseRateAdapter;
import com.belnoria.xiaozhuge.module.useratereport.model.ListMacShiftUseRateEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;

import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_YesterdayBanCiUseRateSortFragment extends GF_BaseFragment implements View.OnTouchListener {

    private RecyclerView recyclerView;

    private YesterdayBanCiUseRateAdapter adapter;

    /**
     * Creates the fragment with an empty argument bundle; it takes no parameters.
     */
    public static GF_YesterdayBanCiUseRateSortFragment newInstance() {
        Bundle args = new Bundle();
        GF_YesterdayBanCiUseRateSortFragment fragment = new GF_YesterdayBanCiUseRateSortFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requests shift use rates with both filters null; a showCode below 1 keeps the current list,
     * and otherwise the adapter receives data, even when it is null.
     */
    private void loadShiftUseRate() {
        Api.getApi1().listMacShiftUseRate(UserUtils.getKey(), null, null)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<ListMacShiftUseRateEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int showCode, @Nullable List<ListMacShiftUseRateEntity> data) {
                        if (showCode < 1) {
                            return;
                        }

                        adapter.setList(data);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    @Override
    protected void loadData() {
        // Runs the base fragment's loading step first, then the shift request.
        super.loadData();
        loadShiftUseRate();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void initListener() {

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initView(@Nullable Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void initData() {
        adapter = new YesterdayBanCiUseRateAdapter(null);
        adapter.setEmptyView(EmptyViewUtils.inflateView(context, R.layout.empty_data, recyclerView));
        // Adds a blank footer of scaled height 50 below the last row.
        adapter.setFooterView(EmptyViewUtils.createSpaceView(context, ScreenUtils2.scaleSize(50)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_yesterday_machine_use_rate_sort;
    }
}
