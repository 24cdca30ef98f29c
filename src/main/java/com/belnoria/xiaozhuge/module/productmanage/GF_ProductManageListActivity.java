/*
 * Activity listing products in one of three modes picked from intent extras: management (browse,
 * add and open details, gated by read and add permission), single choose (returns one product,
 * optionally with an output number for a mold) and multi choose (a group list plus checkable
 * products, returned through MmkvProductCache). In the single-list modes each load becomes a
 * SectionIndexer that drives both ProductListAdapter and the IndexBar, and the search box filters
 * through the adapter and hides the index bar while it holds text. initView must run before
 * initData, and initData before initEvent, because each uses views or adapters the previous one
 * sets. Choose modes load straight from initData, while management mode loads once the permission
 * check in initViews grants read access.
 */
package com.belnoria.xiaozhuge.module.productmanage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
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
import com.belnoria.xiaozhuge.common.utils.UserUtils;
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
import com.belnoria.xiaozhuge.data.api.model.ProductListOfMoldEntity;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.productmanage.adapter.ProductGroupListAdapter;
import com.belnoria.xiaozhuge.module.productmanage.adapter.ProductListAdapter;
import com.belnoria.xiaozhuge.module.productmanage.adapter.ProductMultipleAdapter;
import com.belnoria.xiaozhuge.module.productmanage.model.ProductEntity;
import com.belnoria.xiaozhuge.module.productmanage.model.ProductGroupEntity;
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

@SuppressLint("SetTextI18n")
public class GF_ProductManageListActivity extends BaseOrientationActivity
{
    private TitleBar titleBar;
    private EditText searchEdit;

    private GSmartRefreshLayout refreshLayout;
    private SwipeRecyclerView recyclerView;
    private LinearLayout allSelectLayout;
    private CheckBox allSelectBox;
    private LinearLayout multipleLayout;

    private RecyclerView groupRecyclerView;
    private RecyclerView multipleRecyclerView;

    private IndexBar indexBar;

    private TextView footText;
    private LinearLayoutManager layoutManager;

    /**
     * Full result of the latest single-list load, kept even when a related-only subset is shown,
     * and reapplied by the search watcher and showIndex; null when a load returned no data.
     */
    private SectionIndexer<ProductEntity> indexer;
    /**
     * True only while the multi-choose search box holds non-blank text; it hides the select-all
     * row.
     */
    private boolean searching;
    // 是否为选择产品
    private boolean chooseMode;
    /**
     * Built from the request name and relMoldId, so the choose list, the management list and
     * different molds keep separate cached responses.
     */
    private String cacheKey;

