/*
 * Lets the user pick devices that are not in a group and hands the picked ones back to the screen
 * that opened it. initView must run before initData, because initData attaches the adapter to the
 * RecyclerView. initData must run before initEvent, because initEvent adds listeners to that
 * adapter. initData reads the group, device type and already-chosen ids from the intent, then
 * starts loadMachines. The loaded list is kept in entities: the search box filters what the
 * adapter shows, row taps flip each entity's chosen flag, and confirming returns the chosen
 * entities from entities with RESULT_OK.
 */
package com.belnoria.xiaozhuge.module.machinemanage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.machinemanage.adapter.ChosenNoGroupDeviceAdapter;
import com.belnoria.xiaozhuge.module.machinemanage.model.ListMachineOutOfGroupEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import com.belnoria.xiaozhuge.common.utils.StringUtils;

public class GF_ChooseNoGroupDeviceActivity extends BaseOrientationActivity {

    /**
     * Full list from the last successful load, or null before a response arrives or after a failed
     * one; search filtering and the returned selection both start from it, not from the adapter's
     * shown rows.
     */
    private List<ListMachineOutOfGroupEntity> entities;
    private TitleBar titleBar;
    private TextView searchText;
    private AppCompatImageView searchIcon;
    private GExtendEditText searchEdit;
    private RelativeLayout searchLayout;
    private RecyclerView recyclerView;
    private ChosenNoGroupDeviceAdapter adapter;
    private String groupId;
    /**
     * Comma-separated ids the caller already picked; null when the caller sent no such extra.
     */
    private String chosenData;
    private String deviceTypeId;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_choose_no_group_device;
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Reads the entity from the adapter's current data, which may be a search-filtered list, flips
     * its chosen flag and redraws only that row; a negative position is ignored.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (position < 0) {
            return;
        }

        List<ListMachineOutOfGroupEntity> list = this.adapter.getData();

        list.get(position).setChosen(!list.get(position).isChosen());

        this.adapter.notifyItemChanged(position);
    }

    private void onConfirmClick(View view) {
        returnChosen();
    }

    /**
     * Walks entities rather than the visible rows, so a search filter does not limit what is
     * collected; with nothing loaded the result is an empty list, and RESULT_OK is still returned.
     */
    private void returnChosen() {
        ArrayList<ListMachineOutOfGroupEntity> chosenList = new ArrayList<>();


        if (entities != null) {
            for (ListMachineOutOfGroupEntity entity : entities) {
                if (entity.isChosen()) {
                    chosenList.add(entity);
                }
            }
        }

        Intent intent = new Intent();
        intent.putExtra("return_data", chosenList);
        setResult(RESULT_OK, intent);
        closeAct();
    }

    /**
     * Fetches the devices outside the given group for the device type; the response decides both
     * the stored list and what the adapter shows.
     */
    private void loadMachines() {

        Api.getApi1().listMachineOutOfGroup(UserUtils.getKey(), deviceTypeId, groupId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ListMachineOutOfGroupEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int resultCode, @Nullable List<ListMachineOutOfGroupEntity> result) {
                        super.dispose(resultCode, result);
                        // A failed or empty response clears the stored list and the screen, so a
                        // later confirm returns nothing.
                        if (resultCode < 1 || result == null) {
                            entities = null;
                            adapter.setList(null);
                            return;
                        }


                        // Pre-marks devices the caller already holds: with chosenData "12,15",
                        // each entity whose id matches 12 or 15 starts as chosen.
                        if (!StringUtils.isEmpty(chosenData)) {
                            String[] macIds = chosenData.split(",");

                            for (String macId : macIds) {
                                for (ListMachineOutOfGroupEntity entity : result) {

                                    if (StringUtils.equalsWithEmptyResult(entity.getId(), macId, false)) {
                                        entity.setChosen(true);
                                    }

                                }
                            }

                        }

                        entities = result;

                        // Applies any text typed while the request was pending, so the shown list
                        // matches the search box.
                        String key = searchEdit.getText().toString().trim();

                        if (StringUtils.isEmpty(key)) {
                            adapter.updateList(entities);
                        } else {
                            adapter.filter(entities, key);
                        }


                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    @Override
    public void initData() {
        groupId = getIntent().getStringExtra("group_id");
        chosenData = getIntent().getStringExtra("chosen_data");
        deviceTypeId = getIntent().getStringExtra("device_type_id");

        // Must exist before loadMachines runs and before initEvent adds listeners to it.
        adapter = new ChosenNoGroupDeviceAdapter(true);
        recyclerView.setAdapter(adapter);

        loadMachines();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(v -> onBackClick(v));

        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));

        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The length check uses the untrimmed text, so whitespace-only input calls filter
                // with an empty key. entities is still null here if nothing has loaded yet.
                if (s.length() > 0) {
                    adapter.filter(entities, s.toString().trim());
                } else {
                    adapter.updateList(entities);
                }
            }
        });

        titleBar.getLlRight().setOnClickListener(v -> onConfirmClick(v));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        searchText = findViewById(R.id.tv_search);
        searchIcon = findViewById(R.id.iv_search);
        searchEdit = findViewById(R.id.et_search);
        searchLayout = findViewById(R.id.rl_search);
        recyclerView = findViewById(R.id.rv);
    }

}
