/*
 * Shows water entries as a searchable, pull-to-refresh tree whose branches load their children
 * from the server on first expand. initView finds the views, initData builds the WaterListAdapter
 * and loads the top level, and initEvent attaches listeners to that adapter, so initData must come
 * first. The keyword field is set by the search key, cleared when the box empties, and sent with
 * every list request. A leaf tap opens GF_WaterMeterDetailActivity, a branch tap expands or
 * collapses it, and a child-view click opens GF_WaterDetailActivity.
 */
package com.belnoria.xiaozhuge.module.energy;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.energy.adapter.WaterListAdapter;
import com.belnoria.xiaozhuge.module.energy.entity.WaterEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;

public class WaterVolumeFragment extends GF_BaseFragment {
    private RecyclerView recyclerView;
    private WaterListAdapter adapter;
    private GSmartRefreshLayout refreshLayout;
    private ExtendEditText etSearch;
    /**
     * Null, or the trimmed text of the last search; child requests send it as well.
     */
    private String keyword;

    public static WaterVolumeFragment newInstance() {
        return new WaterVolumeFragment();
    }

    /**
     * Pass a null parent to reload the top level. For a parent, the parent's current position is
     * looked up when the response arrives.
     * The current keyword is sent either way.
     */
    private void requestWaterList(WaterEntity parent) {
        Api.getApi1().getWaterList(UserUtils.getKey(), parent == null ? null : parent.getId(), keyword)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<WaterEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<WaterEntity> data) {
                        super.dispose(code, data);
                        // Codes below 1 stop after super.dispose and leave the list unchanged.
                        if (code < 1) {
                            return;
                        }
                        // A null list reaches the no-op onEmptyResponse and keeps the current
                        // rows; an empty top-level list clears them and shows the no-data view.
                        if (data == null) {
                            onEmptyResponse();
                        } else {
                            if (parent == null) {
                                adapter.setList(data);
                            } else {
                                for (WaterEntity waterEntity : data) {
                                    // A parent at level 0 gives children at level 1, which
                                    // WaterListAdapter indents by an extra 30 before scaling.
                                    waterEntity.setLevel(parent.getLevel() + 1);
                                }
                                // Children are attached before expanding so there are nodes to
                                // insert below the parent.
                                parent.setChildren(data);
                                int position = adapter.getData().indexOf(parent);
                                // Children are cached on the parent even when its row is gone, so
                                // a later tap on that entity would expand without a new request.
                                if (position >= 0) {
                                    adapter.expand(position, false);
                                }
                            }
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    public void initData() {
        adapter = new WaterListAdapter(null);
        adapter.setEmptyView(ViewFactory.createNoDataTextView(context));
        // The adapter is created here before initEvent attaches its click listeners.
        recyclerView.setAdapter(adapter);
        requestWaterList(null);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        etSearch.setOnEditorActionListener(this::onEditorAction);
        etSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Reloads only when clearing the box ends a keyword search. Edits that never reach
                // the search action do not request anything.
                if (TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(keyword)) {
                    keyword = null;
                    requestWaterList(null);
                }
            }
        });

        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        etSearch = rootView.findViewById(R.id.et_search);
        recyclerView = rootView.findViewById(R.id.rv);
        refreshLayout = rootView.findViewById(R.id.refresh);
        // Only pull-to-refresh is enabled.
        refreshLayout.setEnableLoadMore(false);
    }

    private void onEmptyResponse() {

    }


    private void onRefresh(RefreshLayout refreshLayout) {
        requestWaterList(null);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other editor actions return false and go to default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtils2.hideKeyboardForView(context, etSearch);
            // Trimmed, so a field of spaces sends an empty keyword, and clearing it later does not
            // reload.
            keyword = etSearch.getText().toString().trim();
            requestWaterList(null);
            return true;
        }
        return false;
    }

    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        WaterEntity entity = (WaterEntity) this.adapter.getItem(position);
        if (entity == null) {
            return;
        }

        if (!entity.isHasChild()) {
            Intent intent = new Intent(context, GF_WaterMeterDetailActivity.class);
            intent.putExtra("id", entity.getId());
            intent.putExtra("title", entity.getName());
            launchActivity(intent);
        } else {
            // 展开或收起下级
            if (entity.isExpanded()) {
                this.adapter.collapse(position, false);
            } else {
                // A null child list triggers a fetch that expands on arrival. Any cached list,
                // even an empty one, expands locally.
                if (entity.getChildren() == null) {
                    requestWaterList(entity);
                } else {
                    this.adapter.expand(position, false);
                }
            }
        }
    }

    private void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        WaterEntity entity = (WaterEntity) this.adapter.getItem(position);
        if (entity == null) {
            return;
        }

        // Uses the same id and title extras as the leaf tap, but targets the water detail screen.
        Intent intent = new Intent(context, GF_WaterDetailActivity.class);
        intent.putExtra("id", entity.getId());
        intent.putExtra("title", entity.getName());
        launchActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_energy_water_volumn;
    }
}
