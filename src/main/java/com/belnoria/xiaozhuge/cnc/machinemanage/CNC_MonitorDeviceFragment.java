/*
 * Shows monitored devices in a list with a side letter index, a search box, a device count footer
 * and an optional select-all row. The arguments from newInstance pick what a tap does: plain
 * browsing opens a details screen, single choice returns the device as result extras and closes
 * the host, and multi choice toggles checkboxes. The data arrives through setParams as a section
 * indexer but reaches the adapter only when onDataLoaded runs refreshList. initData needs the
 * views found in initView, and initEvent needs the adapter built in initData; getChosenEntities
 * reads the chosen flags back from the indexer's full data.
 */
package com.belnoria.xiaozhuge.cnc.machinemanage;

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
import com.belnoria.xiaozhuge.cnc.machinemanage.adapter.CNC_MonitorDeviceAdapter;
import com.belnoria.xiaozhuge.cnc.machinemanage.model.CNC_MonitorDeviceEntity;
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

/**
 * @desc 监控设备
 */
public class CNC_MonitorDeviceFragment extends GF_BaseFragment {

    private TextView footerCountText;
    private EditText searchEdit;
    private IndexBar indexBar;
    private SwipeRecyclerView recyclerView;
    private CNC_MonitorDeviceAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * 是否选择模式
     */
    private boolean chooseMode;
    /**
     * 多选
     */
    private boolean multiChooseMode;

    /**
     * 是否显示维修状态
     */
    private boolean showUnderRepair;

    private boolean hideIndexBar;

    private SectionIndexer<CNC_MonitorDeviceEntity> sectionIndexer;

    private boolean selectAllEnabled;

    private View selectAllView;

    private String chooseBusiness;

