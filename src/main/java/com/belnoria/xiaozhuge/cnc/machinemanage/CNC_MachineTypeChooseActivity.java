/*
 * First step of machine selection: loads device types from Api.getCncApi().getDeviceType() and
 * lists their keys. The response is a JSON object keyed by type, and each value is itself an
 * object keyed by brand. Tapping a type hands that inner object as "brandData" to
 * CNC_MachinePinPaiActivity. A RESULT_OK coming back through that chain is forwarded, so the
 * caller finally receives the "result" string built by CNC_DeviceTypeListActivity.
 */
package com.belnoria.xiaozhuge.cnc.machinemanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.adapter.MachineTypeChooseRvAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.util.ArrayList;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class CNC_MachineTypeChooseActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private MachineTypeChooseRvAdapter adapter;
    /**
     * The whole response is kept so a tap can look up its type's brand object; it stays null until
     * a request succeeds.
     */
    private JsonObject brandData;

    @Override
    public void initData() {
        // The adapter starts without data, so the empty view shows until the response arrives.
        adapter = new MachineTypeChooseRvAdapter(R.layout.rv_item_machine_type_choose, null);

        adapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);

        loadDeviceTypes();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        adapter.setOnItemClickListener(this::onBrandItemClick);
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
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Request code 1 matches onBrandItemClick, and the chain's result intent is
                    // passed through unchanged.
                    setResult(RESULT_OK, data);
                    closeAct();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_machine_type_choose;
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onBrandItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        Intent intent = new Intent(this, CNC_MachinePinPaiActivity.class);
        String type = this.adapter.getData().get(position);
        String brandJson = null;
        try {
            // If the type's value is missing or is not an object, the exception is caught and
            // brandJson stays null, which the brand screen turns into an empty list.
            JsonObject jsonObject = brandData.getAsJsonObject(type);
            brandJson = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("type", type);
        intent.putExtra("brandData", brandJson);
        startActWithIntentForResult(intent, 1);
    }

    private void loadDeviceTypes() {
        Api.getCncApi()
                .getDeviceType()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<JsonObject>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int resultType, @Nullable JsonObject data) {
                        // A failed request leaves brandData and the list as they were.
                        if (resultType < 1) {
                            return;
                        }
                        // This is stored before the null check, so a successful response with no
                        // data clears the previous brandData.
                        brandData = data;

                        if (data == null || data.keySet() == null) {
                            return;
                        }
                        // The key set is copied into a list, because the adapter needs a List, and
                        // the keys keep the response's order.
                        adapter.setList(new ArrayList<>(brandData.keySet()));
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }
}
