/*
 * Shows the header and task list of one material receive or return record. newInstance stores the
 * record id in the arguments, and initData reads it back, attaches the list adapter and starts
 * loading. The response fills the type, number, task count, department and remark views, fills the
 * list, and passes the record's delete flag to the host activity. The cast in that step means the
 * fragment must be hosted by GF_MaterialReceiveDetailActivity.
 */
package com.belnoria.xiaozhuge.module.materialreceive;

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
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialReceiveDetailForTaskEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialReceiveTypeEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;

import rx.RxSchedulers;

/**
 * @Description 物料领用/归还 指定任务 fragment
 */
public class GF_MaterialReceiveDetailForTaskFragment extends GF_BaseFragment {

    private TextView typeView, noView, taskView, departmentView, noteView;

    private AdapterView recyclerView;

    private String receiveId;
    private MaterialRcRtListAdapter adapter;

    /**
     * Stores the id under "material_receive_id", the same key that initData reads.
     */
    public static GF_MaterialReceiveDetailForTaskFragment newInstance(String receiveId) {
        Bundle args = new Bundle();
        args.putString("material_receive_id", receiveId);
        GF_MaterialReceiveDetailForTaskFragment fragment = new GF_MaterialReceiveDetailForTaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_material_rc_detail_for_task;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        typeView = findViewById(R.id.tv_material_rc_type);
        noView = findViewById(R.id.tv_material_rc_no);
        taskView = findViewById(R.id.tv_task);
        departmentView = findViewById(R.id.tv_department);
        noteView = findViewById(R.id.tv_note);
        recyclerView = findViewById(R.id.rv);
    }

    @Override
    public void initData() {
        // Without arguments receiveId stays null and is still sent in the request.
        if (getArguments() != null) {
            receiveId = getArguments().getString("material_receive_id");
        }
        adapter = new MaterialRcRtListAdapter(true, false, false);
        recyclerView.setAdapter(adapter);
        loadDetails();
    }

    private void loadDetails() {
        Api.getApi1().getMaterialReceiveDetails(UserUtils.getKey(), receiveId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<MaterialReceiveDetailForTaskEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int resultCode, @Nullable MaterialReceiveDetailForTaskEntity data) {
                        // When the request fails or returns no data, every view keeps its layout
                        // text and the delete button is not updated.
                        if (resultCode < 1 || data == null) {
                            return;
                        }
                        noView.setText(data.getReceiveNo());
                        // The type id is turned into a display name through a
                        // MaterialReceiveTypeEntity built with the host activity.
                        typeView.setText(new MaterialReceiveTypeEntity(requireActivity()).getMaterialReceiveTypeNameById(data.getReceiveType()));
                        // An empty task count shows as 0; "3" is parsed to 3 and inserted into the
                        // chosen-count string.
                        taskView.setText(String.format(getString(R.string.have_chosen_some_number_data), TextUtils.isEmpty(data.getTaskNum()) ? 0 : Integer.parseInt(data.getTaskNum())));
                        departmentView.setText(data.getReceiveDepartment());
                        noteView.setText(data.getRemark());
                        // The list is filled first; the next statement then shows or hides the
                        // host's delete button according to data.isDelete().
                        adapter.setList(data.getTaskInfo());
                        ((GF_MaterialReceiveDetailActivity) getActivity()).updateDeleteVisibility(data.isDelete());
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * No listeners are registered, so list items get no click handling from this fragment.
     */
    @Override
    public void initEvent() {

    }
}
