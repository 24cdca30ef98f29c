/*
 * Shows production lines as a searchable, letter-indexed list in one of three modes set through
 * newInstance: browsing opens a detail screen, single choice returns the tapped line to the
 * calling activity, and multi choice ticks rows, with an optional select-all box. onDataReceived
 * supplies a section indexer that owns the full list, and refreshViews passes it to the index bar
 * and adapter. Typing a search swaps in a filtered list and hides the index bar and select-all
 * row, and clearing the text restores both. Chosen flags live on the entities, so select-all and
 * getChosenData read the full list rather than the visible rows.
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
import com.belnoria.xiaozhuge.assembly.machinemanage.adapter.ASSY_ProductionLineAdapter;
import com.belnoria.xiaozhuge.assembly.machinemanage.model.ASSY_ProductionLineEntity;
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
 * 生产线列表，支持单选、多选和全选
 */
public class ASSY_ProductionLineFragment extends GF_BaseFragment {
    private SwipeRecyclerView recyclerView;
    private EditText searchEditText;
    private ASSY_ProductionLineAdapter adapter;
    private LinearLayoutManager layoutManager;
    private TextView footerCountText;
    private IndexBar indexBar;
    private View allSelectView;

    /**
     * 设备分组字母索引器
     */
    private SectionIndexer<ASSY_ProductionLineEntity> sectionIndexer;

    /**
     * 是否是选择模式
     */
    private boolean chooseMode;
    /**
     * 是否是多选模式
     */
    private boolean multiChooseMode;
    /**
     * 设备是否需要显示维修状态
     */
    private boolean showUnderRepair;
    /**
     * 是否全选功能是否可用
     */
    private boolean allSelectEnabled;
    /**
     * 业务类型
     */
    private String businessType;
    /**
     * 是否隐藏排序的首字母
     */
    private boolean indexHidden;
    /**
     * 是否有删除权限
     */
    private boolean deletePermission;

    /**
     * The keys written here must match the ones initData reads back; allSelectEnabled is stored
     * under "allSelect" and businessType under "chooseBusiness".
     */
    public static ASSY_ProductionLineFragment newInstance(boolean chooseMode, boolean multiChooseMode, boolean showUnderRepair, boolean allSelectEnabled, String businessType) {
        Bundle args = new Bundle();
        args.putBoolean("chooseMode", chooseMode);
        args.putBoolean("multiChooseMode", multiChooseMode);
        args.putBoolean("showUnderRepair", showUnderRepair);
        args.putBoolean("allSelect", allSelectEnabled);
        args.putString("chooseBusiness", businessType);
        ASSY_ProductionLineFragment fragment = new ASSY_ProductionLineFragment();
        fragment.setArguments(args);
        return fragment;
    }