    private boolean deleteAuthority;

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_monitor_device;
    }

    /**
     * The five values go into the arguments bundle under fixed keys that initData reads back, with
     * allSelect becoming the select-all switch.
     */
    public static CNC_MonitorDeviceFragment newInstance(boolean chooseMode, boolean multiChooseMode, boolean showUnderRepair, boolean
            allSelect, String chooseBusiness) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("chooseMode", chooseMode);
        bundle.putBoolean("multiChooseMode", multiChooseMode);
        bundle.putBoolean("showUnderRepair", showUnderRepair);
        bundle.putBoolean("allSelect", allSelect);
        bundle.putString("chooseBusiness", chooseBusiness);
        CNC_MonitorDeviceFragment fragment = new CNC_MonitorDeviceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setParams(Object... params) {
        // Exactly three params are expected, in order: the indexer, the hide-index flag and the
        // delete permission; null or any other count resets all three. A null in either flag
        // position would throw when unboxed.
        if (params == null || params.length != 3) {
            sectionIndexer = null;
            hideIndexBar = false;
            deleteAuthority = false;
        } else {
            sectionIndexer = (SectionIndexer<CNC_MonitorDeviceEntity>) params[0];
            hideIndexBar = (boolean) params[1];
            deleteAuthority = (boolean) params[2];
        }
        // The adapter still holds the previous indexer here, since it gets the new one only in
        // refreshList, so this check reflects the list already shown.
        updateSelectAllState();
        super.setParams(params);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            chooseMode = arguments.getBoolean("chooseMode", false);
            multiChooseMode = arguments.getBoolean("multiChooseMode", false);
            showUnderRepair = arguments.getBoolean("showUnderRepair", false);
            selectAllEnabled = arguments.getBoolean("allSelect", false);
            chooseBusiness = arguments.getString("chooseBusiness");
        }

        // The adapter starts with no data; rows appear only after refreshList hands it the
        // indexer.
        adapter = new CNC_MonitorDeviceAdapter(chooseMode, multiChooseMode, showUnderRepair, chooseBusiness);
        adapter.setEmptyView(ViewFactory.createNoDataTextView(context));

        // recyclerView comes from initView and is passed as the parent so the footer's layout
        // params resolve, without attaching the footer to it.
        View footerView = LayoutInflater.from(context).inflate(R.layout.rv_foot_product_list, recyclerView,
                false);
        ScreenUtils2.scaleView(footerView);
        footerCountText = footerView.findViewById(R.id.tv_foot);
        // Starts at zero; each search change and each refreshList rewrites it with the current row
        // count.
        footerCountText.setText("0" + getString(R.string.how_much_mac));

        adapter.addFooterView(footerView);
        recyclerView.setAdapter(adapter);
        updateSelectAllView();
    }

    @Override
    public void initEvent() {
        indexBar.setOnIndexTouchListener(new IndexBar.OnIndexTouchListener() {
            @Override
            public void onIndexTouchEnd() {
                if (getActivity() instanceof CNC_DeviceManageListActivity) {
                    ((CNC_DeviceManageListActivity) getActivity()).setRefreshEnabled(true);
                }
            }

            @Override
            public void onIndexTouch(String choose, int position) {
                // Refresh on the device list screen is off while the index is being touched and
                // back on in onIndexTouchEnd; other hosts are left alone.
                if (getActivity() instanceof CNC_DeviceManageListActivity) {
                    ((CNC_DeviceManageListActivity) getActivity()).setRefreshEnabled(false);
                }
                // The adapter returns -1 when it has no indexer, and the scroll is then skipped;
                // otherwise the section's first row is put at the top with no offset.
                int index = adapter.getPositionForSection(position);
                if (index > -1) {
                    layoutManager.scrollToPositionWithOffset(index, 0);
                }
            }
        });

        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);

        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                // Any typed text, even only spaces, hides the index bar and select-all row and
                // filters by the trimmed text; clearing the box restores the full list, the
                // select-all row, and the index bar unless setParams hid it.
                if (s.length() > 0) {
                    indexBar.setVisibility(View.GONE);
                    adapter.search(s.toString().trim());
                    hideSelectAll();
                } else {
                    indexBar.setVisibility(hideIndexBar ? View.GONE : View.VISIBLE);
                    adapter.cancelSearch();
                    updateSelectAllView();
                }
                // The footer counts the rows shown, so with 12 devices and 3 matches it reads 3.
                footerCountText.setText(adapter.getData().size() + getString(R.string.how_much_mac));
            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.rv);
        searchEdit = findView(R.id.et_search);
        indexBar = rootView.findViewById(R.id.sidebar);
        selectAllView = findView(R.id.v_all_select);
        this.layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Only taps on the picture are handled; position indexes the shown list, which during search
     * is the filtered one, and the preview placeholder depends on the business given at creation.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.iv_pic) {
            CNC_MonitorDeviceEntity entity = this.adapter.getData().get(position);
            ImagePreviewBuilder.fromFragment(this)
                    .setImageItems(Uri.parse(entity.getPicUrl()))
                    .setPlaceholder(DeviceImageUtils.getBigImage(chooseBusiness))
                    .showFromView(view);
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        BaseOrientationActivity activity = getBaseActivity();
        if (activity == null) {
            return;
        }

        Intent intent = new Intent();
        CNC_MonitorDeviceEntity entity = this.adapter.getData().get(position);
        // Multi choice is checked first, so it wins when both mode flags are set; only the toggled
        // row is redrawn, then the select-all box is rechecked.
        if (multiChooseMode) {
            entity.setChosen(!entity.isChosen());
            this.adapter.notifyItemChanged(position);
            updateSelectAllState();
        } else if (chooseMode) {
            // Single choice returns the device through these extras, with isMonitor always true,
            // and closes the host with RESULT_OK.
            intent.putExtra("deviceId", entity.getMachineId());
            intent.putExtra("deviceName", entity.getMachineName());
            intent.putExtra("deviceNo", entity.getMachineSN());
            intent.putExtra("isMonitor", true);
            intent.putExtra("under_repair", entity.isUnderRepair());
            intent.putExtra("under_maintain", entity.isUnderMaintain());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.closeAct();
        } else {
            // Browsing opens the details screen for result with request code 2 and passes on the
            // delete permission from setParams.
            intent.setClass(context, CNC_MonitorDeviceDetailsActivity.class);
            intent.putExtra("delete_permission", deleteAuthority);
            intent.putExtra("deviceId", entity.getMachineId());
            activity.startActWithIntentForResult(intent, 2);
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    public void updateSelectAllView() {
        // Does nothing unless the allSelect argument was true; the click listener is set again on
        // each call, replacing the last one.
        if (!selectAllEnabled) {
            return;
        }

        CheckBox cb = findView(R.id.cb_choose);
        selectAllView.setOnClickListener((v) -> onSelectAllClicked(cb, v));
        selectAllView.setVisibility(View.VISIBLE);
    }

    /**
     * Flips the box, then gives that state to every device in the indexer's full data, not only
     * the shown rows; with no data only the box changes.
     */
    private void onSelectAllClicked(CheckBox cb, View v) {
        cb.setChecked(!cb.isChecked());
        if (adapter.getAllData() != null) {
            for (CNC_MonitorDeviceEntity data : adapter.getAllData()) {
                data.setChosen(cb.isChecked());
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void hideSelectAll() {
        selectAllView.setVisibility(View.GONE);
    }

    /**
     * Returns null rather than an empty list when there is no adapter, no data or nothing chosen,
     * so callers must check for null; otherwise the chosen devices come in indexer order.
     */
    public List<CNC_MonitorDeviceEntity> getChosenEntities() {
        if (adapter == null) {
            return null;
        }
        List<CNC_MonitorDeviceEntity> allData = adapter.getAllData();
        if (allData == null || allData.size() == 0) {
            return null;
        }
        List<CNC_MonitorDeviceEntity> result = null;
        for (CNC_MonitorDeviceEntity data : allData) {
            if (data.isChosen()) {
                if (result == null) {
                    result = new ArrayList<>();
                }
                result.add(data);
            }
        }
        return result;
    }

    public void updateSelectAllState() {
        // The box is checked only when every device is chosen: with three devices and two chosen
        // it is cleared. An empty list leaves it checked because the loop never runs, and no data
        // clears it.
        if (!selectAllEnabled) {
            return;
        }

        CheckBox cb = findView(R.id.cb_choose);
        if (adapter.getAllData() != null) {
            boolean allSelect = true;
            for (CNC_MonitorDeviceEntity data : adapter.getAllData()) {
                if (!data.isChosen()) {
                    allSelect = false;
                    break;
                }
            }
            cb.setChecked(allSelect);
        } else {
            cb.setChecked(false);
        }
    }

    @Override
    protected void onDataLoaded() {
        // refreshList runs first so the adapter holds the new indexer before the select-all box is
        // checked against it.
        refreshList();
        updateSelectAllState();
    }

    @SuppressLint("SetTextI18n")
    private void refreshList() {
        // The kept search text decides whether the reload shows the full list or reapplies the
        // filter.
        String keyword = searchEdit.getText().toString().trim();
        indexBar.setLetters(sectionIndexer == null ? null : sectionIndexer.getSections());
        indexBar.setVisibility(TextUtils.isEmpty(keyword) && !hideIndexBar ? View.VISIBLE : View.GONE);
        // Sort titles follow the same switch as the index bar, and setSectionIndexer replaces the
        // rows with the full data and ends any search.
        adapter.setShowSortTitle(!hideIndexBar);
        adapter.setSectionIndexer(sectionIndexer);
        if (TextUtils.isEmpty(keyword)) {
            footerCountText.setText(adapter.getData().size() + getString(R.string.how_much_mac));
            return;
        }
        // With no data there is nothing to filter, so the search is skipped and the footer reads
        // 0.
        if (adapter.getData().size() == 0) {
            footerCountText.setText(adapter.getData().size() + getString(R.string.how_much_mac));
            return;
        }
        // A non-empty keyword is reapplied so a reload keeps the filter already typed.
        adapter.search(keyword);
        footerCountText.setText(adapter.getData().size() + getString(R.string.how_much_mac));
    }
}