    /**
     * Add starts false, so the add icon stays disabled until the permission callback grants it;
     * read starts true, so a refresh before that callback runs is not blocked.
     */
    private boolean hasAddPermission = false;
    private boolean hasReadPermission = true;
    /**
     * In single choose mode, clicking an item opens the output-number dialog instead of returning
     * at once.
     */
    private boolean chooseForMold;
    private ProductListAdapter productListAdapter;
    private ProductGroupListAdapter groupAdapter;
    private ProductMultipleAdapter multipleAdapter;
    /**
     * Product ids the caller has already chosen; they are matched only against the products of the
     * first group loaded in loadGroups.
     */
    private List<String> chosenData;
    private boolean multiChooseMode;
    /**
     * Mold id sent with the choose request and mixed into cacheKey; stays null outside the choose
     * modes.
     */
    private String relMoldId;
    /**
     * Limits single choose to products related to the mold; convertMoldResponse clears it when the
     * mold has no related products.
     */
    private boolean justShowRelData;
    /**
     * Highest number of products multi choose may return; MAX_VALUE means no limit.
     */
    private int chosenNumberLimit = Integer.MAX_VALUE;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_product_manage_list;
    }

    @Override
    public void initData() {
        chooseMode = getIntent().getBooleanExtra("choose", false);
        multiChooseMode = getIntent().getBooleanExtra("isMultiChooseMode", false);
        chosenData = getIntent().getStringArrayListExtra("chosenData");
        // Mold extras are read only in a choose mode; otherwise they keep their defaults and
        // relMoldId stays null.
        if (chooseMode || multiChooseMode) {
            chooseForMold = getIntent().getBooleanExtra("chooseForMold", false);
            justShowRelData = getIntent().getBooleanExtra("justShowRelData", false);
            relMoldId = getIntent().getStringExtra("relMoldId");
            chosenNumberLimit = getIntent().getIntExtra("chosenNumberLimit", Integer.MAX_VALUE);
        }
        cacheKey = DataCacheUtils.generateRequestCacheKey(
                chooseMode ? "getProductListChoose2" : "getProductListNew2",
                relMoldId);

        // A caller-supplied title wins, then the choose title, then the management title.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleBar.getTvTitle().setText(title);
        } else if (chooseMode || multiChooseMode) {
            titleBar.getTvTitle().setText(getString(R.string.choose_product));
        } else {
            titleBar.getTvTitle().setText(getString(R.string.product_manage_list_text));
        }

        // The right area shows in management mode (add icon) and in multi choose (confirm text);
        // single choose hides it, e.g. chooseMode true and multiChooseMode false give GONE.
        titleBar.getLlRight().setVisibility(!chooseMode || multiChooseMode ? View.VISIBLE : View.GONE);
        titleBar.getIvRight().setVisibility(!chooseMode && !multiChooseMode ? View.VISIBLE : View.GONE);

        titleBar.getTvRight().setVisibility(multiChooseMode ? View.VISIBLE : View.GONE);
        // Multi choose swaps the indexed list and index bar for the group and product panes, and
        // turns off pull-to-refresh since those panes load through other calls.
        recyclerView.setVisibility(multiChooseMode ? View.GONE : View.VISIBLE);
        multipleLayout.setVisibility(multiChooseMode ? View.VISIBLE : View.GONE);
        indexBar.setVisibility(multiChooseMode ? View.GONE : View.VISIBLE);
        refreshLayout.setEnabled(!multiChooseMode);
        // Starts empty; loadGroups fills it.
        groupAdapter = new ProductGroupListAdapter(null, true);
        groupRecyclerView.setAdapter(groupAdapter);

        multipleAdapter = new ProductMultipleAdapter(this, null);
        multipleAdapter.setEmptyView(ViewFactory.createEmptyDataView(context, multipleRecyclerView));
        multipleRecyclerView.setAdapter(multipleAdapter);
        productListAdapter = new ProductListAdapter(this, null);
        productListAdapter.setEmptyView(ViewFactory.createNoDataTextView(context));
        // 底部数量
        View footView = LayoutInflater.from(this).inflate(R.layout.rv_foot_product_list, recyclerView, false);
        ScreenUtils2.scaleView(footView);
        footText = footView.findViewById(R.id.tv_foot);
        // Footer starts at zero; setProductCount rewrites it later.
        footText.setText("0" + getString(R.string.how_many_product));
        productListAdapter.addFooterView(footView);
        recyclerView.setAdapter(productListAdapter);

        // Management mode does not load here but waits for the read permission check in initViews.
        if (chooseMode || multiChooseMode) {
            loadData(true);
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onTitleRightClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        productListAdapter.setOnItemClickListener(this::onItemClick);
        productListAdapter.setOnItemChildClickListener(this::onItemChildClick);
        groupAdapter.setOnItemClickListener(this::onGroupClick);
        allSelectLayout.setOnClickListener(this::onSelectAllClick);
        multipleAdapter.setOnItemClickListener(this::onMultipleItemClick);
        multipleAdapter.setOnItemChildClickListener(this::onMultipleItemChildClick);
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // In multi choose the text filters the multiple adapter only, and select-all is
                // hidden while the text is not blank.
                if (multiChooseMode) {
                    searching = !TextUtils.isEmpty(s.toString().trim());
                    multipleAdapter.search(s.toString());
                    updateSelectAllVisibility();
                    return;
                }
                // The adapter may hold the related-only subset built in loadChooseData, so the
                // full indexer is put back first and a search covers every loaded product.
                if (chooseMode && !productListAdapter.isCurrentIndexer(indexer)) {
                    productListAdapter.setIndexer(indexer);
                    indexBar.setLetters(indexer == null ? null : indexer.getSections());
                }
                // Any text, even only spaces, hides the index bar; the search key itself is
                // trimmed.
                if (s.length() > 0) {
                    indexBar.setVisibility(View.GONE);
                    productListAdapter.searchList(s.toString().trim());
                } else {
                    indexBar.setVisibility(View.VISIBLE);
                    productListAdapter.cancelSearch();
                }
            }
        });
        indexBar.setOnLetterChosenListener(this::scrollToSection);
    }

    /**
     * Multi choose ignores forceLoadNet and always reloads the groups.
     */
    private void loadData(boolean forceLoadNet) {
        if (multiChooseMode) {
            loadGroups();
            return;
        }
        if (chooseMode) {
            loadChooseData(forceLoadNet);
            return;
        }
        // Management mode without read access only stops the refresh spinner and shows the hint.
        if (!hasReadPermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            // 无权限不加载数据
            refreshLayout.finishRefresh();
            return;
        }
        // The creator receives the last update time; the strategy number and whether that time is
        // sent both switch on forceLoadNet.
        Requester.fromCreator(lastTime -> requestProductList(forceLoadNet, lastTime))
                .cacheKey(cacheKey)
                .requestStrategy(forceLoadNet ? 2 : 0)
                .forceUpdateCache(false)
                .netMap(GF_ProductManageListActivity::convertResponse)
                .subscribe(new ResponseObserver<SectionIndexer<ProductEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable SectionIndexer<ProductEntity> data) {
                        // A code below 1 leaves the current list and indexer as they are.
                        if (code < 1) {
                            return;
                        }
                        // Stored before showIndex, which reads the field when search text is
                        // present.
                        indexer = data;
                        showIndex(data);
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Loads products split into those related to relMoldId and the rest; convertMoldResponse
     * merges them, related first.
     */
    private void loadChooseData(boolean forceLoadNet) {
        Requester.request(Api.getApi1().getProductListChoose(UserUtils.getKey(), relMoldId))
                .cacheKey(cacheKey)
                .requestStrategy(forceLoadNet ? 3 : 0)
                .expires(300000)
                .netMap(this::convertMoldResponse)
                .subscribe(new ResponseObserver<SectionIndexer<ProductEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable SectionIndexer<ProductEntity> data) {
                        if (code < 1) {
                            return;
                        }
                        indexer = data;
                        List<ProductEntity> productList = indexer == null ? null : indexer.getData();
                        if (productList == null || productList.size() == 0) {
                            showIndex(null);
                            return;
                        }
                        // The loop stops at the first product whose sort letter isn't
                        // SPECIAL_LETTER, so it collects the leading run of related products; only
                        // the local data is replaced, the field keeps the full list.
                        if (justShowRelData) {
                            List<ProductEntity> relDataList = new ArrayList<>();
                            for (ProductEntity product : productList) {
                                if (!IndexBarUtils.SPECIAL_LETTER.equals(product.getSortLetter())) {
                                    break;
                                }
                                relDataList.add(product);
                            }
                            data = IndexBarUtils.createSectionIndexer(relDataList);
                            showIndex(data);
                        } else {
                            showIndex(data);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Loads one group's products into the multi-choose pane; initChosenData is true only for the
     * first load from loadGroups.
     */
    private void loadProductsByGroup(String groupId, boolean initChosenData) {
        Api.getApi1().getProductListByGroupId(UserUtils.getKey(), groupId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<ProductEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable List<ProductEntity> data) {
                        super.dispose(code, data);
                        if (code < 1 || data == null) {
                            return;
                        }
                        // For each preselected id the first product with that id goes into the
                        // chosen map, e.g. ids a and c against products a and b add only a.
                        if (initChosenData && chosenData != null) {
                            for (String chosenDatum : chosenData) {
                                for (ProductEntity entity : data) {
                                    if (StringUtils.equalsWithEmptyResult(entity.getProductId(), chosenDatum, false)) {
                                        multipleAdapter.getChosenMap().put(chosenDatum, entity);
                                        break;
                                    }
                                }
                            }
                        }
                        // searchAgain reapplies the current search text to the new list, then the
                        // select-all box and row are synced with it.
                        multipleAdapter.setDataList(data);
                        multipleAdapter.searchAgain();
                        allSelectBox.setChecked(multipleAdapter.isAllChosen());
                        updateSelectAllVisibility();
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * Fetches the product groups for multi choose; an empty or failed result leaves both panes
     * empty.
     */
    private void loadGroups() {
        Api.getApi1().getProductGroupList(UserUtils.getKey())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<ProductGroupEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable List<ProductGroupEntity> data) {
                        super.dispose(code, data);
                        if (code < 1 || data == null || data.isEmpty()) {
                            return;
                        }
                        // This is a shallow copy, so marking its first element marks the same
                        // entity that is passed to the adapter.
                        List<ProductGroupEntity> groupList = new ArrayList<>(data);
                        groupList.get(0).setChosen(true);
                        groupAdapter.setList(data);
                        // Preselection from chosenData is applied only to this first group's
                        // products.
                        loadProductsByGroup(data.get(0).getGroupId(), true);
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * Select-all is hidden while searching or when the current group has no products.
     */
    private void updateSelectAllVisibility() {
        allSelectLayout.setVisibility(searching || multipleAdapter.getData().size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The update time is sent only on a forced load with a known time, e.g. forced with 12345
     * sends "12345", while a refresh or -1 sends null.
     */
    private static Observable<Response<List<ProductEntity>>> requestProductList(boolean forceLoadNet, long lastUpdateTime) {
        return Api.getApi1().getProductList(UserUtils.getKey(),
                forceLoadNet && lastUpdateTime != -1 ? String.valueOf(lastUpdateTime) : null);
    }

    /**
     * Works on a copy; only a code of "1" with a non-empty list has its data replaced by an
     * indexer, otherwise the copy is returned unconverted.
     */
    private static Response<SectionIndexer<ProductEntity>> convertResponse(Response response) throws Throwable {
        Response result = response.copy();
        if ("1".equals(result.getCode()) && response.getData() != null && ((List<ProductEntity>) response.getData()).size() != 0) {
            result.setData(IndexBarUtils.createSectionIndexer((List<ProductEntity>) response.getData()));
        }
        return result;
    }

    /**
     * Marks related products as associated and gives them SPECIAL_LETTER so they fall under one
     * index section ahead of the other products.
     */
    private Response<SectionIndexer<ProductEntity>> convertMoldResponse(Response response) throws Throwable {
        Response result = response.copy();
        // 转换数据重新排序
        if ("1".equals(response.getCode()) && response.getData() != null) {
            ProductListOfMoldEntity data = (ProductListOfMoldEntity) response.getData();
            // 创建一个新的list数据
            List<ProductEntity> dataList = new ArrayList<>();
            List<ProductEntity> relDataList = data.getRelativeData();
            List<ProductEntity> otherDataList = data.getOtherData();
            if (relDataList != null && relDataList.size() > 0) {
                dataList.addAll(relDataList);
                for (ProductEntity productEntity : relDataList) {
                    productEntity.setAssociatedMold(true);
                    productEntity.setSortLetter(IndexBarUtils.SPECIAL_LETTER);
                }
            } else {
                // 沒有產品直接去掉只显示关联产品的选项
                justShowRelData = false;
            }
            if (otherDataList != null) {
                dataList.addAll(otherDataList);
            }
            // 索引重新排序
            if (dataList.size() > 0) {
                result.setData(IndexBarUtils.createSectionIndexer(dataList));
            }
        }
        return result;
    }

    /**
     * Asks for a number and, on confirm, returns the product's fields plus the entered text as
     * productSingleOutput, then closes.
     */
    private void showOutputDialog(ProductEntity entity) {
        DialogUtils.showEditDialog(context, getString(R.string.out_put_hint_text), InputType.TYPE_CLASS_NUMBER, true, getString(R.string.out_put_number_none_empty_or_zero_hint), false, new SimpleEditDialogClickListener() {
            @Override
            public void onRightClick(String inputStr) {
                super.onRightClick(inputStr);
                Intent intent = new Intent();
                intent.putExtra("productId", entity.getProductId());
                intent.putExtra("productName", entity.getProductName());
                intent.putExtra("productNo", entity.getProductNo());
                intent.putExtra("productPicUrl", entity.getPicUrl());
                intent.putExtra("productSingleOutput", String.valueOf(inputStr));
                setResult(Activity.RESULT_OK, intent);
                closeAct();
            }
        });
    }

    /**
     * The parameter shadows the field: with search text the full field indexer is used and the
     * search rerun, without text the passed indexer (possibly the related subset) is shown with
     * its letters.
     */
    private void showIndex(SectionIndexer<ProductEntity> indexer) {
        if (indexer != null && indexer.getData() != null && indexer.getData().size() != 0) {
            String key = searchEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(key)) {
                productListAdapter.setIndexer(this.indexer);
                indexBar.setLetters(this.indexer == null ? null : this.indexer.getSections());
                productListAdapter.searchList(key);
                indexBar.setVisibility(View.GONE);
            } else {
                productListAdapter.setIndexer(indexer);
                indexBar.setLetters(indexer.getSections());
                indexBar.setVisibility(View.VISIBLE);
            }
        } else {
            ToastUtils.showNormalToast(getString(R.string.no_data_text));
            productListAdapter.setIndexer(indexer);
            indexBar.setLetters(indexer == null ? null : indexer.getSections());
            indexBar.setVisibility(View.GONE);
        }
    }

    /**
     * Rewrites the footer as the count followed by the localized suffix, e.g. 12 becomes "12" plus
     * that text.
     */
    public void setProductCount(int productCount) {
        footText.setText(productCount + getString(R.string.how_many_product));
    }

    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * In multi choose the chosen products are handed back through MmkvProductCache, so the result
     * intent itself carries no extras.
     */
    private void onTitleRightClick(View v) {
        if (multiChooseMode) {
            List<ProductEntity> chosenList = multipleAdapter.getChosenList();
            // Choosing exactly the limit is allowed; with a limit of 3, choosing 4 shows the toast
            // and keeps the screen open.
            if (chosenList != null && chosenList.size() > chosenNumberLimit) {
                ToastUtils.showNormalToast(String.format(getString(R.string.choose_more_than_num_product_notice), chosenNumberLimit));
                return;
            }
            Intent intent = new Intent();
            // With no chosen list the cache is left untouched but RESULT_OK is still returned.
            if (chosenList != null) {
                MmkvProductCache.setMultipleProducts(chosenList);
            }
            setResult(Activity.RESULT_OK, intent);
            closeAct();
            return;
        }
        if (!hasAddPermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        // Request code 1 makes onActivityResult reload after a product is added.
        startActWithIntentForResult(new Intent(this, GF_AddProductActivity.class), 1);
    }

    /**
     * A pull refresh passes false, so management mode doesn't send the last update time.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadData(false);
    }

    /**
     * In single choose the product goes back as plain extras and as the whole entity, relying on
     * ProductEntity being Parcelable; in management mode request code 2 opens its details.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ProductEntity entity = productListAdapter.getData().get(position);
        if (chooseMode) {
            if (chooseForMold) {
                showOutputDialog(entity);
            } else {
                // 选择产品
                Intent intent = new Intent();
                intent.putExtra("productId", entity.getProductId());
                intent.putExtra("productName", entity.getProductName());
                intent.putExtra("productNo", entity.getProductNo());
                intent.putExtra("productPicUrl", entity.getPicUrl());
                intent.putExtra("isRelationData", entity.isAssociatedMold());
                intent.putExtra("productData", (Parcelable) entity);
                setResult(Activity.RESULT_OK, intent);
                closeAct();
            }
        } else {
            // 产品管理
            Intent intent = new Intent(context, GF_ProductDetailsActivity.class);
            intent.putExtra("productId", entity.getProductId());
            startActWithIntentForResult(intent, 2);
        }
    }

    /**
     * Only the picture child opens a preview, with a placeholder while the image loads.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.iv_pic) {
            // 图片预览
            ProductEntity entity = productListAdapter.getData().get(position);
            ImagePreviewBuilder.fromActivity(this)
                    .setImageItems(Uri.parse(entity.getPicUrl()))
                    .setPlaceholder(R.drawable.ic_suliao_1080)
                    .showFromView(view);
        }
    }

    /**
     * Clicking the group already held as the adapter's sort key does nothing; otherwise the chosen
     * flags move, the key is set and that group's products are fetched.
     */
    private void onGroupClick(BaseQuickAdapter adapter, View view, int position) {
        String groupId = groupAdapter.getData().get(position).getGroupId();
        if (StringUtils.equalsWithEmptyResult(groupId, multipleAdapter.getSortKey(), true)) {
            return;
        }
        for (ProductGroupEntity item : groupAdapter.getData()) {
            item.setChosen(StringUtils.equalsWithEmptyResult(groupId, item.getGroupId(), false));
        }
        multipleAdapter.setSortKey(groupId);
        // Preselection is not redone here, but the chosen map is kept, so products chosen in other
        // groups stay chosen.
        loadProductsByGroup(groupId, false);
        // Synced now against the old list and again in loadProductsByGroup once the new group
        // arrives.
        allSelectBox.setChecked(multipleAdapter.isAllChosen());
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * The box is flipped first and its new state is then applied to every product in the adapter.
     */
    private void onSelectAllClick(View v) {
        allSelectBox.setChecked(!allSelectBox.isChecked());
        multipleAdapter.chooseAll(allSelectBox.isChecked());
    }

    /**
     * The chosen map is keyed by product id, so toggling here leaves selections from other groups
     * as they are.
     */
    private void onMultipleItemClick(BaseQuickAdapter adapter, View v, int position) {
        ProductEntity entity = multipleAdapter.getData().get(position);
        entity.setChosen(!entity.isChosen());
        if (entity.isChosen()) {
            multipleAdapter.getChosenMap().put(entity.getProductId(), entity);
        } else {
            multipleAdapter.getChosenMap().remove(entity.getProductId());
        }
        allSelectBox.setChecked(multipleAdapter.isAllChosen());
        multipleAdapter.notifyItemChanged(position);
    }

    private void onMultipleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.iv_pic) {
            // 图片预览
            ProductEntity entity = multipleAdapter.getData().get(position);
            ImagePreviewBuilder.fromActivity(this)
                    .setImageItems(Uri.parse(entity.getPicUrl()))
                    .setPlaceholder(R.drawable.ic_suliao_1080)
                    .showFromView(view);
        }
    }

    /**
     * A position of -1 means the adapter has no row for that section, so nothing scrolls.
     */
    private void scrollToSection(String letter, int index) {
        int position = productListAdapter.getPositionForSection(index);
        if (position > -1) {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful add (code 1) or details screen (code 2) reloads the list.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1 || requestCode == 2) {
                loadData(false);
            }
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        searchEdit = findViewById(R.id.et_search);
        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setEnableLoadMore(false);
        recyclerView = findViewById(R.id.rv);
        allSelectLayout = findViewById(R.id.ll_all_select);
        allSelectBox = allSelectLayout.findViewById(R.id.cb_choose);
        multipleLayout = findViewById(R.id.ll_multiple);
        groupRecyclerView = findViewById(R.id.rv_group);
        multipleRecyclerView = findViewById(R.id.rv_multiple);
        // Kept in a field so scrollToSection can scroll to a row with zero offset.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        indexBar = findViewById(R.id.sidebar);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard when leaving the screen, through the search box when it exists.
        if (searchEdit != null) {
            searchEdit.clearFocus();
            KeyboardUtils2.hideKeyboardForView(this, searchEdit);
        } else {
            KeyboardUtils2.hideKeyboard(this);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Add is reset and the icon disabled before the asynchronous check, so the icon can't be
        // used until it answers.
        hasAddPermission = false;
        ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), hasAddPermission);

        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        // Without function data nothing is checked, so hasReadPermission stays true and management
        // mode loads nothing until a refresh.
        if (functions == null) {
            return;
        }
        final String add = functions.getProductManage().getAdd();
        final String read = functions.getProductManage().getRead();
        ButtonPermissionUtils.hasPermission(this, result ->
                {
                    if (ButtonPermissionUtils.hasPermissionInResult(add, result)) {
                        hasAddPermission = true;
                    }
                    ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), hasAddPermission);
                    if (ButtonPermissionUtils.hasPermissionInResult(read, result)) {
                        // This also runs in choose modes, where loadData goes to the choose
                        // loaders, so those lists may be requested a second time.
                        loadData(true);
                        hasReadPermission = true;
                    } else {
                        // The missing-permission hint is shown only in management mode, since
                        // choose modes load without this check.
                        if (!chooseMode && !multiChooseMode) {
                            ButtonPermissionUtils.showNoPermissionHint();
                        }
                        hasReadPermission = false;
                    }
                }
                , add, read);
    }
}
