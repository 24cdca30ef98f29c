/*
 * Last step of machine selection: lists the models of one brand, filters them by the search text
 * and returns the pick as "type-brand-model". The model names come from the "xinhao_data" extra, a
 * JSON array whose elements carry a "type" string, and are parsed once in initData. models keeps
 * the full parsed list while the adapter shows either all of it or a filtered subset. A tap sends
 * the string back in the "result" extra with RESULT_OK.
 */
package com.belnoria.xiaozhuge.cnc.machinemanage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.data.adapter.MachineTypeChooseRvAdapter;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONArray;
import org.json.JSONObject;

public class CNC_DeviceTypeListActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private ExtendEditText searchEdit;
    private RecyclerView recyclerView;
    private MachineTypeChooseRvAdapter adapter;
    private String brand;
    private String type;
    /**
     * Full parsed list, filled only in initData; the search restores from it and filters against
     * it.
     */
    private List<String> models;

    @Override
    public void initData() {
        type = getIntent().getStringExtra("type");
        brand = getIntent().getStringExtra("brand");
        String xinhaoJson = getIntent().getStringExtra("xinhao_data");
        models = new ArrayList<>();
        try {
            // A missing extra becomes "", which JSONArray rejects; the catch below then leaves
            // models empty.
            if (xinhaoJson == null) {
                xinhaoJson = "";
            }
            JSONArray jsonArray = new JSONArray(xinhaoJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Each element must have a string "type"; a bad element stops parsing, but the
                // names added before it are kept.
                models.add(jsonObject.getString("type"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter starts with a copy, so changes to its data do not touch models.
        adapter = new MachineTypeChooseRvAdapter(R.layout.rv_item_device_type, new ArrayList<>(models));
        adapter.setEmptyView(ViewFactory.createNoDataTextView(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        adapter.setOnItemClickListener(this::onModelClick);
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // With no models, typing changes nothing and the empty view stays.
                if (models.size() == 0) {
                    return;
                }
                // Clearing the search restores the full list.
                if (s.length() == 0) {
                    adapter.setList(models);
                } else {
                    List<String> list = new ArrayList<>();
                    String typeString = s.toString();
                    for (int i = 0; i < models.size(); i++) {
                        String typePinPai = models.get(i);
                        // A model is kept when StringUtils.containsAny matches the search text
                        // against its name.
                        if (StringUtils.containsAny(typeString, typePinPai)) {
                            list.add(typePinPai);
                        }
                    }
                    adapter.setList(list);
                }
            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        searchEdit = findViewById(R.id.et_search);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_device_type_list;
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onModelClick(BaseQuickAdapter<?, ?> adapter, View itemView, int position) {
        Intent intent = new Intent();
        // The position indexes the adapter's current list, which may be filtered, so models must
        // not be used here.
        String model = this.adapter.getData().get(position);
        // For type "T", brand "B" and model "M" the result is "T-B-M".
        String result = type + "-" + brand + "-" + model;
        intent.putExtra("result", result);
        setResult(RESULT_OK, intent);
        closeAct();
    }
}
