/*
 * Lists the models of one brand and returns the picked one to the caller. initData parses the JSON
 * array in the "xinhao_data" extra into deviceTypes, taking each object's "type" field, and shows
 * a copy of that list. initEvent then filters the shown rows as the search text changes. A row tap
 * answers RESULT_OK with "result" set to type, brand and model joined by hyphens, then closes.
 */
package com.belnoria.xiaozhuge.module.machinemanage;

import android.app.Activity;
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
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.adapter.MachineTypeChooseRvAdapter;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONArray;
import org.json.JSONObject;

public class GF_DeviceTypeListActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private ExtendEditText searchEditText;
    private RecyclerView recyclerView;
    private MachineTypeChooseRvAdapter adapter;
    /**
     * Full parsed model list, kept apart from the adapter's list so that clearing the search can
     * bring back every entry after filtering.
     */
    private List<String> deviceTypes;
    private String brand;
    private String type;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_device_type_list;
    }

    @Override
    public void initData() {
        type = getIntent().getStringExtra("type");
        brand = getIntent().getStringExtra("brand");
        String xinhaoData = getIntent().getStringExtra("xinhao_data");
        deviceTypes = new ArrayList<>();

        try {
            // A missing extra becomes an empty string, which the JSON parser rejects; the
            // exception is caught below and the list stays empty, so only the empty view shows. An
            // object without "type" also throws, which drops that entry and every one after it.
            JSONArray jsonArray = new JSONArray(xinhaoData == null ? "" : xinhaoData);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                deviceTypes.add(jsonObject.getString("type"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Needs recyclerView already found by initView.
        adapter = new MachineTypeChooseRvAdapter(R.layout.rv_item_device_type, new ArrayList<>(deviceTypes));
        adapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClicked);
        adapter.setOnItemClickListener(this::onItemClicked);
        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // With nothing parsed there is nothing to filter, so edits leave the list as it
                // is.
                if (deviceTypes.size() == 0) {
                    return;
                }
                if (s.length() == 0) {
                    //恢复数据
                    adapter.setList(deviceTypes);
                } else {
                    List<String> searchData = new ArrayList<>();
                    String keyWord = s.toString();
                    for (int i = 0; i < deviceTypes.size(); i++) {
                        String shanghuName = deviceTypes.get(i);
                        // Keeps, in their original order, the models for which
                        // StringUtils.containsAny(keyWord, model) holds.
                        if (StringUtils.containsAny(keyWord, shanghuName)) {
                            searchData.add(shanghuName);
                        }
                    }
                    adapter.setList(searchData);
                }
            }
        });
    }

    private void onBackClicked(View view) {
        closeAct();
    }

    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent();
        // Reads from this.adapter's current list, so position indexes the filtered rows while a
        // search is active. For type "A", brand "B" and model "C" the result is "A-B-C".
        intent.putExtra("result", type + "-" + brand + "-" + this.adapter.getData().get(position));
        setResult(Activity.RESULT_OK, intent);
        closeAct();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        searchEditText = findViewById(R.id.et_search);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
}
