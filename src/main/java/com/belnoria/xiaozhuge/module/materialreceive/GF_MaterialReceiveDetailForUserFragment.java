/*
 * Shows one material receive order's detail to the user. newInstance packs the order id, a status
 * code and a scan flag into the arguments; initData reads them back, sets which person rows are
 * shown, builds the item list adapter and fetches the detail from the server. The response fills
 * the header text fields and the item list, and tells the host activity whether deletion is
 * allowed. Tapping an item opens a detail screen chosen by the status. initView must run before
 * initData, which uses the bound views, and initData must run before initEvent, which attaches to
 * the adapter that initData creates.
 */
package com.belnoria.xiaozhuge.module.materialreceive;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.materialreceive.adapter.MaterialDetailRcListAdapter;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialReceiveDetailForUserEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialReceiveTypeEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;

import rx.RxSchedulers;

/**
 * <pre>
 *     desc   : 用户领料单详情
 * </pre>
 */
public class GF_MaterialReceiveDetailForUserFragment extends GF_BaseFragment {

    private TextView tv_material_rc_type;
    private TextView tv_material_rc_no;
    private TextView tv_department;
    private TextView tv_note;
    private TextView tv_apply_person;
    private TextView tv_material_person;
    private TextView tv_material_receive_person;
    private AdapterView rv;

    private String materialReceiveId;
    private MaterialDetailRcListAdapter adapter;
    /**
     * Status code from the arguments; 2, 4 and 5 are the only values that change the visible rows
     * or make item taps open a screen.
     */
    private int receiveStatus;
    private LinearLayout ll_material_person;
    private LinearLayout ll_material_receive_person;
    /**
     * Passed on unchanged under the isScan extra to whichever detail screen an item tap opens.
     */
    private boolean scanMode;

    /**
     * Status 2 opens GF_MaterialDetailActivity, and 4 or 5 open
     * GF_MaterialDetailForPrepareActivity; each is given the tapped item, the order id and the
     * scan flag. Any other status makes the tap do nothing.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        if (receiveStatus == 2) {
            Intent intent = new Intent(getActivity(), GF_MaterialDetailActivity.class);
            // The tapped item is cast to Parcelable so it can travel in the intent; an item that
            // does not implement it would throw ClassCastException here.
            intent.putExtra("material_data", (Parcelable) this.adapter.getData().get(position));
            intent.putExtra("material_Id", materialReceiveId);
            intent.putExtra("isScan", scanMode);
            startActWithIntent(intent);
        } else if (receiveStatus == 4 || receiveStatus == 5) {
            Intent intent = new Intent(getActivity(), GF_MaterialDetailForPrepareActivity.class);
            intent.putExtra("material_data", (Parcelable) this.adapter.getData().get(position));
            intent.putExtra("material_Id", materialReceiveId);
            intent.putExtra("isScan", scanMode);
            startActWithIntent(intent);
        }

    }

    /**
     * These argument keys must match the ones initData reads back.
     */
    public static GF_MaterialReceiveDetailForUserFragment newInstance(String id, int receiveStatus, boolean scanMode) {
        Bundle bundle = new Bundle();
        bundle.putString("material_receive_id", id);
        bundle.putInt("material_receive_status", receiveStatus);
        bundle.putBoolean("isScan", scanMode);
        GF_MaterialReceiveDetailForUserFragment fragment = new GF_MaterialReceiveDetailForUserFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadDetail() {
        Api.getApi1()
                .getPrepareReceiveDetails(UserUtils.getKey(), materialReceiveId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<MaterialReceiveDetailForUserEntity>(this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int code, @Nullable MaterialReceiveDetailForUserEntity data) {
                        // A code below 1 or a null body returns early, so the views keep whatever
                        // they showed before.
                        if (code < 1) {
                            return;
                        }

                        if (data == null) {
                            return;
                        }

                        tv_material_rc_no.setText(data.getReceiveNo());
                        // The receive type comes back as an id and is turned into a display name
                        // through MaterialReceiveTypeEntity.
                        tv_material_rc_type.setText(new MaterialReceiveTypeEntity(requireActivity()).getMaterialReceiveTypeNameById(data.getReceiveType()));
                        tv_department.setText(data.getReceiveDepartment());
                        tv_note.setText(data.getRemark());
                        tv_apply_person.setText(data.getApplyUserName());
                        tv_material_person.setText(data.getPrepareName());
                        tv_material_receive_person.setText(data.getReceiveName());
                        // Replaces the item list; the host is then cast to
                        // GF_MaterialReceiveDetailActivity to update its delete visibility, so
                        // this fragment only works inside that activity.
                        adapter.setList(data.getMaterialInfoVOS());
                        ((GF_MaterialReceiveDetailActivity) getActivity()).updateDeleteVisibility(data.isDelete());
                    }

                }.setLoadingView(getString(R.string.please_wait)));
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            materialReceiveId = getArguments().getString("material_receive_id");
            // A missing status falls back to 2; if there are no arguments at all, the field stays
            // 0 and none of the status branches below apply.
            receiveStatus = getArguments().getInt("material_receive_status", 2);
            scanMode = getArguments().getBoolean("isScan", false);
        }

        // Statuses 2 and 4 show only the preparer row, and 5 also shows the receiver row; other
        // values leave both rows as the layout declares them.
        if (receiveStatus == 2) {
            ll_material_person.setVisibility(View.VISIBLE);
            ll_material_receive_person.setVisibility(View.GONE);
        } else if (receiveStatus == 4) {
            ll_material_person.setVisibility(View.VISIBLE);
            ll_material_receive_person.setVisibility(View.GONE);
        } else if (receiveStatus == 5) {
            ll_material_person.setVisibility(View.VISIBLE);
            ll_material_receive_person.setVisibility(View.VISIBLE);
        }

        // The adapter is given the status, so it is created here, after the arguments are read,
        // rather than in initView.
        adapter = new MaterialDetailRcListAdapter(receiveStatus);
        rv.setAdapter(adapter);

        loadDetail();

    }

    @Override
    public void initEvent() {
        adapter.setOnItemClickListener((adapter1, view, pos) -> onItemClick(adapter1, view, pos));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Binds every view used later; the row containers must be bound before initData toggles
        // their visibility.
        tv_material_rc_type = (TextView) findView(R.id.tv_material_rc_type);
        tv_material_rc_no = (TextView) findView(R.id.tv_material_rc_no);
        tv_department = (TextView) findView(R.id.tv_department);
        tv_note = (TextView) findView(R.id.tv_note);
        tv_apply_person = (TextView) findView(R.id.tv_apply_person);
        tv_material_person = (TextView) findView(R.id.tv_material_person);
        rv = (AdapterView) findView(R.id.rv);
        tv_material_receive_person = (TextView) findView(R.id.tv_material_receive_person);
        ll_material_person = (LinearLayout) findView(R.id.ll_material_person);
        ll_material_receive_person = (LinearLayout) findView(R.id.ll_material_receive_person);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_material_rc_detail_for_user;
    }

}
