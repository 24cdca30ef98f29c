/*
 * Shows the time line of one mold repair record, fetched by record id and process type and
 * reloaded by pull-to-refresh. initData reads the arguments, and forResume selects the
 * "moldResumeAuditor" time-line type; otherwise the type stays null. The first request runs in
 * onLazyLoad, after initData has filled the fields. Response code "4" opens a process-change
 * dialog whose confirm button returns through the hosting GF_MoldFixDetailActivity.
 */
package com.belnoria.xiaozhuge.module.fix.mold;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.fix.mold.adapter.MoldFixTimeAxisAdapter;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixTimeAxisResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_MoldFixTimeAxisFragment extends GF_BaseFragment {
    private String                      recordId;
    /**
     * 当前处理流程
     */
    private String                      fixProgressType;
    /**
     * Set only when forResume is true. Otherwise null is passed as the first argument of
     * getMoldFixRecordTimeLine.
     */
    private String timeLineType;
    private boolean forResume;
    private GSmartRefreshLayout         refreshLayout;
    private RecyclerView                recyclerView;
    private MoldFixTimeAxisAdapter      adapter;

    private void onRefresh(RefreshLayout refreshLayout) {
        loadTimeLine();
    }

    /**
     * The process type is stored under "currentFixProgressType", the key initData reads back, and
     * forResume defaults to false when absent.
     */
    public static GF_MoldFixTimeAxisFragment newInstance(String recordId,
                                                         String fixProgressType,
                                                         boolean forResume) {

        GF_MoldFixTimeAxisFragment fragment = new GF_MoldFixTimeAxisFragment();
        Bundle args = new Bundle();
        args.putString("recordId", recordId);
        args.putString("currentFixProgressType", fixProgressType);
        args.putBoolean("forResume", forResume);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns true only for code "4", so loadTimeLine skips its list update. Confirming acts only
     * when the host is GF_MoldFixDetailActivity; under any other host, and on the left button, the
     * dialog closes with no effect.
     */
    private boolean showProcessTypeChangeHint(String code) {
        if (!"4".equals(code)) {
            return false;
        }

        showMsgDialog(getString(R.string.fix_process_type_change_hint), new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                BaseOrientationActivity activity = getBaseActivity();
                if (activity instanceof GF_MoldFixDetailActivity) {
                    ((GF_MoldFixDetailActivity) activity).returnWithProcessTypeChange();
                }
            }

            @Override
            public void onLeftClick() {

            }
        });

        return true;
    }

    /**
     * Each successful load replaces the whole list. A failure or null result leaves the current
     * rows in place.
     */
    private void loadTimeLine() {
        Api.getApi1()
                .getMoldFixRecordTimeLine(timeLineType, UserUtils.getKey(), recordId, fixProgressType)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<MoldFixTimeAxisResult>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<MoldFixTimeAxisResult>> result) {
                        // The base handling runs before the code "4" check, so it still runs when
                        // the dialog appears.
                        super.dispose(code, result);
                        if (result != null && showProcessTypeChangeHint(result.getCode())) {
                            return;
                        }

                        if (code < 1) {
                            return;
                        }

                        if (result == null) {
                            return;
                        }
                        adapter.setList(result.getData());
                    }
                }.setLoadingView(refreshLayout));
    }


    @Override
    public void initData() {
        if (getArguments() != null) {
            recordId = getArguments().getString("recordId");
            fixProgressType = getArguments().getString("currentFixProgressType");
            forResume = getArguments().getBoolean("forResume", false);
        }

        // Without forResume, timeLineType keeps its null default.
        if (forResume) {
            timeLineType = "moldResumeAuditor";
        }

        // The adapter starts with no rows, so the empty_data view shows until loadTimeLine
        // delivers data.
        adapter = new MoldFixTimeAxisAdapter(null);

        adapter.setEmptyView(ViewFactory.inflateLayout(context,
                R.layout.empty_data,
                recyclerView));

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);

        ScreenUtils2.autoSize(recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // This is the first request. It runs after initData has filled recordId, fixProgressType
        // and timeLineType.
        loadTimeLine();
    }


    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_fix_time_axis;
    }
}
