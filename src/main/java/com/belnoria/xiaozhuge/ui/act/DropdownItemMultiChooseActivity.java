/*
 * Shows the DropdownItem list passed in the launching Intent and returns the user's picks as the
 * "chosenData" result extra. initData reads the extras, marks items whose ids match the
 * preselection, puts unmatched named preselections at the top and builds the adapter. initEvent
 * must run after initData because it attaches listeners to that adapter. With maxItemCount 1, a
 * tap returns one item at once; otherwise taps toggle items up to the limit and OK returns an
 * ArrayList. A flag switches between search mode and adding new categories from the title bar.
 */
package com.belnoria.xiaozhuge.ui.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.dialog.SimpleEditDialogClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.adapter.DropdownItemMultiChooseAdapter;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;

/**
 * 多选下拉列表的活动界面
 */
public class DropdownItemMultiChooseActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private DropdownItemMultiChooseAdapter adapter;

    private Button okButton;

    private RelativeLayout searchLayout;
    private EditText searchEdit;

    /**
     * 能选择的最多项
     */
    private int maxChooseCount = -1;
    /**
     * 超过最大数目的提示
     */
    private String overMaxHint;


    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_dropdown_item_multi_choose;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        recyclerView = findViewById(R.id.rv);
        okButton = findViewById(R.id.btn_ok);
        searchEdit = findViewById(R.id.et_search);
        searchLayout = findViewById(R.id.rl_search);

    }

    @Override
    public void initData() {
        String title = getIntent().getStringExtra("title");
        titleBar.getTvTitle().setText(title);
        // The flag picks one of two exclusive modes: true shows the title bar's right action,
        // which adds a category, and hides search; false does the reverse.
        boolean isChooseWorkFileCategory = getIntent().getBooleanExtra("is_choose_work_file_category", false);
        titleBar.getLlRight().setVisibility(isChooseWorkFileCategory ? View.VISIBLE : View.GONE);
        searchLayout.setVisibility(isChooseWorkFileCategory ? View.GONE : View.VISIBLE);

        maxChooseCount = getIntent().getIntExtra("maxItemCount", -1);
        overMaxHint = getIntent().getStringExtra("maxItemOverHint");
        // With no hint passed, the default format is filled with the limit, e.g. maxItemCount 5
        // gives a hint about 5; with no limit passed it is filled with -1.
        if (TextUtils.isEmpty(overMaxHint)) {
            overMaxHint = getString(R.string.max_choose_hint_format);
            overMaxHint = String.format(overMaxHint, maxChooseCount);
        }
        // In single-pick mode a tap returns the result directly, so OK is hidden.
        if (maxChooseCount == 1) {
            okButton.setVisibility(View.GONE);
        }

        // Unchecked cast: the extra must be a Serializable list of DropdownItem; when it is
        // absent, data stays null and the adapter is built with null.
        List<DropdownItem> data = (List<DropdownItem>) getIntent().getSerializableExtra("data");
        List<DropdownItem> chosenData;
        // In single-pick mode the "chosenData" extra is one DropdownItem rather than a list, the
        // same shape onItemClick sends back. It is wrapped in a list so the matching below serves
        // both modes.
        if (maxChooseCount == 1) {
            DropdownItem chosenOneData = (DropdownItem) getIntent().getSerializableExtra("chosenData");
            if (chosenOneData != null) {
                chosenData = new ArrayList<>();
                chosenData.add(chosenOneData);
            } else {
                chosenData = null;
            }
        } else {
            chosenData = (List<DropdownItem>) getIntent().getSerializableExtra("chosenData");
        }

        if (chosenData != null && data != null) {
            // 已选项不在列表中时作为自定义项插到列表开头
            List<DropdownItem> customItemList = new ArrayList<>();
            for (DropdownItem chosenDatum : chosenData) {
                boolean isUncustomItem = false;
                for (DropdownItem datum : data) {
                    // The first item whose id matches is marked chosen and the scan stops; if
                    // several items share that id, only the first is marked.
                    if (StringUtils.equalsWithEmptyResult(datum.getId(), chosenDatum.getId(), false)) {
                        datum.setChosen(true);
                        isUncustomItem = true;
                        break;
                    }
                }

                // An unmatched preselection is kept only if it has a name, as a new item that
                // starts chosen. Example: data [A, B] and chosen [B, X] mark B and end as [X, A,
                // B]; an unmatched preselection with an empty name is dropped.
                if (!isUncustomItem && !TextUtils.isEmpty(chosenDatum.getName())) {
                    customItemList.add(new DropdownItem(chosenDatum.getName(), chosenDatum.getId(), true));
                }
            }

            if (!CollectionUtils.isEmpty(customItemList)) {
                // Inserting the whole batch at index 0 keeps the custom items in the same order as
                // the chosen list.
                data.addAll(0, customItemList);
            }
        }

        // The second argument tells the adapter whether single-pick mode is on.
        adapter = new DropdownItemMultiChooseAdapter(data, maxChooseCount == 1);
        adapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onLeftClick);
        titleBar.getLlRight().setOnClickListener(this::onTitleRightClick);
        adapter.setOnItemClickListener(this::onItemClick);
        okButton.setOnClickListener(this::onConfirm);

        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text searches with its trimmed form, so input of only spaces
                // searches for an empty string. A no-data text view shows when nothing matches,
                // and clearing the field cancels the search and restores the original empty
                // layout.
                if (s.length() > 0) {
                    adapter.search(s.toString().trim());
                    adapter.setEmptyView(ViewFactory.createNoDataTextView(DropdownItemMultiChooseActivity.this));
                } else {
                    adapter.cancelSearch();
                    adapter.setEmptyView(ViewFactory.inflateLayout(DropdownItemMultiChooseActivity.this, R.layout.empty_data, recyclerView));
                }
            }
        });
    }

    private void onLeftClick(View view) {
        closeAct();
    }

    private void onTitleRightClick(View view) {
        showAddCategoryDialog();
    }

    private void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        DropdownItem chooseItem = adapter.getData().get(position);
        if (maxChooseCount == 1) {
            // Single-pick mode returns the tapped item itself under "chosenData", not a list, and
            // closes without toggling.
            Intent intent = new Intent();
            intent.putExtra("chosenData", chooseItem);
            setResult(Activity.RESULT_OK, intent);
            closeAct();
            return;
        }

        // The limit is checked only when turning an item on, so unchecking always works at the
        // cap. Example: with max 3 and 3 chosen, tapping a fourth shows the hint, while tapping a
        // chosen one unchecks it.
        if (maxChooseCount > 0 && !chooseItem.isChosen()) {
            if (countChosen() >= maxChooseCount) {
                ToastUtils.showNormalToast(overMaxHint);
                return;
            }
        }

        chooseItem.setChosen(!chooseItem.isChosen());
        adapter.notifyItemChanged(position);
    }

    /**
     * Counts the chosen flags with a linear scan over adapter.getData(), run on each tap that
     * would turn an item on.
     */
    private int countChosen() {
        int index = 0;
        for (DropdownItem datum : adapter.getData()) {
            if (datum.isChosen()) {
                index += 1;
            }
        }
        return index;
    }

    private void onConfirm(View view) {
        ArrayList<DropdownItem> chosenData = new ArrayList<>();
        // The result is built as an ArrayList so it can be put as a Serializable extra.
        List<DropdownItem> items = adapter.getItems();
        for (DropdownItem item : items) {
            if (item.isChosen()) {
                chosenData.add(item);
            }
        }

        // Catches selections above the limit that never went through onItemClick, such as
        // preselections from the Intent. Example: with max 2 and 3 preselected, OK keeps showing
        // the hint until one is unchecked.
        if (maxChooseCount > 0 && chosenData.size() > maxChooseCount) {
            ToastUtils.showNormalToast(overMaxHint);
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("chosenData", chosenData);
        setResult(Activity.RESULT_OK, intent);
        closeAct();
    }

    private void showAddCategoryDialog() {
        DialogUtils.showOneLineEditDialog(this, getString(R.string.add_category_label),
                getString(R.string.please_input_category), new SimpleEditDialogClickListener() {
                    @Override
                    public void onRightClick(String inputStr) {
                        // Empty input is refused with a toast and the dialog's callback returns
                        // without adding anything.
                        if (TextUtils.isEmpty(inputStr)) {
                            ToastUtils.showNormalToast(getString(R.string.category_not_nul_text));
                            return;
                        }

                        // A new category has a null id and starts unchosen; it is added at the top
                        // and the list scrolls to position 0 so it is visible.
                        DropdownItem dropdownItem = new DropdownItem(inputStr, null, false);
                        adapter.addData(0, dropdownItem);
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPosition(0);
                    }
                });
    }


}
