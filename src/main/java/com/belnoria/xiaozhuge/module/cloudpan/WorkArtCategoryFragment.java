/*
 * Lists a company's uploads in two groups. An upload-person header comes first, followed by one
 * row per person, and then a device header, followed by one row per device. Tapping a row opens
 * the matching screen. loadData fetches one classification result and passes it to
 * convertResponse, which copies the code, message and update time into a new Response. Only when
 * the code is "1" does convertResponse also flatten the data through buildEntities into one typed
 * list for the adapter. onLoadData reads the company id and pan password from the fragment
 * arguments, and every screen opened from here receives them as extras. initView and initData
 * create the views and the adapter, so they must run before initEvent and onLoadData, which use
 * them.
 */
package com.belnoria.xiaozhuge.module.cloudpan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.adapter.WorkArtCategoryAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.WorkArtCategoryEntity;
import com.belnoria.xiaozhuge.data.api.model.GetSmartClassificationResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.RxSchedulers;

//R.layout.fgm_work_art_category
public class WorkArtCategoryFragment extends GF_BaseFragment {

    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private WorkArtCategoryAdapter adapter;

    /**
     * Assigned only in onLoadData. A refresh that happens before onLoadData runs sends a null
     * company id.
     */
    private String companyId;
    private String panPass;

    @Override
    public int getLayoutId() {
        return R.layout.fgm_work_art_category;
    }

    private void onRefresh(RefreshLayout refreshLayout2) {
        loadData();
    }