    // 参数顺序：sectionIndexer、是否隐藏排序的首字母、是否有删除权限
    @Override
    public void onDataReceived(Object... obj) {
        // Any call without exactly three values clears the indexer and both flags; with three,
        // they must come as indexer, hide-index flag, delete permission, or the casts throw.
        if (obj == null || obj.length != 3) {
            this.sectionIndexer = null;
            this.indexHidden = false;
            this.deletePermission = false;
        } else {
            this.sectionIndexer = (SectionIndexer<ASSY_ProductionLineEntity>) obj[0];
            this.indexHidden = (boolean) obj[1];
            this.deletePermission = ((boolean) obj[2]);
        }
        // The select-all box is resynced here before super.onDataReceived runs, and again at the
        // end of refreshViews.
        updateAllSelectState();
        super.onDataReceived(obj);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void bindAllSelect() {
        // Does nothing unless select-all was enabled at creation; it runs from initData and
        // whenever the search text is cleared, undoing hideAllSelect. The listener sits on the
        // surrounding view, so onAllSelectClick flips the box itself.
        if (allSelectEnabled) {
            CheckBox cbChoose = findView(R.id.cb_choose);
            allSelectView.setOnClickListener(v -> onAllSelectClick(cbChoose, v));
            allSelectView.setVisibility(View.VISIBLE);
        }
    }

    public void updateAllSelectState() {
        // Ticks the box only when every entry in the indexer's full list is chosen, stopping at
        // the first unchosen one; a null list unticks it, while an empty list leaves allChosen
        // true and ticks it.
        if (allSelectEnabled) {
            CheckBox cbChoose = findView(R.id.cb_choose);
            // 列表的数据和全选的状态更新
            if (adapter.getAllData() != null) {
                boolean allChosen = true;
                for (ASSY_ProductionLineEntity entity : adapter.getAllData()) {
                    if (!entity.isChosen()) {
                        allChosen = false;
                        break;
                    }
                }
                cbChoose.setChecked(allChosen);
            } else {
                cbChoose.setChecked(false);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // Without arguments every flag stays false and businessType stays null.
        if (bundle != null) {
            chooseMode = bundle.getBoolean("chooseMode", false);
            multiChooseMode = bundle.getBoolean("multiChooseMode", false);
            showUnderRepair = bundle.getBoolean("showUnderRepair", false);
            allSelectEnabled = bundle.getBoolean("allSelect", false);
            businessType = bundle.getString("chooseBusiness");
        }
        // The adapter is built from these flags, so they must be read first; it holds no rows
        // until refreshViews sets the indexer.
        adapter = new ASSY_ProductionLineAdapter(chooseMode, multiChooseMode, showUnderRepair, businessType);

        adapter.setEmptyView(ViewFactory.createNoDataTextView(context));
        // recyclerView, found in initView, is passed only as the layout parent; the footer text
        // starts at 0 and is rewritten after each search and refresh.
        View footerView = LayoutInflater.from(context).inflate(R.layout.rv_foot_product_list, recyclerView, false);
        ScreenUtils2.scaleView(footerView);
        footerCountText = footerView.findViewById(R.id.tv_foot);
        footerCountText.setText("0" + getString(R.string.how_much_production_line_text));
        adapter.addFooterView(footerView);
        recyclerView.setAdapter(adapter);
        bindAllSelect();
    }

    @Override
    public void initEvent() {
        // Only when hosted by ASSY_DeviceManageListActivity, refresh is turned off while the index
        // bar is touched and back on when the touch ends.
        indexBar.setOnIndexTouchListener(new IndexBar.OnIndexTouchListener() {
            @Override
            public void onIndexTouchEnd() {
                if (getActivity() instanceof ASSY_DeviceManageListActivity) {
                    ((ASSY_DeviceManageListActivity) getActivity()).setRefreshEnabled(true);
                }
            }

            @Override
            public void onIndexTouch(String letter, int position) {
                if (getActivity() instanceof ASSY_DeviceManageListActivity) {
                    ((ASSY_DeviceManageListActivity) getActivity()).setRefreshEnabled(false);
                }

                // 相应地，RecyclerView也要滚动到指定的item位置
                int sectionPosition = adapter.getPositionForSection(position);
                // The adapter returns -1 when it has no indexer, and then nothing scrolls; an
                // offset of 0 puts the section's first row at the top.
                if (sectionPosition > -1) {
                    layoutManager.scrollToPositionWithOffset(sectionPosition, 0);
                }
            }
        });


        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);

        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                // The branch uses the raw length while the keyword is trimmed, so spaces alone
                // still enter the search branch with an empty keyword.
                int length = s.length();
                if (length > 0) {
                    indexBar.setVisibility(View.GONE);
                    adapter.search(s.toString().trim());
                    hideAllSelect();
                } else {
                    indexBar.setVisibility(indexHidden ? View.GONE : View.VISIBLE);
                    adapter.cancelSearch();
                    bindAllSelect();
                }
                // getData holds only the rows shown now, so during a search the footer counts the
                // matches, otherwise every line.
                footerCountText.setText(adapter.getData().size() + getString(R.string.how_much_production_line_text));
            }
        });
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        BaseOrientationActivity orientationActivity = getBaseActivity();
        // Without a host activity there is nothing to return a result to or start from, so the
        // click is dropped.
        if (orientationActivity == null) {
            return;
        }

        Intent intent = new Intent();
        // position indexes the rows shown now, so during a search it picks from the filtered list.
        ASSY_ProductionLineEntity item = this.adapter.getData().get(position);

