/*
 * Middle step of machine selection: shows the brands of one device type and opens
 * CNC_DeviceTypeListActivity for the chosen brand. The "brandData" extra is a JSON object whose
 * keys are brand names and whose values are arrays of models. The array for the tapped brand is
 * passed on as "xinhao_data". When that screen returns RESULT_OK, its intent is handed back
 * unchanged to this screen's caller.
 */
package com.belnoria.xiaozhuge.cnc.machinemanage;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CNC_MachinePinPaiActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private MachineTypeChooseRvAdapter adapter;
    private String machineType;
    /**
     * Stays null when the extra is missing or cannot be parsed, which leaves the brand list empty.
     */
    private JSONObject brandJson;

    @Override
    public void initData() {
        machineType = getIntent().getStringExtra("type");

        String brandData = getIntent().getStringExtra("brandData");

        try {
            brandJson = new JSONObject(brandData);
        } catch (JSONException | NullPointerException e) {
            LogUtils.logExceptionDefault(e);
        }

        List<String> pinPaiList = new ArrayList<>();
        if (brandJson != null) {
            // The brand names appear in the order the JSONObject iterates its keys.
            Iterator<String> iterator = brandJson.keys();
            while (iterator.hasNext()) {
                pinPaiList.add(iterator.next());
            }
        }

        adapter = new MachineTypeChooseRvAdapter(R.layout.rv_item_machine_type_choose, pinPaiList);
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        adapter.setOnItemClickListener(this::onBrandClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 1 matches onBrandClick, and the model screen's intent, carrying
                // "result", is forwarded up so the whole chain closes together.
                case 1:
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
        return R.layout.gf_activity_machine_pingpai;
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onBrandClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
        Intent intent = new Intent(this, CNC_DeviceTypeListActivity.class);
        String pinPai = adapter.getData().get(position);
        String xinhaoJson = "";
        try {
            // If the brand's value is not an array, xinhaoJson stays "", and the next screen shows
            // an empty list.
            JSONArray array = brandJson.getJSONArray(pinPai);
            xinhaoJson = array.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("type", machineType);
        intent.putExtra("brand", pinPai);
        intent.putExtra("xinhao_data", xinhaoJson);
        // Request code 1 must match the case handled in onActivityResult.
        startActWithIntentForResult(intent, 1);
    }
}
