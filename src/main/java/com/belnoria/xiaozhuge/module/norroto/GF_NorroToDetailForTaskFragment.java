/*
 * Shows the read-only detail of one material return for a task. newInstance stores the return id
 * in the arguments, initView binds the text views and list, and initData reads the id back,
 * attaches the list adapter and starts loadDetail. loadDetail requests the detail with the user's
 * key and, on the main thread, fills the header fields and the task list, then tells the hosting
 * GF_NorroToDetailActivity whether to show its delete action.
 */
package com.belnoria.xiaozhuge.module.norroto;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.layout.combination.AdapterView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.materialreceive.adapter.MaterialRcRtListAdapter;
import com.belnoria.xiaozhuge.module.norroto.model.NorroToDetailEntity;
import com.belnoria.xiaozhuge.module.norroto.model.NorroToReasonTypeEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;

import rx.RxSchedulers;

/**
 * 退料详情
 */
public class GF_NorroToDetailForTaskFragment extends GF_BaseFragment {

    private TextView typeView;
    private TextView returnNoView;
    private TextView taskView;
    private TextView userView;
    private TextView noteView;
    private AdapterView recyclerView;

    private String returnId;
    private MaterialRcRtListAdapter materialAdapter;


    /**
     * The id is stored under "material_return_id", the same key initData reads back, so it is kept
     * in the fragment arguments across recreation.
     */
    public static GF_NorroToDetailForTaskFragment newInstance(String returnId) {
        Bundle bundle = new Bundle();
        bundle.putString("material_return_id", returnId);
        GF_NorroToDetailForTaskFragment newFragment = new GF_NorroToDetailForTaskFragment();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void initEvent() {


    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        typeView = (TextView) findViewById(R.id.tv_material_rt_type);
        returnNoView = (TextView) findViewById(R.id.tv_material_rt_no);
        taskView = (TextView) findViewById(R.id.tv_task);
        userView = (TextView) findViewById(R.id.tv_user);
        noteView = (TextView) findViewById(R.id.tv_note);
        recyclerView = (AdapterView) findViewById(R.id.rv);
    }

    @Override
    public void initData() {
        // Without arguments returnId stays null, and the request is sent with a null id.
        if (getArguments() != null) {
            returnId = getArguments().getString("material_return_id");
        }
        // The adapter is created and attached before loadDetail because the response callback
        // writes into it.
        materialAdapter = new MaterialRcRtListAdapter(false, false, false);
        recyclerView.setAdapter(materialAdapter);
        loadDetail();
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_material_rt_detail_for_task;
    }


    private void loadDetail() {
        Api.getApi1().getReturnDetailByReturnId(UserUtils.getKey(), returnId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<NorroToDetailEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int what, @Nullable NorroToDetailEntity data) {
                        // A result code below 1 is treated as a failed request, and the views keep
                        // their inflated content.
                        if (what < 1) {
                            return;
                        }
                        if (data != null) {
                            returnNoView.setText(data.getReturnNo());
                            typeView.setText(new NorroToReasonTypeEntity(requireActivity())
                                    .getNorroToReasonTypeNameById(data.getReturnReason()));
                            // An empty or null task count is shown as 0; otherwise the string is
                            // parsed, so "3" fills the format placeholder with 3.
                            taskView.setText(String.format(getString(R.string.have_chosen_some_number_data), TextUtils.isEmpty(data.getTaskNum()) ? 0 : Integer.parseInt(data.getTaskNum())));
                            userView.setText(data.getCreateUserName());
                            noteView.setText(data.getRemark());
                            // After the list is set, the cast below requires the host activity to
                            // be GF_NorroToDetailActivity, or it throws ClassCastException.
                            materialAdapter.setList(data.getTaskInfo());
                            ((GF_NorroToDetailActivity) getActivity()).setDeleteVisible(data.isDelete());
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }
}