        // Multi choice is tested first, so it wins when both mode flags are set; it only toggles
        // the entity, redraws that row and resyncs the select-all box.
        if (multiChooseMode) {
            item.setChosen(!item.isChosen());
            this.adapter.notifyItemChanged(position);
            updateAllSelectState();
        } else if (chooseMode) {
            // The tapped line goes back to the caller in these extras before the activity closes;
            // isMonitor is always true in this branch.
            intent.putExtra("deviceId", item.getMachineId());
            intent.putExtra("deviceName", item.getMachineName());
            intent.putExtra("deviceNo", item.getMachineSN());
            intent.putExtra("isMonitor", true);
            intent.putExtra("under_repair", item.isUnderRepair());
            intent.putExtra("under_maintain", item.isUnderMaintain());
            orientationActivity.setResult(Activity.RESULT_OK, intent);
            orientationActivity.closeAct();
        } else {
            // Browse mode opens the detail screen with request code 2, passing on the delete
            // permission received through onDataReceived.
            intent.setClass(context, ASSY_ProductionLineDetailsActivity.class);
            // 传递设备删除权限
            intent.putExtra("delete_permission", deletePermission);
            intent.putExtra("deviceId", item.getMachineId());
            orientationActivity.startActWithIntentForResult(intent, 2);
        }
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the picture view reacts, opening a preview of the line's picture with a placeholder
        // chosen by business type.
        if (view.getId() == R.id.iv_pic) {
            ASSY_ProductionLineEntity item = this.adapter.getData().get(position);
            ImagePreviewBuilder.fromFragment(this)
                    .setImageItems(Uri.parse(item.getPicUrl()))
                    .setPlaceholder(DeviceImageUtils.getBigImage(businessType))
                    .showFromView(view);
        }
    }

    private void onAllSelectClick(CheckBox cbChoose, View v) {
        // The box flips first, and its new state is copied to every entity in the full list,
        // including rows a search hides; with no indexer only the box changes.
        cbChoose.setChecked(!cbChoose.isChecked());
        if (adapter.getAllData() != null) {
            for (ASSY_ProductionLineEntity entity : adapter.getAllData()) {
                entity.setChosen(cbChoose.isChecked());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // initData attaches the adapter to recyclerView and inflates the footer against it, so
        // these lookups must come first.
        recyclerView = rootView.findViewById(R.id.rv);
        searchEditText = findView(R.id.et_search);
        indexBar = rootView.findViewById(R.id.sidebar);
        allSelectView = findView(R.id.v_all_select);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_monitor_device;
    }

    public List<ASSY_ProductionLineEntity> getChosenData() {
        // Returns null, never an empty list, when there is no adapter, no data or nothing chosen,
        // so callers must check for null; lines hidden by a search still count.
        if (adapter == null) {
            return null;
        }

        List<ASSY_ProductionLineEntity> chosenList = null;
        List<ASSY_ProductionLineEntity> datas = adapter.getAllData();
        if (datas != null && datas.size() != 0) {
            for (ASSY_ProductionLineEntity entity : datas) {
                if (entity.isChosen()) {
                    if (chosenList == null) {
                        chosenList = new ArrayList<>();
                    }
                    chosenList.add(entity);
                }
            }
        }
        return chosenList;
    }

    public void hideAllSelect() {
        allSelectView.setVisibility(View.GONE);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void refreshViews() {
        // The bar gets the indexer's sections, or null without one, and shows only when the search
        // box is empty and the index is not hidden.
        indexBar.setLetters(sectionIndexer == null ? null : sectionIndexer.getSections());
        indexBar.setVisibility(TextUtils.isEmpty(searchEditText.getText().toString().trim()) &&
                !indexHidden ? View.VISIBLE : View.GONE);
        adapter.setShowSortTitle(!indexHidden);
        // setSectionIndexer resets the adapter to the full list and ends any search, so an active
        // keyword must be applied again below to keep the filter.
        adapter.setSectionIndexer(sectionIndexer);
        // 更新搜索的设备生产线数量
        if (!TextUtils.isEmpty(searchEditText.getText().toString().trim()) && adapter.getData().size() != 0) {
            adapter.search(searchEditText.getText().toString().trim());
            footerCountText.setText(adapter.getData().size() + getString(R.string.how_much_production_line_text));
        } else {
            footerCountText.setText(adapter.getData().size() + getString(R.string.how_much_production_line_text));
        }

        updateAllSelectState();
    }
}
