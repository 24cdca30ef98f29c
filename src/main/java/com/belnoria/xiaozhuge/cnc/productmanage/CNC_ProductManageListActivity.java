/*
 * Shows the CNC product list in one of three modes chosen by intent extras: a managed list that
 * opens product details or an add screen, a single-choose picker that returns one product, and a
 * multi-choose picker that lists products group by group with checkboxes. initView binds the
 * widgets, and initData reads the extras, sets the title bar, visibilities and adapters, and
 * starts loading at once in either choose mode. initViews checks add and read permissions and
 * loads again when read is granted. loadProducts is the common loading entry: in multi-choose it
 * fetches groups and then the first group's products; otherwise it fetches the whole list through
 * a cached Requester, builds a SectionIndexer for the letter bar, and stores it in the
 * sectionIndexer field that the search watcher also uses. Picks go back to the caller through
 * setResult, except multi-choose picks, which are written to MmkvProductCache before the screen
 * closes.
 */
package com.belnoria.xiaozhuge.cnc.productmanage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.SimpleEditDialogClickListener;
import com.belnoria.indexbar.IndexBar;
import com.belnoria.indexbar.IndexBarUtils;
import com.belnoria.indexbar.SectionIndexer;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.productmanage.adapter.CNC_ProductGroupListAdapter;
import com.belnoria.xiaozhuge.cnc.productmanage.adapter.CNC_ProductListAdapter;
import com.belnoria.xiaozhuge.cnc.productmanage.adapter.CNC_ProductMultipleAdapter;
import com.belnoria.xiaozhuge.cnc.productmanage.model.CNC_ProductEntity;
import com.belnoria.xiaozhuge.cnc.productmanage.model.CNC_ProductGroupEntity;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.MmkvProductCache;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.image.ImagePreviewBuilder;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * The lint check on concatenated setText strings is suppressed for the whole class because the
 * footer count is built as a number followed by a string resource.
 */
