/*
 * Shows the monitor device list inside a host activity, with a letter index bar, text search, a
 * footer count and optional single or multiple selection. newInstance packs the mode flags into
 * arguments, and initData reads them to build MonitorDeviceAdapter. The host then supplies the
 * section indexer, index-bar visibility and delete permission through setParams, and refreshData
 * reapplies them to the list and index bar. Depending on the flags, a row tap toggles selection,
 * returns the device to the host activity, or opens its details screen. The host can read the
 * selection back with getChosenEntities.
 */
package com.belnoria.xiaozhuge.module.machinemanage;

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
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.module.machinemanage.adapter.MonitorDeviceAdapter;
import com.belnoria.xiaozhuge.module.machinemanage.model.MonitorDeviceEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import screen.ScreenUtils2;

import app.image.ImagePreviewBuilder;

public class GF_MonitorDeviceFragment extends GF_BaseFragment {

    private SwipeRecyclerView recyclerView;
    private MonitorDeviceAdapter adapter;
    private EditText searchEditText;
    private IndexBar indexBar;
    private LinearLayoutManager layoutManager;
    /**
     * Single choice: a row tap returns that device to the host as the activity result.
     */
    private boolean chooseMode;
    /**
     * Takes precedence over chooseMode in onItemClicked; taps toggle the row's chosen flag instead
     * of returning a result.
     */
    private boolean multiChooseMode;
    /**
     * Decides whether the select-all row is wired, shown and kept in sync; it is read from the
     * arguments.
     */
    private boolean allSelect;
    private View allSelectView;
    private SectionIndexer<MonitorDeviceEntity> sectionIndexer;
    private boolean hideIndexBar;
    private TextView footerCountText;
    /**
     * Business type passed through to the adapter and used to pick the placeholder image for the
     * picture preview.
     */
    private String chooseBusiness;
    private boolean deletePermission;

    private boolean showUnderRepair;

    /**
     * In multiple choice, limits the selection to devices of a single type.
     */
    private boolean forSubmitWork;


