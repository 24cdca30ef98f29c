/*
 * Shows the parameter list for one machine of a work station and lets the user switch machines
 * through a dropdown popup. initData reads the station id, the selected machine id and the task
 * number from the intent. It then starts two requests: one loads the station's machines into the
 * popup, the other loads the selected machine's parameters into the list. Picking another machine
 * in the popup replaces relativeId and reloads the parameters for the same task.
 */
package com.belnoria.xiaozhuge.assembly.task;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.views.DropItemView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.task.adapter.ASSY_ParamsListAdapter;
import com.belnoria.xiaozhuge.assembly.task.model.ASSY_ParamItemEntity;
import com.belnoria.xiaozhuge.assembly.task.model.ASSY_WorkCenterMacListEntity;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 任务参数-设备参数详情
 */
public class ASSY_ParamsDetailActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private ASSY_ParamsListAdapter paramsAdapter;

    private DropItemView macDropView;

    private View maskView;

    private DropdownItemPop<DropdownItem> macPop;

    /**
     * Station id passed to getWorkMachineList to list the station's machines.
     */
    private String macId;
    /**
     * Id of the machine whose parameters are shown; it is replaced when a machine is picked from
     * the popup.
     */
    private String relativeId;
    private String taskNo;

    @Override
    public int getLayoutId() {
        return R.layout.assembly_activity_params_detail;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        macDropView = findViewById(R.id.div_mac);
        recyclerView = findViewById(R.id.rv);

        maskView = findViewById(R.id.view_mask);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        macDropView.setOnDropStatusChangeListener(this::onMacDropStatusChange);
        // macPop is only created in initData, so these registrations depend on initData having run
        // before initEvent.
        macPop.setOnItemSelectedListener(this::onMacSelected);
        macPop.setOnDismissListener(this::onMacPopDismiss);
    }

    @Override
    public void initData() {

        macId = getIntent().getStringExtra("macId");
        relativeId = getIntent().getStringExtra("relativeId");
        taskNo = getIntent().getStringExtra("taskNo");

       // Created with an empty list; loadMachines fills it once the machine list arrives.
       macPop = new DropdownItemPop<>(activity, true, new ArrayList<>());

        // Starts empty; loadParams supplies the rows.
        paramsAdapter = new ASSY_ParamsListAdapter(null);
        recyclerView.setAdapter(paramsAdapter);

        loadMachines();
        loadParams();
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onMacDropStatusChange(DropItemView dropItemView, boolean isDrop) {
        if (isDrop) {
            // Only the expanding state opens the popup. Collapsing is handled by onMacPopDismiss,
            // which also hides the mask.
            macPop.show(dropItemView, 0, ScreenUtils2.scaledSize(1));
            maskView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The title changes at once, before the new parameters arrive.
     */
    private void onMacSelected(DropdownItem item) {
        relativeId = item.getId();
        macDropView.getTvTitle().setText(item.getName());
        loadParams();
    }

    private void onMacPopDismiss() {
        // Hides the mask and collapses the drop view, so its state matches the closed popup
        // however the popup was dismissed.
        maskView.setVisibility(View.GONE);
        macDropView.collapse();
    }

    private void loadParams() {
        Api.getAssembleApi()
                .getMachineAssyData(relativeId, taskNo) // 获取当前设备的参数
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ASSY_ParamItemEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable List<ASSY_ParamItemEntity> entities) {
                        super.dispose(code, entities);
                        // Codes below 1 count as failure and keep the current rows; a successful
                        // null list is still passed on to setList.
                        if (code < 1) {
                            return;
                        }
                        paramsAdapter.setList(entities);
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }


    private void loadMachines() {
        Api.getAssembleApi()
                .getWorkMachineList(macId) // 获取当前工位下设备列表
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ASSY_WorkCenterMacListEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable List<ASSY_WorkCenterMacListEntity> entities) {
                        super.dispose(code, entities);

                        // On failure or a null list the popup keeps its previous items.
                        if (code < 1 || entities == null) {
                            return;
                        }
                        List<DropdownItem> ds = new ArrayList<>();
                        for (ASSY_WorkCenterMacListEntity entity : entities) {
                            DropdownItem item = new DropdownItem();
                            item.setName(entity.getMachineName());
                            item.setId(entity.getMachineId());
                            ds.add(item);
                            // Sets the dropdown title to the machine matching the initially
                            // selected id, so the header names the machine whose parameters are
                            // loading.
                            if (StringUtils.equalsWithEmptyResult(entity.getMachineId(), relativeId, false)) {
                                macDropView.getTvTitle().setText(entity.getMachineName());
                            }
                        }
                        // Replaces the whole item list, keeping the server's order.
                        macPop.resetPop(ds);
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }
}