@SuppressLint("SetTextI18n")
public class CNC_ProductManageListActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private EditText searchEdit;
    private GSmartRefreshLayout refreshLayout;
    private SwipeRecyclerView productRecyclerView;
    private LinearLayout allSelectLayout;
    private IndexBar indexBar;
    private LinearLayout multipleLayout;
    private RecyclerView groupRecyclerView;
    private RecyclerView multipleRecyclerView;
    private CheckBox selectAllCheckBox;

    /**
     * Kept as a field so scrollToSection can jump straight to an adapter position with a zero
     * offset.
     */
    private LinearLayoutManager layoutManager;
    private CNC_ProductGroupListAdapter groupListAdapter;
    private CNC_ProductListAdapter productListAdapter;
    private CNC_ProductMultipleAdapter multipleAdapter;
    /**
     * Holds the last indexer delivered by loadProducts, or null before the first load; the search
     * watcher and updateSideIndex put it back into the adapter.
     */
    private SectionIndexer<CNC_ProductEntity> sectionIndexer;

    private boolean chooseMode;
    private boolean multiChooseMode;
    /**
     * Read only in the two choose modes; otherwise it stays false, so browsing never opens the
     * output dialog.
     */
    private boolean chooseForMold;
    /**
     * True while a non-blank query is active in multi-choose; it hides the select-all row so
     * select-all is not offered over a filtered subset.
     */
    private boolean filtering;
    private TextView countText;
    /**
     * Built once in initData; separate keys keep the choose list and the browse list, with and
     * without the BOM filter, from sharing cached data.
     */
    private String cacheKey;

    /**
     * May be null when the caller passes no chosenData; every reader checks for null.
     */
    private List<String> chosenProductIds;

    /**
     * Only applyPermissions ever sets this to true; the add icon stays disabled until it does.
     */
    private boolean hasAddPermission = false;
    /**
     * Defaults to true so a load that runs before the permission result arrives is not refused.
     */
    private boolean hasReadPermission = true;
    private boolean filterBom;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_product_manage_list;
    }

    @Override
    public void initData() {
        chooseMode = getIntent().getBooleanExtra("choose", false);
        multiChooseMode = getIntent().getBooleanExtra("isMultiChooseMode", false);
        chosenProductIds = getIntent().getStringArrayListExtra("chosenData");
        filterBom = getIntent().getBooleanExtra("isFilterBom", false);
        if (chooseMode || multiChooseMode) {
            // The mold case makes a single pick ask for a per-unit output before returning.
            chooseForMold = getIntent().getBooleanExtra("chooseForMold", false);
        }
        // For example, browsing with isFilterBom false gives the prefix "getProductListCNC" and
        // the part "hasBom"; choose mode with the filter gives "getProductListChooseCNC" and
        // "noBom".
        String cacheKeyPrefix = chooseMode ? "getProductListChooseCNC" : "getProductListCNC";
        cacheKey = DataCacheUtils.generateRequestCacheKey(cacheKeyPrefix, filterBom ? "noBom" : "hasBom");

        // An explicit title extra wins; otherwise browse mode gets the manage title and both
        // choose modes get the choose title.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleBar.getTvTitle().setText(title);
        } else if (!chooseMode && !multiChooseMode) {
            titleBar.getTvTitle().setText(getString(R.string.product_manage_list_text));
        } else {
            titleBar.getTvTitle().setText(getString(R.string.choose_product));
        }
        // The right area is hidden only in single choose, the add icon shows only in browse mode,
        // and the text button shows only in multi-choose, where it acts as the confirm button.
        titleBar.getLlRight().setVisibility(chooseMode && !multiChooseMode ? View.GONE : View.VISIBLE);
        titleBar.getIvRight().setVisibility(chooseMode || multiChooseMode ? View.GONE : View.VISIBLE);
        titleBar.getTvRight().setVisibility(multiChooseMode ? View.VISIBLE : View.GONE);

        // Multi-choose swaps the indexed list for the group/checkbox layout and turns off
        // pull-to-refresh, since that layout reloads by group instead.
        productRecyclerView.setVisibility(multiChooseMode ? View.GONE : View.VISIBLE);
        multipleLayout.setVisibility(multiChooseMode ? View.VISIBLE : View.GONE);
        indexBar.setVisibility(multiChooseMode ? View.GONE : View.VISIBLE);
        refreshLayout.setEnabled(!multiChooseMode);

        groupListAdapter = new CNC_ProductGroupListAdapter(null, true);
        groupRecyclerView.setAdapter(groupListAdapter);

        multipleAdapter = new CNC_ProductMultipleAdapter(this, null);
        // Both adapters start with null data and show a no-data view until a load fills them.
        multipleAdapter.setEmptyView(ViewFactory.createNoDataTextView(context));
        multipleRecyclerView.setAdapter(multipleAdapter);

        productListAdapter = new CNC_ProductListAdapter(this, null);
        productListAdapter.setEmptyView(ViewFactory.createNoDataTextView(context));
        View footView = LayoutInflater.from(this).inflate(R.layout.rv_foot_product_list, productRecyclerView, false);
        ScreenUtils2.adaptView(footView);

        countText = footView.findViewById(R.id.tv_foot);
        // The footer starts at zero; setProductCount replaces the number later.
        countText.setText("0" + getString(R.string.how_many_product));
        productListAdapter.addFooterView(footView);
        productRecyclerView.setAdapter(productListAdapter);

        // Browse mode does not load here; it waits for the read permission result in
        // applyPermissions.
        if (chooseMode || multiChooseMode) {
            loadProducts(true);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onRightClick3);

        refreshLayout.setOnRefreshListener(this::onRefresh);

        productListAdapter.setOnItemClickListener(this::onProductItemClick);
        productListAdapter.setOnItemChildClickListener(this::onProductPicClick);

        groupListAdapter.setOnItemClickListener(this::onGroupClick);
        allSelectLayout.setOnClickListener(this::onAllSelectClick);
        multipleAdapter.setOnItemClickListener(this::onMultipleItemClick);
        multipleAdapter.setOnItemChildClickListener(this::onMultiplePicClick);

        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // In multi-choose the adapter filters its own group data, and the select-all row
                // is shown or hidden again to match the query.
                if (multiChooseMode) {
                    filtering = !TextUtils.isEmpty(s.toString().trim());
                    multipleAdapter.search(s.toString());
                    refreshAllSelectVisibility();
                } else {
                    // In single choose the adapter's indexer is replaced with the latest loaded
                    // one when they differ, so the search runs on the most recent list.
                    if (chooseMode && !productListAdapter.isCurrentIndexer(sectionIndexer)) {
                        productListAdapter.setIndexer(sectionIndexer);
                        indexBar.setLetters(sectionIndexer == null ? null : sectionIndexer.getSections());
                    }
                    // The test uses the untrimmed length, so a query of only spaces still hides
                    // the letter bar and searches the trimmed, empty text.
                    if (s.length() > 0) {
                        indexBar.setVisibility(View.GONE);
                        productListAdapter.searchProducts(s.toString().trim());
                    } else {
                        indexBar.setVisibility(View.VISIBLE);
                        productListAdapter.cancelSearch();
                    }
                }
            }
        });

        // Choosing a letter passes its section index to scrollToSection.
        indexBar.setOnLetterChosenListener(this::scrollToSection);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        searchEdit = findViewById(R.id.et_search);
        refreshLayout = findViewById(R.id.refresh);
        // Load-more is off because the list arrives in a single response; only pull-to-refresh is
        // used.
        refreshLayout.setEnableLoadMore(false);
        productRecyclerView = findViewById(R.id.rv);
        allSelectLayout = findViewById(R.id.ll_all_select);
        selectAllCheckBox = allSelectLayout.findViewById(R.id.cb_choose);
        multipleLayout = findViewById(R.id.ll_multiple);
        groupRecyclerView = findViewById(R.id.rv_group);
        multipleRecyclerView = findViewById(R.id.rv_multiple);
        layoutManager = new LinearLayoutManager(this);
        productRecyclerView.setLayoutManager(layoutManager);

        indexBar = findViewById(R.id.sidebar);
    }

    public void setProductCount(int count) {
        // For example, a count of 12 shows "12" directly followed by the how_many_product text.
        countText.setText(count + getString(R.string.how_many_product));
    }

    private void refreshAllSelectVisibility() {
        // The row shows only when no query is active and the current group has at least one
        // product.
        allSelectLayout.setVisibility(!filtering && multipleAdapter.getData().size() != 0 ? View.VISIBLE : View.GONE);
    }

    private void onMultiplePicClick(BaseQuickAdapter adapter, View view, int position) {
        // Only taps on the picture child open the preview; the product's single picture URL is
        // shown with the large device icon as placeholder.
        if (view.getId() == R.id.iv_pic) {
            CNC_ProductEntity entity = multipleAdapter.getData().get(position);
            ImagePreviewBuilder.fromActivity(this)
                    .setImageItems(Uri.parse(entity.getPicUrl()))
                    .setPlaceholder(DeviceImageUtils.getLargeIcon())
                    .showFromView(view);
        }
    }

    private void onMultipleItemClick(BaseQuickAdapter adapter, View view, int position) {
        CNC_ProductEntity item = multipleAdapter.getData().get(position);
        // The chosen flag and the chosen map, keyed by product id, are changed together so the map
        // always mirrors the flags; the select-all box is then resynced and only this row is
        // redrawn.
        item.setChosen(!item.isChosen());
        if (item.isChosen()) {
            multipleAdapter.getChosenMap().put(item.getProductId(), item);
        } else {
            multipleAdapter.getChosenMap().remove(item.getProductId());
        }
        selectAllCheckBox.setChecked(multipleAdapter.isAllChosen());
        multipleAdapter.notifyItemChanged(position);
    }

    private void onAllSelectClick(View view) {
        // The checkbox is flipped first, and its new state is then applied to every item in the
        // adapter.
        selectAllCheckBox.setChecked(!selectAllCheckBox.isChecked());
        multipleAdapter.setAllChosen(selectAllCheckBox.isChecked());
    }

    private void onGroupClick(BaseQuickAdapter adapter, View view, int position) {
        CNC_ProductGroupEntity item = groupListAdapter.getData().get(position);
        String groupId = item.getGroupId();
        // Tapping the group that is already the filter does nothing, which avoids a needless
        // reload.
        if (StringUtils.equalsWithEmptyResult(groupId, multipleAdapter.getFilterTag(), true)) {
            return;
        }
        for (CNC_ProductGroupEntity entity : groupListAdapter.getData()) {
            // Marks only the tapped group as chosen, so exactly one group row is highlighted after
            // the redraw.
            entity.setChosen(StringUtils.equalsWithEmptyResult(groupId, entity.getGroupId(), false));
        }
        multipleAdapter.setFilterTag(groupId);
        // Passes init as false, so the intent's chosenProductIds are matched only during the first
        // group load; later choices live in the adapter's chosen map.
        loadProductsByGroup(groupId, false);
        selectAllCheckBox.setChecked(multipleAdapter.isAllChosen());
        groupListAdapter.notifyDataSetChanged();
    }

    private void onProductPicClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.iv_pic) {
            CNC_ProductEntity entity = productListAdapter.getData().get(position);
            ImagePreviewBuilder.fromActivity(this)
                    .setImageItems(Uri.parse(entity.getPicUrl()))
                    .setPlaceholder(DeviceImageUtils.getLargeIcon())
                    .showFromView(view);
        }
    }

    private void onProductItemClick(BaseQuickAdapter adapter, View view, int position) {
        // In choose mode the pick either goes through the output dialog for molds or returns at
        // once with id, name, number, picture and whether it is tied to a mold; in browse mode it
        // opens details with request code 2.
        CNC_ProductEntity entity = productListAdapter.getData().get(position);
        if (chooseMode) {
            if (chooseForMold) {
                showOutputDialog(entity);
            } else {
                Intent intent = new Intent();
                intent.putExtra("productId", entity.getProductId());
                intent.putExtra("productName", entity.getProductName());
                intent.putExtra("productNo", entity.getProductNo());
                intent.putExtra("productPicUrl", entity.getPicUrl());
                intent.putExtra("isRelationData", entity.isAssociatedMold());
                setResult(Activity.RESULT_OK, intent);
                closeAct();
            }
        } else {
            Intent intent = new Intent(context, CNC_ProductDetailsActivity.class);
            intent.putExtra("productId", entity.getProductId());
            startActWithIntentForResult(intent, 2);
        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // A pull-to-refresh reloads with init false, which sends no timestamp and uses request
        // strategy 0.
        loadProducts(false);
    }

    private void onRightClick3(View view) {
        if (multiChooseMode) {
            // The result intent carries no data; the chosen products are passed only through
            // MmkvProductCache, which is written only when at least one product is chosen.
            List<CNC_ProductEntity> products = multipleAdapter.getChosenProducts();
            Intent intent = new Intent();
            if (products != null && products.size() > 0) {
                MmkvProductCache.setMultipleCncProducts(products);
            }
            setResult(Activity.RESULT_OK, intent);
            closeAct();
        } else {
            if (!hasAddPermission) {
                ButtonPermissionUtils.showNoPermissionHint();
                return;
            }
            // Request code 1 marks the add screen, so onActivityResult reloads after a product is
            // added.
            startActWithIntentForResult(new Intent(this, CNC_AddProductActivity.class), 1);
        }
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void scrollToSection(String section, int index) {
        int position = productListAdapter.getPositionForSection(index);
        // A section with no matching position gives -1 and is ignored; otherwise the first item of
        // the section is scrolled to the top.
        if (position > -1) {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    private void loadProductsByGroup(String groupId, final boolean init) {
        Api.getCncApi().getProductListByGroupId(groupId).compose(RxSchedulers.ioToMain()).subscribe(new ResponseObserver<List<CNC_ProductEntity>>(this, ResourceUtils.getResponseErrorText()) {

            @Override
            public void dispose(int code, @Nullable List<CNC_ProductEntity> productList) {
                super.dispose(code, productList);
                // A code below 1 or a null list leaves the current group data untouched.
                if (code < 1 || productList == null) {
                    return;
                }
                if (init && chosenProductIds != null) {
                    // Each preselected id is matched against this group only; the break stops at
                    // the first product with that id, and ids from other groups are left out.
                    for (String chosenId : chosenProductIds) {
                        for (CNC_ProductEntity entity : productList) {
                            if (StringUtils.equalsWithEmptyResult(entity.getProductId(), chosenId, false)) {
                                multipleAdapter.getChosenMap().put(chosenId, entity);
                                break;
                            }
                        }
                    }
                }
                // After the new data is set, refreshSearch applies the current query to it before
                // the checkbox and select-all row are synced.
                multipleAdapter.setAllData(productList);
                multipleAdapter.refreshSearch();
                selectAllCheckBox.setChecked(multipleAdapter.isAllChosen());
                refreshAllSelectVisibility();
            }
        }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    private void loadProductGroups() {
        Api.getCncApi().getProductGroupList().compose(RxSchedulers.ioToMain()).subscribe(new ResponseObserver<List<CNC_ProductGroupEntity>>(this, ResourceUtils.getResponseErrorText()) {
            @Override
            public void dispose(int code, @Nullable List<CNC_ProductGroupEntity> groupEntityList) {
                super.dispose(code, groupEntityList);
                // An empty group list stops here, so no products are loaded in multi-choose.
                if (code < 1 || groupEntityList == null || groupEntityList.isEmpty()) {
                    return;
                }
                // The copy holds the same element objects, so marking data.get(0) also marks the
                // first group placed in the adapter.
                List<CNC_ProductGroupEntity> data = new ArrayList<>(groupEntityList);
                data.get(0).setChosen(true);

                groupListAdapter.setList(groupEntityList);
                // The first group's products load with init true, which applies the preselected
                // ids.
                loadProductsByGroup(groupEntityList.get(0).getGroupId(), true);
            }
        }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    private void showOutputDialog(CNC_ProductEntity entity) {
        // The entered text is returned as productSingleOutput, together with the same id, name,
        // number and picture extras as a direct pick but without isRelationData.
        DialogUtils.showEditDialog(context, getString(R.string.out_put_hint_text), 2,
                true, getString(R.string.out_put_number_none_empty_or_zero_hint),
                false, new SimpleEditDialogClickListener() {

                    @Override
                    public void onRightClick(String editText) {
                        super.onRightClick(editText);
                        Intent intent = new Intent();
                        intent.putExtra("productId", entity.getProductId());
                        intent.putExtra("productName", entity.getProductName());
                        intent.putExtra("productNo", entity.getProductNo());
                        intent.putExtra("productPicUrl", entity.getPicUrl());
                        intent.putExtra("productSingleOutput", String.valueOf(editText));
                        setResult(Activity.RESULT_OK, intent);
                        closeAct();
                    }
                });
    }

    private void updateSideIndex(SectionIndexer<CNC_ProductEntity> sectionIndexer) {
        // With no data the adapter still receives the indexer, which empties the list, and the
        // letter bar is hidden after a toast.
        if (sectionIndexer == null || sectionIndexer.getData() == null || sectionIndexer.getData().size() == 0) {
            ToastUtils.showNormalToast(getString(R.string.no_data_text));
            productListAdapter.setIndexer(sectionIndexer);
            indexBar.setLetters(sectionIndexer == null ? null : sectionIndexer.getSections());
            indexBar.setVisibility(View.GONE);
        } else {
            // With a query in the box, the new list is searched at once and the letter bar stays
            // hidden, matching what the search watcher does while a query is typed.
            String searchText = searchEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(searchText)) {
                // The field equals the argument here because loadProducts stores the data in it
                // before calling this method.
                productListAdapter.setIndexer(this.sectionIndexer);
                indexBar.setLetters(this.sectionIndexer == null ? null : this.sectionIndexer.getSections());
                productListAdapter.searchProducts(searchText);
                indexBar.setVisibility(View.GONE);
            } else {
                productListAdapter.setIndexer(sectionIndexer);
                indexBar.setLetters(sectionIndexer.getSections());
                indexBar.setVisibility(View.VISIBLE);
            }
        }
    }

    private void applyPermissions(String addKey, String listKey, List permissions) {
        // Add permission is only ever turned on here, and the add icon's enabled state follows it.
        if (ButtonPermissionUtils.hasPermissionInResult(addKey, permissions)) {
            hasAddPermission = true;
        }
        ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), hasAddPermission);

        // With read permission the full list loads with init true; without it the hint appears
        // only in browse mode, since choose modes ignore this flag.
        if (ButtonPermissionUtils.hasPermissionInResult(listKey, permissions)) {
            loadProducts(true);
            hasReadPermission = true;
        } else {
            hasReadPermission = false;
            if (!chooseMode && !multiChooseMode) {
                ButtonPermissionUtils.showNoPermissionHint();
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The add icon starts disabled until the permission result arrives; if no function config
        // exists, it stays that way and the read flag keeps its default.
        hasAddPermission = false;
        ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), hasAddPermission);

        PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();
        if (functionBean == null) {
            return;
        }
        String addKey = functionBean.getProductManage().getAdd();
        String listKey = functionBean.getProductManage().getRead();
        ButtonPermissionUtils.hasPermission(this, permissions -> applyPermissions(addKey, listKey, permissions), addKey, listKey);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 (add) and 2 (details) both reload the list without a timestamp when the
        // child returns RESULT_OK.
        if (resultCode == Activity.RESULT_OK && (requestCode == 1 || requestCode == 2)) {
            loadProducts(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Falls back to hiding the keyboard for the whole window when the search field was never
        // bound.
        if (searchEdit != null) {
            searchEdit.clearFocus();
            KeyboardUtils2.hideKeyboardForView(this, searchEdit);
        } else {
            KeyboardUtils2.hideKeyboard(this);
        }
    }

    private Observable<Response<List<CNC_ProductEntity>>> requestProductPage(boolean init, long timestamp) {
        // An initial load sends the timestamp given by the Requester as a string, while a refresh
        // sends null; the BOM filter is sent as "1" or "0".
        return Api.getCncApi().getProductList(init ? String.valueOf(timestamp) : null, filterBom ? "1" : "0");
    }

    // Converts a successful product list response into a section indexer for the index bar
    private static Response<SectionIndexer<CNC_ProductEntity>> groupProducts(Response response) throws Throwable {
        // Works on a copy so the response given in stays as it was; a code other than "1", or
        // empty data, returns the copy with its data not converted.
        Response clone = response.copy();
        if (!"1".equals(clone.getCode())) {
            return clone;
        }
        if (response.getData() == null || ((List<?>) response.getData()).size() == 0) {
            return clone;
        }
        List<CNC_ProductEntity> data = (List<CNC_ProductEntity>) response.getData();
        // The flat product list is replaced by an indexer that groups it into letter sections for
        // the index bar.
        SectionIndexer<CNC_ProductEntity> sectionIndexer = IndexBarUtils.toSectionIndexer(data);
        clone.setData(sectionIndexer);
        return clone;
    }

    private Response<SectionIndexer<CNC_ProductEntity>> markChosenProducts(Response response) throws Throwable {
        SectionIndexer<CNC_ProductEntity> sectionIndexer = (SectionIndexer<CNC_ProductEntity>) response.getData();
        if (sectionIndexer != null && sectionIndexer.getData() != null) {
            List<CNC_ProductEntity> productEntityList = sectionIndexer.getData();
            for (CNC_ProductEntity entity : productEntityList) {
                // Each product's chosen flag is set again from the preselected ids; when there are
                // none, every flag becomes false.
                entity.setChosen(chosenProductIds != null && chosenProductIds.contains(entity.getProductId()));
            }
        }
        return response;
    }

    private void loadProducts(boolean init) {
        // Multi-choose always goes through groups, so init and the permission checks below do not
        // apply to it.
        if (multiChooseMode) {
            loadProductGroups();
            return;
        }
        // In browse mode without read permission, the refresh spinner is stopped so it does not
        // keep spinning.
        if (!hasReadPermission && !chooseMode) {
            ButtonPermissionUtils.showNoPermissionHint();
            refreshLayout.finishRefresh();
            return;
        }
        // The Requester passes its own long value as the timestamp; init selects strategy 2 and a
        // refresh selects 0, the cache is not forced to update, and the indexer is built before
        // chosen flags are marked.
        Requester.fromCreator(o -> requestProductPage(init, o))
                .cacheKey(cacheKey).requestStrategy(init ? 2 : 0)
                .forceUpdateCache(false)
                .netMap(CNC_ProductManageListActivity::groupProducts)
                .map(this::markChosenProducts)
                .subscribe(new ResponseObserver<SectionIndexer<CNC_ProductEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable SectionIndexer<CNC_ProductEntity> data) {
                        // A failed load keeps the previous list and indexer; on success the field
                        // is updated before updateSideIndex reads it.
                        if (code < 1) {
                            return;
                        }
                        sectionIndexer = data;
                        updateSideIndex(data);
                    }
                }.setLoadingView(refreshLayout));
    }
}