    /**
     * @param chooseMode       是否返回选择的数据
     * @param multiChooseMode  是否多选
     * @param showUnderRepair  是否显示维修中
     * @param forSubmitWork    是否为提交工作流界面
     * @param allSelect        是否显示全选
     * @param chooseBusiness   创建工作流时选择的业务类型
     */
    public static GF_MonitorDeviceFragment newInstance(boolean chooseMode, boolean multiChooseMode, boolean showUnderRepair,
                                                       boolean forSubmitWork, boolean allSelect, String chooseBusiness) {
        Bundle args = new Bundle();
        args.putBoolean("chooseMode", chooseMode);
        args.putBoolean("multiChooseMode", multiChooseMode);
        args.putBoolean("showUnderRepair", showUnderRepair);
        args.putBoolean("forSubmitWork", forSubmitWork);
        args.putBoolean("allSelect", allSelect);
        args.putString("chooseBusiness", chooseBusiness);
        GF_MonitorDeviceFragment fragment = new GF_MonitorDeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setParams(Object... params) {
        // Only an exact three-item call is used, in the order section indexer, hide index bar,
        // delete permission; any other shape resets all three to null or false. The casts throw if
        // the items come in another order or type.
        if (params == null || params.length != 3) {
            this.sectionIndexer = null;
            this.hideIndexBar = false;
            deletePermission = false;
        } else {
            this.sectionIndexer = (SectionIndexer<MonitorDeviceEntity>) params[0];
            this.hideIndexBar = (boolean) params[1];
            deletePermission = (boolean) params[2];
        }
        // Re-syncs the select-all checkbox against the adapter's full list.
        updateAllSelectState();
        super.setParams(params);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.chooseMode = bundle.getBoolean("chooseMode", false);
            this.multiChooseMode = bundle.getBoolean("multiChooseMode", false);
            this.showUnderRepair = bundle.getBoolean("showUnderRepair", false);
            this.forSubmitWork = bundle.getBoolean("forSubmitWork", false);
            this.allSelect = bundle.getBoolean("allSelect", false);
            this.chooseBusiness = bundle.getString("chooseBusiness");
        }
        // Needs recyclerView already found by initView; flags missing from the arguments, or
        // absent arguments, leave every flag false.
        this.adapter = new MonitorDeviceAdapter(this.chooseMode, this.multiChooseMode, this.showUnderRepair, this.forSubmitWork, chooseBusiness);
        adapter.setEmptyView(ViewFactory.createNoDataTextView(context));
        View footView = LayoutInflater.from(context).inflate(R.layout.rv_foot_product_list, recyclerView, false);
        ScreenUtils2.scaleView(footView);
        footerCountText = footView.findViewById(R.id.tv_foot);
        // Starts the footer at zero; the count is rewritten on each search change and refresh.
        footerCountText.setText("0" + getString(R.string.how_much_mac));
        adapter.setFooterView(footView);
        recyclerView.setAdapter(adapter);
        setupAllSelect();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setupAllSelect() {
        // Without the allSelect argument the select-all row is not wired or made visible here.
        if (allSelect) {
            CheckBox checkBox = (CheckBox) findView(R.id.cb_choose);
            allSelectView.setOnClickListener(v -> onAllSelectClick(checkBox, v));
            allSelectView.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void onAllSelectClick(CheckBox checkBox, View v) {
        // The checkbox is toggled by hand because the click listener sits on allSelectView rather
        // than the checkbox itself; its new state is then copied to every device in the full list.
        checkBox.setChecked(!checkBox.isChecked());
        if (adapter.getAllData() != null) {
            for (MonitorDeviceEntity monitorDeviceEntity : adapter.getAllData()) {
                monitorDeviceEntity.setChosen(checkBox.isChecked());
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void updateAllSelectState() {
        if (allSelect) {
            CheckBox checkBox = (CheckBox) findView(R.id.cb_choose);

            if (adapter.getAllData() != null) {
                // Checked only when every device in the full list is chosen; an empty list leaves
                // the flag true, so it shows checked, and the first unchosen device ends the scan
                // early.
                boolean isAllSelect = true;
                for (MonitorDeviceEntity monitorDeviceEntity : adapter.getAllData()) {
                    if (!monitorDeviceEntity.isChosen()) {
                        isAllSelect = false;
                        break;
                    }
                }
                checkBox.setChecked(isAllSelect);
            } else {
                checkBox.setChecked(false);
            }
        }
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void initEvent() {
        indexBar.setOnIndexTouchListener(new IndexBar.OnIndexTouchListener() {
            @Override
            public void onIndexTouchEnd() {
                // The end of the touch enables refresh on the list activity, and selecting a
                // section disables it again.
                if (getActivity() instanceof GF_DeviceManageListActivity) {
                    ((GF_DeviceManageListActivity) getActivity()).setRefreshEnabled(true);
                }
            }

            @Override
            public void onIndexTouch(String index, int pos) {
                if (getActivity() instanceof GF_DeviceManageListActivity) {
                    ((GF_DeviceManageListActivity) getActivity()).setRefreshEnabled(false);
                }
                // pos is the section index touched on the bar; a negative position from the
                // adapter is skipped, so the list does not move.
                int position = adapter.getPositionForSection(pos);
                if (position > -1) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        adapter.setOnItemClickListener(this::onItemClicked);
        adapter.setOnItemChildClickListener(this::onItemChildClicked);
        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                // While searching, the index bar and select-all row are hidden; clearing the text
                // restores the full list and shows both again as the flags allow.
                if (s.length() > 0) {
                    indexBar.setVisibility(View.GONE);
                    adapter.search(s.toString().trim());
                    hideAllSelect();
                } else {
                    indexBar.setVisibility(hideIndexBar ? View.GONE : View.VISIBLE);
                    adapter.cancelSearch();
                    setupAllSelect();
                }
                // The footer counts the rows now shown, so it reflects the search result.
                footerCountText.setText(adapter.getData().size() + getString(R.string.how_much_mac));
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        BaseOrientationActivity act = getBaseActivity();
        if (act == null) {
            return;
        }
        Intent intent = new Intent();
        MonitorDeviceEntity monitorDeviceEntity = this.adapter.getData().get(position);
        // Multiple choice wins over single choice when both flags are set.
        if (multiChooseMode) {
            //多选
            if (monitorDeviceEntity.isNotCouldChosen()) {
                return;
            }
            monitorDeviceEntity.setChosen(!monitorDeviceEntity.isChosen());
            if (!forSubmitWork) {
                this.adapter.notifyItemChanged(position);
                updateAllSelectState();
                return;
            }
            // getChosenEntities returns null rather than an empty list, so a non-null list here
            // holds at least one device, and the else branch sees either nothing chosen or exactly
            // one.
            List<MonitorDeviceEntity> chosenEntities = getChosenEntities();
            // With two or more chosen, the type lock is already in place and only this row needs
            // redrawing.
            if (chosenEntities != null && chosenEntities.size() > 1) {
                this.adapter.notifyItemChanged(position);
            } else {
                // Example: choosing the first device of type X locks every device whose type is
                // not X; unchoosing it leaves nothing chosen, so all locks are cleared. Every row
                // may change, hence the full redraw.
                String chosenType = chosenEntities == null ? null : chosenEntities.get(0).getDeviceType();
                for (MonitorDeviceEntity monitorDeviceEntity1 : this.adapter.getAllData()) {
                    if (chosenType == null) {
                        monitorDeviceEntity1.setNotCouldChosen(false);
                    } else {
                        monitorDeviceEntity1.setNotCouldChosen(!monitorDeviceEntity1.getDeviceType().equals(chosenType));
                    }
                }
                this.adapter.notifyDataSetChanged();
            }
            updateAllSelectState();
        } else if (chooseMode) {
            // Single choice hands the device back to the host activity, with isMonitor set to
            // true, and closes it.
            intent.putExtra("deviceId", monitorDeviceEntity.getMachineId());
            intent.putExtra("deviceName", monitorDeviceEntity.getMachineName());
            intent.putExtra("deviceNo", monitorDeviceEntity.getMachineSN());
            intent.putExtra("under_repair", monitorDeviceEntity.isUnderRepair());
            intent.putExtra("under_maintain", monitorDeviceEntity.isUnderMaintain());
            intent.putExtra("connectWay", monitorDeviceEntity.getConnectWay());
            intent.putExtra("isMonitor", true);
            act.setResult(Activity.RESULT_OK, intent);
            act.closeAct();
        } else {
            // Default mode opens the details screen for result through the host activity with
            // request code 2, passing the delete permission set by setParams.
            intent.setClass(context, GF_MonitorDeviceDetailsActivity.class);
            intent.putExtra("delete_permission", deletePermission);
            intent.putExtra("deviceId", monitorDeviceEntity.getMachineId());
            act.startActWithIntentForResult(intent, 2);
        }
    }

    private void onItemChildClicked(BaseQuickAdapter adapter, View view, int position) {
        // Only taps on the picture open the preview, using the device's picture URL and a
        // placeholder chosen by chooseBusiness; other child views are ignored here.
        if (view.getId() == R.id.iv_pic) {
            MonitorDeviceEntity monitorDeviceEntity = this.adapter.getData().get(position);
            ImagePreviewBuilder.fromFragment(this)
                    .setImageItems(Uri.parse(monitorDeviceEntity.getPicUrl()))
                    .setPlaceholder(DeviceImageUtils.getBigImage(chooseBusiness))
                    .showFromView(view);
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.rv);
        searchEditText = (EditText) findView(R.id.et_search);
        indexBar = rootView.findViewById(R.id.sidebar);
        allSelectView = findView(R.id.v_all_select);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_monitor_device;
    }

    @Override
    public void refreshData() {
        // Rebuilds the list state first, then re-syncs the select-all checkbox against it.
        refreshList();
        updateAllSelectState();
    }

    @SuppressLint("SetTextI18n")
    private void refreshList() {
        // A search typed before the refresh is reapplied below so the new data stays filtered.
        String chars = searchEditText.getText().toString().trim();
        // Index letters come from the section indexer; without one the bar gets null.
        indexBar.setLetters(sectionIndexer == null ? null : sectionIndexer.getSections());
        indexBar.setVisibility((TextUtils.isEmpty(chars) && !hideIndexBar) ? View.VISIBLE : View.GONE);
        // Rows are sorted by section only when the index bar is shown.
        adapter.setSortMode(!hideIndexBar);
        adapter.setSectionIndexer(sectionIndexer);
        // Search is rerun only when there is text and rows to filter; both branches set the footer
        // to the rows now shown.
        if (!TextUtils.isEmpty(chars) && adapter.getData().size() != 0) {
            adapter.search(chars);
            footerCountText.setText(adapter.getData().size() + getString(R.string.how_much_mac));
        } else {
            footerCountText.setText(adapter.getData().size() + getString(R.string.how_much_mac));
        }
    }

    /**
     * Scans the adapter's full list and returns the chosen devices in list order. It returns null
     * when there is no adapter, no data or nothing chosen, so callers test for null, not
     * emptiness.
     */
    public List<MonitorDeviceEntity> getChosenEntities() {
        if (adapter == null) {
            return null;
        }
        List<MonitorDeviceEntity> allData = adapter.getAllData();
        if (allData == null || allData.size() == 0) {
            return null;
        }
        List<MonitorDeviceEntity> chosenList = null;
        for (MonitorDeviceEntity monitorDeviceEntity : allData) {
            if (monitorDeviceEntity.isChosen()) {
                if (chosenList == null) {
                    chosenList = new ArrayList<>();
                }
                chosenList.add(monitorDeviceEntity);
            }
        }
        return chosenList;
    }

    /**
     * Only hides the row; setupAllSelect shows it again when the search is cleared.
     */
    public void hideAllSelect() {
        allSelectView.setVisibility(View.GONE);
    }
}
