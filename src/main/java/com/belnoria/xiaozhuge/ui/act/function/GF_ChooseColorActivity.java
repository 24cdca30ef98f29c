/*
 * An Android screen where the user picks one or more colors from a server dropdown list and can
 * add custom colors of their own. Custom colors are the items with a null id. getLayoutId reads
 * the caller's preselection from the intent. loadDropdownOptions puts the custom items in front of
 * the server items, marks which ones are chosen, and stores the full result in colorItems. The
 * search box narrows only what the adapter shows. Confirming returns the chosen ids, names and
 * items with RESULT_OK. Leaving through the title bar or the back key returns only customData,
 * with RESULT_CANCELED.
 */
package com.belnoria.xiaozhuge.ui.act.function;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.base.widget.dialog.SimpleEditDialogClickListener;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.adapter.ColorAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;

public class GF_ChooseColorActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ColorAdapter colorAdapter;
    private String colorId;
    private String colorName;
    private ArrayList<DropdownItem> chosenData;
    private ArrayList<DropdownItem> customData;
    private final List<DropdownItem> colorItems = new ArrayList<>();
    private ExtendEditText searchEditText;
    private LinearLayout emptyLayout;
    private Button okButton;

    @Override
    public int getLayoutId() {
        // colorId and colorName may hold comma-separated lists. loadDropdownOptions splits them on
        // commas when chosenData gives no selection.
        colorId = getIntent().getStringExtra("colorId");
        colorName = getIntent().getStringExtra("colorName");
        chosenData = (ArrayList<DropdownItem>) getIntent().getSerializableExtra("chosenData");
        if (chosenData != null) {
            // chosenData is reversed in place. Matching in loadDropdownOptions marks each entry on
            // its own, so this order does not change which items end up chosen.
            Collections.reverse(chosenData);
        }
        customData = (ArrayList<DropdownItem>) getIntent().getSerializableExtra("customData");
        // Defaulting to an empty list means the caller always gets a customData extra back, even
        // when none was passed in.
        if (customData == null) {
            customData = new ArrayList<>();
        }
        return R.layout.gf_activity_choose_color;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        okButton = findViewById(R.id.btn_ok);

        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchEditText = findViewById(R.id.et_search);
        emptyLayout = findViewById(R.id.ll_empty);
    }

    @Override
    public void initData() {
        // The adapter starts with no data. It is filled by setList once loadDropdownOptions gets a
        // response.
        colorAdapter = new ColorAdapter(null);
        colorAdapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(colorAdapter);
        // On first load this passes true, which selects request strategy 2. Pull-to-refresh passes
        // false, which selects strategy 0.
        loadDropdownOptions(true);
    }

    @Override
    public void initEvent() {
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView imageView, MarkView markView, TextView textView) {
                // Even on cancel, customData is returned, so the caller keeps any colors added or
                // deleted here.
                Intent intent = new Intent();
                // 自定义的不为null则返回
                if (customData != null) {
                    intent.putExtra("customData", customData);
                }
                setResult(Activity.RESULT_CANCELED, intent);
                closeAct();
            }

            @Override
            public void onTitleClick(TextView textView) {

            }

            @Override
            public void onRightClick(ImageView imageView, MarkView markView, TextView textView) {
                showAddColorDialog();
            }
        });
        colorAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            // The delete icon is hidden while a search is active, so the adapter data is the full
            // list here. That is why colorItems can be rebuilt straight from it.
            if (view1.getId() == R.id.iv_delete) {
                colorAdapter.removeAt(position);
                colorItems.clear();
                colorItems.addAll(colorAdapter.getData());

                updateCustomItems();
            }
        });
        colorAdapter.setOnItemClickListener((adapter, view1, position) -> {
            // 点击切换选中状态
            DropdownItem data = colorAdapter.getData().get(position);
            // Filtered lists hold the same item objects as colorItems. A toggle made during a
            // search therefore survives when the search is cleared.
            data.setChosen(!data.isChosen());
            colorAdapter.notifyItemChanged(position);
        });
        okButton.setOnClickListener(v -> {
            Intent intent = new Intent();

            // Chosen items come from colorItems, not from the adapter. Selections hidden by the
            // current search are still returned. If the array is null, both colorId and colorName
            // are returned as null.
            String[] colorIdsAndNames = colorAdapter.getChosenIdsAndNames(colorItems);
            chosenData = colorAdapter.getChosenItems(colorItems);

            intent.putExtra("colorId", colorIdsAndNames == null ? null : colorIdsAndNames[0]);
            intent.putExtra("colorName", colorIdsAndNames == null ? null : colorIdsAndNames[1]);
            intent.putExtra("chosenData", chosenData);
            if (customData != null) {
                intent.putExtra("customData", customData);
            }
            setResult(Activity.RESULT_OK, intent);
            closeAct();
        });
        refreshLayout.setOnRefreshListener(refreshLayout1 -> onRefresh());

        searchEditText.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                // While searching, refresh is disabled and delete buttons are hidden. This keeps
                // the full list in colorItems from being replaced or edited while the adapter
                // shows only a subset.
                if (editable.length() > 0) {
                    filterItems(editable.toString().trim());
                    refreshLayout.setEnabled(false);
                    colorAdapter.setDeleteHidden(true);
                } else {
                    filterItems("");
                    refreshLayout.setEnabled(true);
                    colorAdapter.setDeleteHidden(false);
                }
            }
        });
    }

    private void onRefresh() {
        loadDropdownOptions(false);
    }

    private void loadDropdownOptions(boolean cache) {
        // Requests dropdown options of type "12". The result is cached under a key built from the
        // method name and that type.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "12"))
                .generateCacheKey("getNormalDropdownOption", "12")
                .requestStrategy(cache ? 2 : 0)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int level, @Nullable List<DropdownItem> extend) {
                        // Responses with a level below 1 are ignored and leave the current list
                        // unchanged.
                        if (level < 1) {
                            return;
                        }

                        // An empty result shows a toast but does not stop here, so custom items
                        // are still listed.
                        if (extend == null || extend.size() == 0) {
                            ToastUtils.showNormalToast(GF_ChooseColorActivity.this.getString(R.string.no_data));
                        }

                        if (extend == null) {
                            extend = new ArrayList<>();
                        }

                        if (customData != null) {
                            // Custom items go to the front of the list, the same place
                            // addCustomColor inserts new ones.
                            extend.addAll(0, customData);
                        }
                        // On a refresh, the selection currently shown replaces chosenData. Toggles
                        // made since the screen opened therefore carry over to the new list.
                        if (colorItems.size() > 0) {
                            chosenData = colorAdapter.getChosenItems(colorItems);
                        }
                        //请求网络后如果发现有之前选中的，还是要继续选中
                        if (!CollectionUtils.isEmpty(chosenData)) {
                            for (DropdownItem chosenItem : chosenData) {
                                for (DropdownItem item : extend) {
                                    // Ids are compared with StringUtils.equalsWithEmptyResult.
                                    // Only when both ids are null are the names compared.
                                    if (StringUtils.equalsWithEmptyResult(item.getId(), chosenItem.getId(), false)
                                            || (
                                            //id都是null时，只能靠name比较
                                            item.getName().equals(chosenItem.getName())
                                                    && item.getId() == null
                                                    && chosenItem.getId() == null)) {
                                        item.setChosen(true);
                                        // Only the first matching item is marked for each chosen
                                        // entry.
                                        break;
                                    }
                                }
                            }
                        } else if (colorItems.isEmpty() && !TextUtils.isEmpty(colorName) && TextUtils.isEmpty(colorId)) {
                            //2.ID为空，按名称选中
                            String[] names = colorName.split(",");
                            //选中
                            for (String name : names) {
                                for (DropdownItem item : extend) {
                                    if (item.getId() == null && item.getName().equals(name)) {
                                        item.setChosen(true);
                                        break;
                                    }
                                }
                            }
                        } else if (colorItems.isEmpty() && !TextUtils.isEmpty(colorId)) {
                            //3. 有ID，按ID选中，而且优先级大于name
                            //选中
                            String[] ids = colorId.split(",");
                            for (String id : ids) {
                                for (DropdownItem item : extend) {
                                    //按ID筛选
                                    if (StringUtils.equalsWithEmptyResult(item.getId(), id, false)) {
                                        item.setChosen(true);
                                        break;
                                    }
                                }
                            }
                        }
                        // colorItems keeps the full merged list that search and confirm work from.
                        // The adapter then shows that same list.
                        colorItems.clear();
                        colorItems.addAll(extend);
                        colorAdapter.setList(extend);
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * 过滤颜色列表
     *
     * @param word 搜索词
     */
    private void filterItems(String word) {
        // An empty search word restores the full colorItems list and hides the empty-result
        // layout.
        if (!TextUtils.isEmpty(word)) {
            List<DropdownItem> dropdownItems = new ArrayList<>();
            for (DropdownItem colorItem : colorItems) {
                // Each item's name is checked with StringUtils.containsAny against the search
                // word.
                if (StringUtils.containsAny(word, colorItem.getName())) {
                    dropdownItems.add(colorItem);
                }
            }
            if (dropdownItems.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
            // The filtered list holds the same objects as colorItems, so chosen flags stay shared
            // between the two.
            colorAdapter.setList(dropdownItems);
        } else {
            emptyLayout.setVisibility(View.GONE);
            colorAdapter.setList(colorItems);
        }
    }

    private void showAddColorDialog() {
        DialogUtils.showOneLineEditDialog(this, getString(R.string.add_color_text), getString(R.string.please_input),
                new SimpleEditDialogClickListener() {
                    @Override
                    public void onRightClick(String s) {
                        addCustomColor(s);
                    }
                });
    }

    private void addCustomColor(String name) {
        // An empty name is rejected with a toast, and nothing is added.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showNormalToast(getString(R.string.color_name_is_not_null));
            return;
        }
        // Clearing the search fires the text watcher, which resets the adapter to the full list.
        // The new item is then inserted into the complete data, not into a filtered subset.
        if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
            searchEditText.setText("");
        }
        DropdownItem item = new DropdownItem(name, null, true);
        List<DropdownItem> dataItems = colorAdapter.getData();
        // The new item is inserted at the top, matching where loadDropdownOptions places custom
        // items.
        dataItems.add(0, item);

        // colorItems is rebuilt from the adapter so that search and confirm include the new item.
        colorItems.clear();
        colorItems.addAll(dataItems);

        colorAdapter.setList(dataItems);

        updateCustomItems();
    }

    /**
     * 遍历所有颜色项，筛选出自定义的（id为null）。
     */
    private void updateCustomItems() {
        // customData is replaced by a new list of every null-id item in the adapter data. It is
        // called after each add or delete, and both happen while the adapter holds the full list.
        ArrayList<DropdownItem> items = new ArrayList<>();
        for (DropdownItem item : colorAdapter.getData()) {
            if (item.getId() == null) {
                items.add(item);
            }
        }
        customData = items;
    }

    @Override
    public void onBackPressed() {
        // The back key mirrors the title bar's left button: it cancels but still returns
        // customData.
        Intent intent = new Intent();
        if (customData != null) {
            intent.putExtra("customData", customData);
        }
        setResult(Activity.RESULT_CANCELED, intent);
        super.onBackPressed();
    }
}
