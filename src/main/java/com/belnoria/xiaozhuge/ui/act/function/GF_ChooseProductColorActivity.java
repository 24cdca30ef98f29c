/*
 * Lets the user pick a color for a product from two lists: colors tied to the product, with
 * hand-added custom colors merged at the front, and a collapsible list of other colors. initView
 * binds the views, initData reads "customData" and "productId" from the intent, attaches empty
 * adapters and calls loadColors, and initEvent wires clicks, pull-to-refresh and search.
 * allProductColors and allOtherColors keep the unfiltered lists that search filters against, while
 * customData tracks the hand-added entries. Every exit path shown here puts customData in the
 * result intent; picking a color also returns its id and name with RESULT_OK.
 */
package com.belnoria.xiaozhuge.ui.act.function;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.dialog.SimpleEditDialogClickListener;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.adapter.OtherColorAdapter;
import com.belnoria.xiaozhuge.data.adapter.ProductColorAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.ProductColorResult;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import rx.RxSchedulers;

/**
 * 选择产品颜色
 */
public class GF_ChooseProductColorActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView productRecyclerView;
    private RecyclerView otherRecyclerView;
    private LinearLayout noDataLayout;
    private LinearLayout emptyLayout;
    private LinearLayout expandLayout;
    private AppCompatImageView expandIcon;
    private ExtendEditText searchEditText;

    /**
     * Hand-added colors only (isByHand true), in display order. It is rebuilt by refreshCustomData
     * after each add or delete, and loadColors prepends it to the server's product colors.
     */
    private ArrayList<ProductColorResult.ProductColorsBean> customData;

    private ProductColorAdapter productAdapter;
    private OtherColorAdapter otherAdapter;
    private String productId;
    /**
     * Unfiltered copies of what the two adapters show; filterColors reads only these. They must be
     * updated after each add or delete, or clearing the search would bring back stale rows.
     */
    private final List<ProductColorResult.ProductColorsBean> allProductColors = new ArrayList<>();
    private final List<ProductColorResult.ProductColorsBean> allOtherColors = new ArrayList<>();

    @Override
    public void initData() {
        customData = getIntent().getParcelableArrayListExtra("customData");
        // A missing extra becomes an empty list, so the later prepend in loadColors has nothing to
        // add and the no-data check treats it as empty.
        if (customData == null) {
            customData = new ArrayList<>();
        }
        productId = getIntent().getStringExtra("productId");

        // Both adapters start with no data; rows arrive when loadColors succeeds.
        productAdapter = new ProductColorAdapter(null);
        productRecyclerView.setAdapter(productAdapter);

        otherAdapter = new OtherColorAdapter(null);
        otherRecyclerView.setAdapter(otherAdapter);

        loadColors();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onLeftClick);
        titleBar.getLlRight().setOnClickListener(this::onRightClick);
        expandLayout.setOnClickListener(this::onExpandClick);

        // Child clicks on the product list matter only for the delete icon (see
        // onCustomChildClick); a tap on the row itself selects the color.
        productAdapter.setOnItemChildClickListener((adapter, view, position) -> onCustomChildClick(adapter, view, position));
        productAdapter.setOnItemClickListener((adapter, view, position) -> onCustomItemClick(adapter, view, position));
        otherAdapter.setOnItemClickListener((adapter, view, position) -> onOtherItemClick(adapter, view, position));

        refreshLayout.setOnRefreshListener(this::onRefresh);

        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Hiding delete buttons while a keyword is present stops onCustomChildClick, which
                // rebuilds allProductColors from the adapter's current rows, from running on a
                // filtered subset. Disabling refresh stops loadColors from replacing the filtered
                // rows with the full lists. Whitespace-only text passes this length check but
                // trims to "", so filterColors shows everything while refresh and delete stay off.
                if (s.length() > 0) {
                    filterColors(s.toString().trim());
                    refreshLayout.setEnabled(false);
                    productAdapter.setDeleteHidden(true);
                } else {
                    // 退出搜索，需要显示所有数据，并且要恢复refreshLayout和productAdapter的状态
                    filterColors("");
                    refreshLayout.setEnabled(true);
                    productAdapter.setDeleteHidden(false);
                }
            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh);
        productRecyclerView = findViewById(R.id.rv_product);
        otherRecyclerView = findViewById(R.id.rv_other);
        noDataLayout = findViewById(R.id.ll_no_data);
        expandLayout = findViewById(R.id.ll_expand);
        expandIcon = findViewById(R.id.iv_expand);
        // The color lists are not paged, so only pull-to-refresh is enabled.
        refreshLayout.setEnableLoadMore(false);
        productRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        otherRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchEditText = findViewById(R.id.et_search);
        emptyLayout = findViewById(R.id.ll_empty);
    }

    /**
     * Cancelling still returns customData, so colors added or deleted here reach the caller even
     * when no color is picked.
     */
    private void onLeftClick(View view) {
        Intent intent = new Intent();
        if (customData != null) {
            intent.putExtra("customData", customData);
        }
        setResult(RESULT_CANCELED, intent);
        closeAct();
    }

    private void onRightClick(View view) {
        showAddColorDialog();
    }

    private void onExpandClick(View view) {
        toggleExpand();
    }


    /**
     * After removing the row, the adapter's list becomes the new unfiltered list and customData is
     * recomputed, so a deleted hand-added color no longer appears in the result.
     */
    private void onCustomChildClick(BaseQuickAdapter adapter, View v, int position) {
        if (v.getId() == R.id.iv_delete) {
            productAdapter.removeAt(position);
            allProductColors.clear();
            allProductColors.addAll(productAdapter.getData());
            refreshCustomData();
        }
    }

    private void onCustomItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter's current rows, which may be a filtered subset, so the bean
        // is read from getData() and not from allProductColors.
        ProductColorResult.ProductColorsBean item = productAdapter.getData().get(position);
        Intent intent = new Intent();
        intent.putExtra("colorId", item.getColorId());
        intent.putExtra("colorName", item.getColorName());
        if (customData != null) {
            intent.putExtra("customData", customData);
        }
        setResult(RESULT_OK, intent);
        closeAct();
    }

    private void onOtherItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Same lookup as onCustomItemClick, but against the other-colors adapter.
        ProductColorResult.ProductColorsBean item = otherAdapter.getData().get(position);
        Intent intent = new Intent();
        intent.putExtra("colorId", item.getColorId());
        intent.putExtra("colorName", item.getColorName());
        if (customData != null) {
            intent.putExtra("customData", customData);
        }
        setResult(RESULT_OK, intent);
        closeAct();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadColors();
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_choose_product_color;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        if (customData != null) {
            intent.putExtra("customData", customData);
        }
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    private void addCustomColor(String val) {
        // Only null or "" is rejected here; a name made only of spaces is accepted.
        if (TextUtils.isEmpty(val)) {
            ToastUtils.showNormalToast(getString(R.string.color_name_is_not_null));
            return;
        }

        // Clearing the search fires the text watcher, which restores the full lists first. The new
        // color is then inserted into the complete product list, not into a filtered subset.
        if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
            searchEditText.setText("");
        }

        ProductColorResult.ProductColorsBean bean = new ProductColorResult.ProductColorsBean();
        // A null colorId together with byHand true marks the entry as custom: refreshCustomData
        // collects entries by isByHand.
        bean.setColorId(null);
        bean.setColorName(val);
        bean.setByHand(true);
        // 新添加的颜色放在自定义列表的最前面，所以需要获取所有item，再插入到自定义列表中
        List<ProductColorResult.ProductColorsBean> customList = productAdapter.getData();
        customList.add(0, bean);
        // allProductColors is refreshed before setList so a later search also finds the new color.
        allProductColors.clear();
        allProductColors.addAll(customList);
        productAdapter.setList(customList);
        refreshCustomData();
    }

    private void toggleExpand() {
        // Each tap flips the other-colors list between shown and hidden and swaps the arrow icon
        // to match.
        if (otherRecyclerView.getVisibility() == View.VISIBLE) {
            otherRecyclerView.setVisibility(View.GONE);
            expandIcon.setImageResource(R.drawable.ic_shouqi);
        } else {
            otherRecyclerView.setVisibility(View.VISIBLE);
            expandIcon.setImageResource(R.drawable.ic_xiala);
        }
    }

    private void loadColors() {
        Api.getApi1()
                .getColorTheProductAssociation(UserUtils.getKey(), productId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<ProductColorResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable ProductColorResult result) {
                        // Codes below 1 are failures; the lists and the empty view stay as they
                        // were.
                        if (code < 1) {
                            return;
                        }

                        // The no-data view appears only when the server sent no colors in either
                        // list and there are no custom colors. Example: both server lists empty
                        // but customData holds 2 entries gives no no-data view, a hidden expand
                        // row, and a product list of those 2 custom colors.
                        if ((result == null || (CollectionUtils.isEmpty(result.getProductColors()) && CollectionUtils.isEmpty(result.getOtherColors()))) && CollectionUtils.isEmpty(customData)) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            expandLayout.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                        }
                        if (result == null) return;
                        expandLayout.setVisibility(CollectionUtils.isEmpty(result.getOtherColors()) ? View.GONE : View.VISIBLE);

                        if (result.getProductColors() == null) {
                            result.setProductColors(new ArrayList<>());
                        }

                        if (customData != null) {
                            // Custom colors go in front of the server's product colors, so the
                            // newest hand-added color is the first row.
                            result.getProductColors().addAll(0, customData);
                        }
                        allProductColors.clear();
                        allProductColors.addAll(result.getProductColors());
                        allOtherColors.clear();
                        if (result.getOtherColors() != null) {
                            allOtherColors.addAll(result.getOtherColors());
                        }
                        // Both adapters get the full lists here; if a search is active, the
                        // watcher has already disabled refresh, so this does not override a
                        // filter.
                        productAdapter.setList(result.getProductColors());
                        otherAdapter.setList(result.getOtherColors());
                    }
                }.setLoadingView(refreshLayout));
    }

    private void filterColors(String searchText) {
        // An empty keyword restores both full lists and hides the empty view. Otherwise each list
        // is filtered separately, and the empty view shows only when both results are empty.
        if (!TextUtils.isEmpty(searchText)) {
            List<ProductColorResult.ProductColorsBean> filteredProductColors = new ArrayList<>();
            for (ProductColorResult.ProductColorsBean color : allProductColors) {
                if (StringUtils.containsAny(searchText, color.getColorName())) {
                    filteredProductColors.add(color);
                }
            }
            productAdapter.setList(filteredProductColors);

            List<ProductColorResult.ProductColorsBean> filteredOtherColors = new ArrayList<>();
            for (ProductColorResult.ProductColorsBean color : allOtherColors) {
                if (StringUtils.containsAny(searchText, color.getColorName())) {
                    filteredOtherColors.add(color);
                }
            }
            otherAdapter.setList(filteredOtherColors);
            if (filteredProductColors.size() == 0 && filteredOtherColors.size() == 0){
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        } else {
            emptyLayout.setVisibility(View.GONE);
            productAdapter.setList(allProductColors);
            otherAdapter.setList(allOtherColors);
        }
    }

    /**
     * Returns true only when colorId is null, colorName is non-null, and no entry in customData
     * has exactly that name (case-sensitive equals). Examples: ("5", "Red", …) gives false; (null,
     * "Red", [Red]) gives false; (null, "Red", null or empty) gives true.
     */
    public static boolean isNameAvailable(String colorId, String colorName, List<ProductColorResult.ProductColorsBean> customData) {
        if (colorId != null || colorName == null) {
            return false;
        }

        if (CollectionUtils.isEmpty(customData)) return true;

        for (ProductColorResult.ProductColorsBean bean : customData) {
            if (colorName.equals(bean.getColorName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 显示添加颜色对话框
     */
    private void showAddColorDialog() {
        // The dialog's right button passes the typed text to addCustomColor, which does the
        // validation.
        DialogUtils.showOneLineEditDialog(this, getString(R.string.add_color_text)
                , getString(R.string.please_input), new SimpleEditDialogClickListener() {
            @Override
            public void onRightClick(String text) {
                addCustomColor(text);
            }
        });
    }

    private void refreshCustomData() {
        // Keeps only isByHand rows from the adapter's current list, in display order, and replaces
        // customData with a new list rather than mutating the old one.
        List<ProductColorResult.ProductColorsBean> list = new ArrayList<>();
        List<ProductColorResult.ProductColorsBean> totalList = productAdapter.getData();
        for (ProductColorResult.ProductColorsBean bean : totalList) {
            if (bean.isByHand()) {
                list.add(bean);
            }
        }
        customData = new ArrayList<>(list);
    }
}
