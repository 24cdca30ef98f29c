/*
 * Second step of the type, brand and model picker: lists the brands for one device type and hands
 * the chosen brand's models to GF_DeviceTypeListActivity. initData reads the "brandData" JSON
 * object, and its keys become the rows. A tap passes that key's array as "xinhao_data" along with
 * "type" and "brand". When the model screen answers RESULT_OK for request 1, onActivityResult
 * forwards its intent unchanged and closes, so the combined result reaches this screen's caller.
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
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.adapter.MachineTypeChooseRvAdapter;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONException;
import org.json.JSONObject;

public class GF_MachinePinPaiActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private MachineTypeChooseRvAdapter adapter;
    /**
     * Parsed from the "brandData" extra; stays null when that extra is missing or malformed, and
     * onItemClicked later reads brand arrays from it.
     */
    private JSONObject brandData;
    private String type;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_machine_pingpai;
    }

    @Override
    public void initData() {
        type = getIntent().getStringExtra("type");
        String brandDataStr = getIntent().getStringExtra("brandData");

        try {
            // The catch covers both a null extra and malformed JSON; either way the list below is
            // left empty.
            brandData = new JSONObject(brandDataStr);
        } catch (JSONException | NullPointerException e) {
            LogUtils.logExceptionDefault(e);
        }

        List<String> data = new ArrayList<>();
        if (brandData != null) {
            Iterator<String> keys = brandData.keys();
            while (keys.hasNext()) {
                data.add(keys.next());
            }
        }

        adapter = new MachineTypeChooseRvAdapter(R.layout.rv_item_machine_type_choose, data);
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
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
        Intent intent = new Intent(this, GF_DeviceTypeListActivity.class);

        String brand = this.adapter.getData().get(position);

        String xinhaoData = "";
        try {
            // If the brand key does not hold an array, the exception is caught and xinhaoData
            // stays "", which leaves the model screen's list empty.
            xinhaoData = brandData.getJSONArray(brand).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        intent.putExtra("type", type);
        intent.putExtra("brand", brand);
        intent.putExtra("xinhao_data", xinhaoData);
        startActWithIntentForResult(intent, 1);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the model screen; a cancel or any other result leaves this screen
        // open.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            setResult(Activity.RESULT_OK, data);
            closeAct();
        }
    }
}