    private void onItemClick(BaseQuickAdapter quickAdapter, View v, int pos) {
        WorkArtCategoryEntity entity = adapter.getItem(pos);
        if (entity == null) {
            return;
        }

        // Branches on the adapter's view type. Case 0 handles the two header rows, and cases 1 and
        // 2 handle person and device rows.
        switch (quickAdapter.getItemViewType(pos)) {
            case 0:
                // "0" and "1" are the item ids that buildEntities gives the person header and the
                // device header. A header tap opens the full person or device list instead of one
                // entry's files.
                if (entity.getItemId().equals("0")) {
                    Intent intent = new Intent(getActivity(), GF_WorkArtUploadPersonActivity.class);
                    intent.putExtra("selected_company_id", companyId);
                    intent.putExtra("input_work_pan_pass", panPass);
                    startActWithIntent(intent);
                } else if (entity.getItemId().equals("1")) {
                    Intent intent = new Intent(getActivity(), GF_WorkArtUploadDeviceActivity.class);
                    intent.putExtra("selected_company_id", companyId);
                    intent.putExtra("input_work_pan_pass", panPass);
                    startActWithIntent(intent);
                }
                break;
            case 1:
                // For person rows, buildEntities stores the person id in itemId and the person's
                // names in createPerson, so both are read back from there.
                Intent personFileIntent = new Intent(getActivity(), GF_WorkArtPersonFileActivity.class);
                personFileIntent.putExtra("selected_person", entity.getItemId());
                personFileIntent.putExtra("selected_person_name", entity.getCreatePerson());
                personFileIntent.putExtra("selected_company_id", companyId);
                personFileIntent.putExtra("input_work_pan_pass", panPass);
                startActWithIntent(personFileIntent);
                break;
            case 2:
                // Device rows reuse createPerson to hold the device name.
                Intent deviceFileIntent = new Intent(getActivity(), GF_WorkArtDeviceFileActivity.class);
                deviceFileIntent.putExtra("selected_device", entity.getItemId());
                deviceFileIntent.putExtra("selected_device_name", entity.getCreatePerson());
                deviceFileIntent.putExtra("selected_company_id", companyId);
                deviceFileIntent.putExtra("input_work_pan_pass", panPass);
                startActWithIntent(deviceFileIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Flattens the result into rows. A null result returns null. Both headers are added even when
     * both lists are null or empty, so any non-null result gives at least two rows. Example: two
     * persons and one device give five rows, in the order header, person, person, header, device,
     * with types 0, 1, 1, 0 and 2.
     */
    private List<WorkArtCategoryEntity> buildEntities(GetSmartClassificationResult result) {
        if (result == null) {
            return null;
        }
        List<WorkArtCategoryEntity> entitys = new ArrayList<>();
        List<GetSmartClassificationResult.UploadPersonEntity> xx = result.getUploadPerson();
        WorkArtCategoryEntity bb = new WorkArtCategoryEntity();
        bb.setType(0);
        bb.setItemId("0");
        bb.setCreatePerson(getString(R.string.upload_person));
        entitys.add(bb);
        if (xx != null && xx.size() > 0) {
            for (GetSmartClassificationResult.UploadPersonEntity xe : xx) {
                WorkArtCategoryEntity entity = new WorkArtCategoryEntity();
                entity.setType(1);
                entity.setItemId(xe.getPersonId());
                entity.setCreatePerson(xe.getNames());
                entity.setCreateTime(xe.getRecentUploadTime());
                entity.setTotalRecord(xe.getProcessFileQty());
                entitys.add(entity);
            }
        }
        WorkArtCategoryEntity cc = new WorkArtCategoryEntity();
        cc.setType(0);
        cc.setCreatePerson(getString(R.string.mac_name_text));
        cc.setItemId("1");
        entitys.add(cc);
        // The device list is read after the device header is added, so device rows always follow
        // that header.
        List<GetSmartClassificationResult.DeviceNameEntity> dd = result.getDeviceName();
        if (dd != null && dd.size()>0) {
            for (GetSmartClassificationResult.DeviceNameEntity xe : dd) {
                WorkArtCategoryEntity entity = new WorkArtCategoryEntity();
                entity.setType(2);
                entity.setItemId(xe.getDeviceId());
                entity.setCreatePerson(xe.getDeviceName());
                entity.setCreateTime(xe.getRecentUploadTime());
                entity.setTotalRecord(xe.getProcessFileQty());
                entitys.add(entity);
            }
        }
        return entitys;
    }

    /**
     * The data is set only when the code string is "1" and data is present. For any other code,
     * only the code, message and update time are copied, so the observer still receives them with
     * no list.
     */
    private Response<List<WorkArtCategoryEntity>> convertResponse(Response<GetSmartClassificationResult> rsp) throws Throwable {
        if (rsp == null) {
            return null;
        }
        Response<List<WorkArtCategoryEntity>> rs = new Response<>();
        rs.setCode(rsp.getCode());
        rs.setMsg(rsp.getMsg());
        rs.setUpdateTime(rsp.getUpdateTime());
        if ("1".equals(rsp.getCode()) && rsp.getData() != null) {
            rs.setData(buildEntities(rsp.getData()));
        }
        return rs;
    }

    public static WorkArtCategoryFragment newInstance() {
        return new WorkArtCategoryFragment();
    }

    public void loadData() {
        // map runs convertResponse before the observer, so dispose only ever sees the flattened
        // list type.
        Api.getApi1().getSmartClassification(UserUtils.getKey(), companyId)
                .map(this::convertResponse)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<WorkArtCategoryEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<WorkArtCategoryEntity>> response) {
                        super.dispose(code, response);

                        if (code < 1) {
                            return;
                        }
                        if (response == null) {
                            return;
                        }
                        // A null list, for example when the code was not "1", is skipped. The list
                        // then stays as onLoadData left it, which is empty.
                        if (response.getData() != null) {
                            adapter.setList(response.getData());
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    public void initData() {
        adapter = new WorkArtCategoryAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    // Reads the company and password arguments, clears the list and reloads it
    @Override
    protected void onLoadData() {
        // When there are no arguments, both fields are reset to null rather than keeping values
        // from an earlier load.
        if (getArguments() != null) {
            companyId = getArguments().getString("selected_company_id");
            panPass = getArguments().getString("input_work_pan_pass");
        } else {
            companyId = null;
            panPass = null;
        }
        // Clearing the list first stops the rows of a previous company from showing while the new
        // request runs.
        adapter.setList(null);
        loadData();
    }
}
