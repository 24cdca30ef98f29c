/*
 * Lets the user pick products for a mold, given by the "moldId" extra, from an alphabetically
 * indexed list, and collects them in a chosen list seeded from the "productData" extra.
 * loadProducts fetches through Requester with a cache key per moldId. mapProductResponse turns the
 * payload into a SectionIndexer with related products first, and onIndexerLoaded hands it to the
 * adapter and the side IndexBar. Tapping a product appends it to the chosen list unless its id is
 * already there. The right title button returns the chosen list with RESULT_OK; the left one
 * closes without setting a result.
 */
package com.belnoria.xiaozhuge.ui.act.function;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.belnoria.indexbar.IndexBar;
import com.belnoria.indexbar.IndexBarUtils;
import com.belnoria.indexbar.SectionIndexer;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.adapter.ChooseProductForWorkArtAdapter;
import com.belnoria.xiaozhuge.data.adapter.SubmitWorkArtProductAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.SubmitWorkArtProductEntity;
import com.belnoria.xiaozhuge.data.api.model.ProductListOfMoldEntity;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.productmanage.model.ProductEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import screen.ScreenUtils2;

/**
 * 选择产品
 */
public class GF_ChooseProductForWorkArtActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private IndexBar indexBar;
    private SwipeRecyclerView recyclerView;
    private EditText searchEditText;
    /**
     * Lives in the product list's footer and shows a count followed by the how_many_product text;
     * updated through setProductCount.
     */
    private TextView countText;
    private RecyclerView chosenRecyclerView;

    private ChooseProductForWorkArtAdapter productAdapter;
    private SubmitWorkArtProductAdapter chosenAdapter;

    private LinearLayoutManager layoutManager;
    private String moldId;

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        moldId = getIntent().getStringExtra("moldId");

        // The footer is inflated with recyclerView as parent for layout params but not attached,
        // then scaled before being added to the adapter.
        View view = LayoutInflater.from(this).inflate(R.layout.rv_foot_product_list, recyclerView, false);
        ScreenUtils2.scaleView(view);
        countText = view.findViewById(R.id.tv_foot);
        countText.setText("0" + getString(R.string.how_many_product));
        productAdapter = new ChooseProductForWorkArtAdapter(this, null);
        productAdapter.setEmptyView(ViewFactory.createNoDataTextView(context));
        productAdapter.addFooterView(view);
        recyclerView.setAdapter(productAdapter);

        // The caller's earlier picks seed the chosen list, so they appear as already chosen and
        // block duplicates in onProductItemClick.
        ArrayList<SubmitWorkArtProductEntity> oldData = getIntent().getParcelableArrayListExtra("productData");
        chosenAdapter = new SubmitWorkArtProductAdapter(oldData);
        chosenRecyclerView.setAdapter(chosenAdapter);

        // The first load and a pull-to-refresh pass different request strategies to Requester
        // through isFirst.
        loadProducts(true);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onLeftClick);
        titleBar.getLlRight().setOnClickListener(this::onRightClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        productAdapter.setOnItemClickListener((adapter, view, position) -> onProductItemClick(adapter, view, position));
        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The index bar is hidden while a keyword is present, so letter jumps are only
                // available over the unsearched list.
                if (s.length() > 0) {
                    indexBar.setVisibility(View.GONE);
                    productAdapter.search(s.toString());
                } else {
                    indexBar.setVisibility(View.VISIBLE);
                    productAdapter.cancelSearch();
                }
            }
        });
        indexBar.setOnLetterChosenListener((letter, position) -> onLetterChosen(letter, position));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setEnableLoadMore(false);
        indexBar = findViewById(R.id.sidebar);
        recyclerView = findViewById(R.id.rv);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        searchEditText = findViewById(R.id.et_search);
        chosenRecyclerView = findViewById(R.id.rv_chosen);
        FlexboxLayoutManager manager = new FlexboxLayoutManager(context, 0, 1);
        manager.setJustifyContent(3);
        manager.setRecycleChildrenOnDetach(true);
        chosenRecyclerView.setLayoutManager(manager);
        chosenRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * No setResult call here, so the caller gets no product data from this exit.
     */
    private void onLeftClick(View v) {
        closeAct();
    }

    private void onRightClick(View v) {
        // Returns the adapter's own list, including the seeded entries and every product added on
        // this screen.
        List<SubmitWorkArtProductEntity> data = chosenAdapter.getData();
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("productData", (ArrayList<SubmitWorkArtProductEntity>) data);
        setResult(RESULT_OK, intent);
        closeAct();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadProducts(false);
    }

    private void onProductItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Scans the chosen list for a matching product id. A duplicate shows a hint and adds
        // nothing; otherwise name, number and id are copied into a new entry. Example: with 3
        // chosen items, the new entry lands at index 3 and notifyItemInserted(3) animates only
        // that row.
        ProductEntity data = productAdapter.getData().get(position);
        List<SubmitWorkArtProductEntity> productData = chosenAdapter.getData();
        boolean isContains = false;
        for (SubmitWorkArtProductEntity item : productData) {
            isContains = StringUtils.equalsWithEmptyResult(item.getProductId(), data.getProductId()
                    , false);
            if (isContains) {
                break;
            }
        }
        if (isContains) {
            ToastUtils.showNormalToast(getString(R.string.product_chosen_hint));
            return;
        }
        SubmitWorkArtProductEntity entity = new SubmitWorkArtProductEntity();
        entity.setProductName(data.getProductName());
        entity.setProductNo(data.getProductNo());
        entity.setProductId(data.getProductId());
        productData.add(entity);
        chosenAdapter.notifyItemInserted(chosenAdapter.getData().size() - 1);
    }

    /**
     * position is the letter's index in the index bar, mapped by the adapter to the first row of
     * that section.
     */
    private void onLetterChosen(String letter, int position) {
        //滚动到指定的位置
        int section = productAdapter.getPositionForSection(position);
        //有此section的时候才滚动
        if (section > -1) {
            layoutManager.scrollToPositionWithOffset(section, 0);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_choose_product_for_work_art;
    }

    /**
     * Works on a copy of the response and only rewrites the data when the code is "1" and data is
     * present. Related products are tagged with RELATIVE_LETTER and placed before the others, then
     * the combined list is built into a SectionIndexer. Example: 2 related and 5 other products
     * give a 7-row list whose first 2 rows share the related section. Any other response is
     * returned as copied.
     */
    private static Response mapProductResponse (Response response) throws
            Throwable {
        Response copy = response.copy();
        if ("1".equals(response.getCode()) && response.getData()!=null) {
            ProductListOfMoldEntity listOfMoldEntity = (ProductListOfMoldEntity) response.getData();
            List<ProductEntity> sectionData = new ArrayList<>();
            List<ProductEntity> relationList = listOfMoldEntity.getRelativeData();
            List<ProductEntity> otherList = listOfMoldEntity.getOtherData();
            if (relationList != null && relationList.size() > 0) {
                sectionData.addAll(relationList);
                for (ProductEntity entity : relationList) {
                    entity.setSortLetter(IndexBarUtils.RELATIVE_LETTER);
                }
            }
            if (otherList != null) {
                sectionData.addAll(otherList);
            }
            copy.setData(IndexBarUtils.buildSectionIndexer(sectionData));
        }
        return copy;
    }

    private void loadProducts(boolean isFirst) {
        // The cache key combines the method name with moldId, so each mold has its own cached
        // list; mapProductResponse runs on the response before dispose receives the indexer.
        Requester.request(Api.getApi1()
                .getProductListChoose(UserUtils.getKey(), moldId))
                .generateCacheKey("getProductListChoose", moldId)
                .requestStrategy(isFirst ? 3 : 0)
                .expires(300000L)
                .netMap(response -> mapProductResponse(response))
                .subscribe(new ResponseObserver<SectionIndexer<ProductEntity>>(this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int code, @Nullable SectionIndexer<ProductEntity> data) {
                        // Failures below code 1 leave the current list and index bar untouched.
                        if (code < 1) {
                            return;
                        }

                        onIndexerLoaded(data);
                    }

                }.setLoadingView(refreshLayout));
    }

    @SuppressLint("SetTextI18n")
    public void setProductCount(int count) {
        countText.setText(count + getString(R.string.how_many_product));
    }

    private void onIndexerLoaded(SectionIndexer<ProductEntity> indexer) {
        // 加载完毕后，需要在内部做一些设置
        productAdapter.setIndexer(indexer);
        // The indexer and letters are set before the empty check, so an empty or null result also
        // clears the old rows and letters.
        indexBar.setLetters(indexer == null ? null : indexer.getSections());
        if (indexer == null || indexer.getData() == null || indexer.getData().size() == 0) {
            ToastUtils.showNormalToast(getString(R.string.no_data_text));
            indexBar.setVisibility(View.GONE);
            return;
        }

        // A keyword typed while loading is reapplied to the new data, and the index bar stays
        // hidden to match the search state.
        String keyword = searchEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            productAdapter.search(keyword);
            indexBar.setVisibility(View.GONE);
        } else {
            indexBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        //移除输入框的焦点
        searchEditText.clearFocus();
    }
}
