/*
 * First step of the type, brand and model picker: fetches the device catalogue from the server and
 * lists its top-level keys as device types. The catalogue is an object keyed by type, each value
 * keyed by brand, each brand holding a models array. onItemClicked serialises the chosen type's
 * brand object into the "brandData" extra for GF_MachinePinPaiActivity. A RESULT_OK for request 1
 * is forwarded unchanged to this screen's caller, so the "type-brand-model" string set by the last
 * screen travels back through both screens.
 */
package com.belnoria.xiaozhuge.module.machinemanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.adapter.MachineTypeChooseRvAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.util.ArrayList;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class GF_MachineTypeChooseActivity extends BaseOrientationActivity {
    private RecyclerView recyclerView;
    private TitleBar titleBar;
    private MachineTypeChooseRvAdapter adapter;
    /**
     * Whole catalogue from the last accepted response; null until it arrives, and read again on
     * every row tap.
     */
    private JsonObject deviceTypeData;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_machine_type_choose;
    }

    @Override
    public void initData() {
        // Starts with no rows; requestDeviceTypes fills the list once the server answers.
        adapter = new MachineTypeChooseRvAdapter(R.layout.rv_item_machine_type_choose, null);
        adapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);

        requestDeviceTypes();
    }

    private void requestDeviceTypes() {
        String version = UserUtils.getKey();
        // The value from UserUtils.getKey is sent as the version argument. The request runs on an
        // IO thread and its result arrives on the main thread, with a please-wait loading view
        // shown meanwhile.
        Api.getApi1().getDeviceType(version)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new ResponseObserver<JsonObject>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable JsonObject data) {
                        // Codes below 1 count as failures and leave both the list and the stored
                        // catalogue untouched.
                        if (code < 1) {
                            return;
                        }
                        // Stored before the null check, so a null payload also clears any earlier
                        // catalogue.
                        deviceTypeData = data;
                        if (data == null || data.keySet() == null) {
                            return;
                        }
                        adapter.setList(new ArrayList<>(deviceTypeData.keySet()));
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClicked);
        adapter.setOnItemClickListener(this::onItemClicked);
    }

    private void onBackClicked(View view) {
        closeAct();
    }

    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, GF_MachinePinPaiActivity.class);
        String type = this.adapter.getData().get(position);

        String brandData = null;
        try {
            // Any failure here, such as no data yet or a type whose value is not an object, is
            // caught and leaves brandData null, which the brand screen shows as an empty list.
            JsonObject jsonObject = deviceTypeData.getAsJsonObject(type);
            brandData = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        intent.putExtra("type", type);
        intent.putExtra("brandData", brandData);
        startActWithIntentForResult(intent, 1);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.rv);
        titleBar = findViewById(R.id.title_bar);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            setResult(Activity.RESULT_OK, data);
            closeAct();
        }
    }
}
