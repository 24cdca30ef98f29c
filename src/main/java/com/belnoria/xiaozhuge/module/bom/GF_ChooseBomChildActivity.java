/*
 * Lets the user pick one product from a letter-indexed list of BOM child products, enter a count,
 * and hand both back to the calling screen. initView binds the views, initData adds the footer and
 * adapter and starts the load, and initEvent wires the listeners; initEvent uses the adapter that
 * initData creates, so initData must run first. The loaded list goes through toIndexedResponse
 * into a section indexer, which feeds both the index bar letters and the adapter. Typing in the
 * search box filters the adapter and hides the index bar, and clearing it restores the full list.
 * Confirm sets a RESULT_OK result with the product id, name and count, then closes.
 */
package com.belnoria.xiaozhuge.module.bom;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.uri.Uri;
import com.belnoria.indexbar.IndexBar;
import com.belnoria.indexbar.IndexBarUtils;
import com.belnoria.indexbar.SectionIndexer;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.bom.adapter.BomChildrenListAdapter;
import com.belnoria.xiaozhuge.module.bom.model.BomProductEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.wgw.photo.preview.PhotoPreview;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.image.PreviewHelper;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import screen.ScreenUtils2;

@SuppressLint("SetTextI18n")
public class GF_ChooseBomChildActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private IndexBar indexBar;
    private SwipeRecyclerView recyclerView;
    private EditText searchEdit;
    private LinearLayoutManager layoutManager;
    private BomChildrenListAdapter adapter;
    private EditText countEdit;
    private TextView footCountText;

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * The count is checked before the selection, so when both are missing only the count prompt
     * shows. The count is passed on as text and never parsed, so any non-empty input passes.
     */
    private void onConfirmClick(View view) {
        String countStr = countEdit.getText().toString().trim();
        if (TextUtils.isEmpty(countStr)) {
            ToastUtils.showNormalToast(getResources().getString(R.string.please_input_product_number));
            return;
        }

        // The chosen item comes from the adapter's displayed list, so while searching only
        // matching items are looked at.
        BomProductEntity entity = adapter.getChosenItem();
        if (entity == null) {
            ToastUtils.showNormalToast(getResources().getString(R.string.please_choose_need_added_product));
            return;
        }

        // The caller reads these three extras; productCount is a String, not a number.
        Intent intent = new Intent();
        intent.putExtra("productId", entity.getProductId());
        intent.putExtra("productName", entity.getProductName());
        intent.putExtra("productCount", countStr);
        setResult(RESULT_OK, intent);

        closeAct();
    }

    /**
     * The letter is not used; position is the section index from the index bar. A result of -1 (no
     * indexer, or no such section) leaves the list where it is. Offset 0 puts the section's first
     * row at the top.
     */
    private void scrollToLetter(String letter, int position) {
        int positionForSection = adapter.getPositionForSection(position);
        if (positionForSection > -1) {
            layoutManager.scrollToPositionWithOffset(positionForSection, 0);
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // selectItem unchecks every other displayed row, so at most one displayed item stays
        // chosen.
        this.adapter.selectItem(position);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only clicks on the picture are handled. The position indexes the adapter's current data,
        // which is the filtered list while a search is active.
        if (view.getId() == R.id.iv_pic) {
            BomProductEntity entity = this.adapter.getData().get(position);
            PhotoPreview.with(this)
                    .config(PreviewHelper.defaultConfig)
                    .sources(Uri.parse(entity.getPicUrl()))
                    .build()
                    .show(view);
        }
    }

    /**
     * The copy always comes back. Its data becomes a section indexer only when the code is "1" and
     * the list is non-empty; otherwise the copy keeps the raw data.
     */
    private static Response toIndexedResponse(Response response) throws Throwable {
        Response responseCopy = response.copy();
        if ("1".equals(response.getCode())) {
            if (response.getData() != null && ((List) response.getData()).size() != 0) {
                List<BomProductEntity> list = (List) response.getData();
                responseCopy.setData(IndexBarUtils.toSectionIndexer(list));
            }
        }
        return responseCopy;
    }

    private void loadProducts() {
        // A fixed cache key is used, and netMap runs toIndexedResponse on the response before
        // dispose receives it.
        Requester.request(Api.getApi1().listBomChildrenProduct(UserUtils.getKey()))
                .generateCacheKey("listBomChildrenProduct")
                .netMap(GF_ChooseBomChildActivity::toIndexedResponse)
                .subscribe(new ResponseObserver<SectionIndexer<BomProductEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int resultCode, @Nullable SectionIndexer<BomProductEntity> data) {
                        // Result codes below 1 return early and leave the list, index bar and
                        // footer as they were.
                        if (resultCode < 1) {
                            return;
                        }

                        indexBar.setLetters(data == null ? null : data.getSections());
                        adapter.setIndexer(data);
                        // The footer count is taken right after setIndexer, before any search is
                        // reapplied, so it counts the full list.
                        footCountText.setText(adapter.getData().size() + getString(R.string.how_many_product));
                        if (adapter.getData().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data_text));
                            indexBar.setVisibility(View.GONE);
                        } else {
                            // setIndexer clears the search state, so text typed before the load
                            // finished is applied again here, and the index bar stays hidden while
                            // it is.
                            String keyword = searchEdit.getText().toString().trim();
                            if (!TextUtils.isEmpty(keyword)) {
                                adapter.search(keyword);
                                indexBar.setVisibility(View.GONE);
                            } else {
                                indexBar.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    @Override
    public void initData() {
        // The footer is inflated against the list to get layout params without attaching it;
        // addFooterView attaches it.
        View footView = LayoutInflater.from(this).inflate(R.layout.rv_foot_product_list, recyclerView, false);
        ScreenUtils2.scaleView(footView);
        footCountText = footView.findViewById(R.id.tv_foot);
        footCountText.setText("0" + getString(R.string.how_many_product));
        recyclerView.addFooterView(footView);

        // The adapter starts with no data, so the no-data view shows until loadProducts fills it.
        adapter = new BomChildrenListAdapter(null);
        adapter.setEmptyView(ViewFactory.createNoDataTextView(context));
        recyclerView.setAdapter(adapter);

        loadProducts();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onConfirmClick);
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text still takes this branch, and then searches with an empty
                // trimmed keyword.
                if (s.length() > 0) {
                    indexBar.setVisibility(View.GONE);
                    adapter.search(s.toString().trim());
                } else {
                    indexBar.setVisibility(View.VISIBLE);
                    adapter.cancelSearch();
                }
                // After each edit, the footer shows the size of whatever list is displayed,
                // filtered or full.
                footCountText.setText(adapter.getData().size() + getString(R.string.how_many_product));
            }
        });
        indexBar.setOnLetterChosenListener(this::scrollToLetter);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_choose_bom_child;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        indexBar = findViewById(R.id.sidebar);
        recyclerView = findViewById(R.id.rv);
        searchEdit = findViewById(R.id.et_search);
        countEdit = findViewById(R.id.et_count);

        // The layout manager is kept in a field because scrollToLetter scrolls through it.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }
}
