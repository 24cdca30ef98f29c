/*
 * Shows a searchable device list with an alphabet index bar, in one of three modes: browse (a tap
 * opens a detail screen), single choice (a tap returns the device's fields to the caller and
 * closes it), or multi choice, where taps toggle each entity's chosen flag and an optional
 * select-all row flips every flag at once. initData reads the flags stored by newInstance and
 * builds the adapter, using views found in initView. The host passes a section indexer through
 * setParams and calls refreshData to apply it and the current search text again. Choice state
 * lives on the entities themselves, and getChosenItems collects it from the adapter's full data.
 */
package com.belnoria.xiaozhuge.assembly.machinemanage;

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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.uri.Uri;
import com.belnoria.indexbar.IndexBar;
import com.belnoria.indexbar.SectionIndexer;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.machinemanage.adapter.ASSY_OtherDeviceAdapter;
import com.belnoria.xiaozhuge.assembly.machinemanage.model.ASSY_OtherDeviceEntity;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.image.ImagePreviewBuilder;

import screen.ScreenUtils2;

public class ASSY_OtherDeviceFragment extends GF_BaseFragment {
    private SwipeRecyclerView recyclerView;
    private EditText searchEdit;
    private TextView footerText;
    private IndexBar indexBar;

    private LinearLayoutManager layoutManager;

    //是否选择模式
    private boolean chooseMode;
    /**
     * When true, a tap toggles the row's chosen flag, and this check wins over chooseMode in
     * onItemClick.
     */
    private boolean multiChooseMode;
    /**
     * Turns on the select-all row; updateSelectAllState declares a local of the same name that
     * hides this field inside its loop.
     */
    private boolean allSelect;
    private View selectAllView;
    private ASSY_OtherDeviceAdapter adapter;
    private SectionIndexer<ASSY_OtherDeviceEntity> sectionIndexer;
    /**
     * Passed to the adapter, and used to pick the placeholder image for the picture preview.
     */
    private String chooseBusiness;

    public ASSY_OtherDeviceFragment() {
    }

