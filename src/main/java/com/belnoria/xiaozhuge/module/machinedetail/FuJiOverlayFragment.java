/*
 * Shows a two-column grid of overview entries for the auxiliaries of one machine, with
 * pull-to-refresh. newInstance stores the machine id in the fragment arguments, and initData reads
 * it back into macId. initView creates the grid and its adapter, initEvent wires refresh and touch
 * handling, and onLazyLoad sends the first request. Every load, first or refreshed, goes through
 * loadOverview, which replaces the adapter's whole content with the response data.
 */
package com.belnoria.xiaozhuge.module.machinedetail;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.machinedetail.model.GetAnOverviewAuxiliariesEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import machine.AuxiliaryAdapter;

import rx.RxSchedulers;

public class FuJiOverlayFragment extends GF_BaseFragment {
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private String macId;
    private AuxiliaryAdapter adapter;

    /**
     * Stores the machine id under the "macId" key, which initData reads back, so the two key
     * strings must stay identical.
     */
    public static FuJiOverlayFragment newInstance(String macId) {
        Bundle args = new Bundle();
        args.putString("macId", macId);
        FuJiOverlayFragment fgm = new FuJiOverlayFragment();
        fgm.setArguments(args);
        return fgm;
    }

    /**
     * Both callers pass true, so the observer's third argument is false here. refreshLayout is
     * handed to the observer as its loading view.
     */
    private void loadOverview(boolean isRefresh) {
        Api.getApi1()
                .getAnOverviewAuxiliaries(UserUtils.getKey(), macId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<GetAnOverviewAuxiliariesEntity>>(this, getString(R.string.response_error), !isRefresh) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<GetAnOverviewAuxiliariesEntity>> response) {
                        // The base handling runs before the early returns, so it happens even for
                        // failed or empty responses.
                        super.dispose(code, response);
                        // A code below 1 is treated as failure and leaves the current grid as it
                        // was.
                        if (code < 1) {
                            return;
                        }
                        if (response == null) {
                            return;
                        }

                        List<GetAnOverviewAuxiliariesEntity> list = response.getData();
                        // updateAll replaces the grid instead of appending, so a refresh shows
                        // exactly the latest response, and whatever getData returns, null
                        // included, is passed straight on.
                        adapter.updateAll(list);
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_fu_ji_overlay;
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments macId stays null, and requests are then sent with a null machine
            // id.
            macId = arguments.getString("macId");
        }
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadOverview(true);
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // keep the touched item from having its events intercepted by its parents
                if (e != null) {
                    // findChildViewUnder returns null when the touch lands between items, so only
                    // a touch on an item sets the flag. The cast requires each item's root view to
                    // be a ViewGroup.
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        ((ViewGroup) child).requestDisallowInterceptTouchEvent(true);
                    }
                }
                // Returning false means this listener never takes over the gesture, so
                // RecyclerView does not route events to the onTouchEvent below, and its own
                // scrolling and item clicks go on as usual.
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.rv);
        refreshLayout = rootView.findViewById(R.id.refresh);

        // Two columns. The adapter starts with a null list and is filled only when the first load
        // returns.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new AuxiliaryAdapter(getContext(), null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // The first fetch waits for lazy loading rather than initView, and passes true just as a
        // manual pull-to-refresh does.
        loadOverview(true);
    }
}