    /**
     * Keys must match those read in initData, where any missing key falls back to false or null.
     */
    public static ASSY_OtherDeviceFragment newInstance(boolean chooseMode, boolean multiChooseMode,
                                                       boolean allSelect, String chooseBusiness) {
        Bundle args = new Bundle();
        args.putBoolean("chooseMode", chooseMode);
        args.putBoolean("multiChooseMode", multiChooseMode);
        args.putBoolean("allSelect", allSelect);
        args.putString("chooseBusiness", chooseBusiness);
        ASSY_OtherDeviceFragment fragment = new ASSY_OtherDeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setParams(Object... params) {
        // Only a one-element array is taken as the indexer (an unchecked cast); any other count
        // clears it.
        if (params != null && params.length == 1) {
            sectionIndexer = (SectionIndexer<ASSY_OtherDeviceEntity>) params[0];
        } else {
            sectionIndexer = null;
        }
        // With allSelect on, this reads adapter data, so it relies on initData having built the
        // adapter.
        updateSelectAllState();
        super.setParams(params);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_other_device;
    }

    @SuppressLint("SetTextI18n")
    private void refreshList() {
        // The trimmed search text decides whether the index bar shows: hidden while searching,
        // since index positions follow the unfiltered list.
        String searchString = searchEdit.getText().toString().trim();
        indexBar.setLetters(sectionIndexer == null ? null : sectionIndexer.getSections());
        indexBar.setVisibility(!TextUtils.isEmpty(searchString) ? View.GONE : View.VISIBLE);

        adapter.setSectionIndexer(sectionIndexer);
        // With no search text or no rows, the current count is shown as is; otherwise the search
        // runs again on the data as it stands now, e.g. 12 devices of which 3 match "ab" give a
        // footer of 3 plus the suffix.
        if (TextUtils.isEmpty(searchString) || adapter.getData().size() == 0) {
            footerText.setText(adapter.getData().size() + getString(R.string.how_much_mac));
        } else {
            adapter.search(searchString);
            footerText.setText(adapter.getData().size() + getString(R.string.how_much_mac));
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setupSelectAll() {
        // Called again each time the search box is cleared, so the click listener is simply
        // reassigned; a tap anywhere on the row toggles the checkbox.
        if (allSelect) {
            //全选
            CheckBox cb_choose = (CheckBox) findView(R.id.cb_choose);
            selectAllView.setOnClickListener(v -> toggleSelectAll(cb_choose, v));
            selectAllView.setVisibility(View.VISIBLE);
        }
    }

    public void updateSelectAllState() {
        if (allSelect) {
            CheckBox cb_choose = (CheckBox) findView(R.id.cb_choose);
            // The box is checked only if every entity in the full, unfiltered list is chosen; a
            // non-null empty list skips the loop and leaves it checked.
            if (adapter.getAllData() != null) {
                boolean allSelect = true;
                for (ASSY_OtherDeviceEntity entity : adapter.getAllData()) {
                    if (!entity.isChosen()) {
                        allSelect = false;
                        break;
                    }
                }
                cb_choose.setChecked(allSelect);
            } else {
                cb_choose.setChecked(false);
            }
        }
    }

    private void toggleSelectAll(CheckBox checkBox, View view) {
        // The box is flipped first, and its new state is then copied onto every entity in the full
        // data, not only the visible rows.
        checkBox.setChecked(!checkBox.isChecked());
        if (adapter.getAllData() != null) {
            for (ASSY_OtherDeviceEntity abnormalEntity : adapter.getAllData()) {
                abnormalEntity.setChosen(checkBox.isChecked());
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns null rather than an empty list when there is no adapter, no data, or nothing chosen,
     * so callers must check for null; items keep the order of getAllData.
     */
    public List<ASSY_OtherDeviceEntity> getChosenItems() {
        if (adapter == null) {
            return null;
        }
        List<ASSY_OtherDeviceEntity> chosenItems = null;
        List<ASSY_OtherDeviceEntity> entities = adapter.getAllData();
        if (entities == null || entities.size() == 0) {
            return null;
        }
        for (ASSY_OtherDeviceEntity item : entities) {
            if (item.isChosen()) {
                if (chosenItems == null) {
                    chosenItems = new ArrayList<>();
                }
                chosenItems.add(item);
            }
        }
        return chosenItems;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.rv);
        searchEdit = (EditText) findView(R.id.et_search);
        indexBar = rootView.findViewById(R.id.sidebar);
        selectAllView = findView(R.id.v_all_select);

        // Kept in a field so the index bar can scroll a letter's first row to the top.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        Bundle args = getArguments();
        if (args != null) {
            chooseMode = args.getBoolean("chooseMode", false);
            multiChooseMode = args.getBoolean("multiChooseMode", false);
            allSelect = args.getBoolean("allSelect", false);
            chooseBusiness = args.getString("chooseBusiness");
        }
        adapter = new ASSY_OtherDeviceAdapter(chooseMode, multiChooseMode, chooseBusiness);
        // The empty view is built against recyclerView, which initView must already have found.
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));

        View footerView = LayoutInflater.from(context).inflate(R.layout.rv_foot_product_list,
                recyclerView, false);
        ScreenUtils2.scaleView(footerView);
        footerText = footerView.findViewById(R.id.tv_foot);
        // The footer reads zero until a search or a refreshData call updates it.
        footerText.setText(0 + getString(R.string.how_much_mac));
        adapter.setFooterView(footerText);
        recyclerView.setAdapter(adapter);

        setupSelectAll();
    }

    @Override
    public void initEvent() {
        indexBar.setOnIndexTouchListener(new IndexBar.OnIndexTouchListener() {
            @Override
            public void onIndexTouchEnd() {
                // Refresh is switched back on only when the host is the device management list
                // activity.
                if (getActivity() instanceof ASSY_DeviceManageListActivity) {
                    ((ASSY_DeviceManageListActivity) getActivity()).setRefreshEnabled(true);
                }
            }

            @Override
            public void onIndexTouch(String currentLetter, int currentAdapterPosition) {
                // Refresh in the host activity is off while the index is being dragged and is
                // turned back on in onIndexTouchEnd.
                if (getActivity() instanceof ASSY_DeviceManageListActivity) {
                    ((ASSY_DeviceManageListActivity) getActivity()).setRefreshEnabled(false);
                }
                // The index's position is mapped to a list position; a negative result means
                // nothing to scroll to.
                int position = adapter.getPositionForSection(currentAdapterPosition);
                if (position > -1) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });

        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                // Any text, even spaces only, hides the index bar and the select-all row, then
                // filters with the trimmed text; clearing the box restores the full list and the
                // row.
                if (s.length() > 0) {
                    indexBar.setVisibility(View.GONE);
                    adapter.search(s.toString().trim());
                    hideSelectAll();
                } else {
                    indexBar.setVisibility(View.VISIBLE);
                    adapter.cancelSearch();
                    setupSelectAll();
                }

                // The count comes from getData, the filtered rows, so it shows the number of
                // matches.
                footerText.setText(adapter.getData().size() + getString(R.string.how_much_mac));
            }
        });
    }

    public void hideSelectAll() {
        selectAllView.setVisibility(View.GONE);
    }

    private void onItemClick(BaseQuickAdapter<?, ?> adapter1, View view, int position) {
        BaseOrientationActivity activity = getBaseActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        // The position indexes the filtered list that is on screen, not getAllData.
        ASSY_OtherDeviceEntity entity = adapter.getData().get(position);
        if (multiChooseMode) {
            entity.setChosen(!entity.isChosen());
            adapter.notifyItemChanged(position);
            // Keeps the select-all box in step after a single toggle.
            updateSelectAllState();
        } else if (chooseMode) {
            // Single choice hands these extras back to the caller with RESULT_OK; isMonitor is
            // always false here.
            intent.putExtra("deviceId", entity.getMachineId());
            intent.putExtra("deviceName", entity.getMachineName());
            intent.putExtra("deviceNo", entity.getMachineSN());
            intent.putExtra("isMonitor", false);
            intent.putExtra("under_repair", entity.isUnderRepair());
            intent.putExtra("under_maintain", entity.isUnderMaintain());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.closeAct();
        } else {
            intent.setClass(context, ASSY_OtherDeviceDetailsActivity.class);
            intent.putExtra("deviceId", entity.getMachineId());
            // Request code 2 lets the host activity see the result when the detail screen closes.
            activity.startActWithIntentForResult(intent, 2);
        }
    }

    private void onItemChildClick(BaseQuickAdapter<?, ?> adapter1, View view, int position) {
        // Only the picture child opens a full-size preview; any other child click does nothing.
        if (view.getId() == R.id.iv_pic) {
            ASSY_OtherDeviceEntity entity = adapter.getData().get(position);
            ImagePreviewBuilder.fromFragment(this).setImageItems(Uri.parse(entity.getPicUrl()))
                    .setPlaceholder(DeviceImageUtils.getBigImage(chooseBusiness)).showFromView(view);
        }
    }

    @Override
    public void refreshData() {
        refreshList();
        updateSelectAllState();
    }
}
