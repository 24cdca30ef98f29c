/*
 * Shows a searchable, letter-indexed list of other devices and lets the user pick one, pick
 * several, or open one's details. Arguments from newInstance set the modes in initData, which
 * builds the adapter, the footer count and the optional select-all row. initView must run first
 * because initData attaches the adapter to the recycler view it finds. setParams supplies the
 * section indexer that refreshViews passes to the index bar and adapter. Chosen flags live on the
 * OtherDeviceEntity objects themselves and are shared by item clicks, the select-all row,
 * updateSelectAllState and getChosenEntities.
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

import app.image.ImagePreviewBuilder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.uri.Uri;
import com.belnoria.indexbar.IndexBar;
import com.belnoria.indexbar.SectionIndexer;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.module.machinemanage.adapter.OtherDeviceAdapter;
import com.belnoria.xiaozhuge.module.machinemanage.model.OtherDeviceEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import screen.ScreenUtils2;

public class GF_OtherDeviceFragment extends GF_BaseFragment {

    private SwipeRecyclerView recyclerView;
    private IndexBar indexBar;
    private LinearLayoutManager layoutManager;
    private TextView footerView;
    private EditText searchEdit;
    private OtherDeviceAdapter adapter;
    private View allSelectView;
    /**
     * In the item click handler multiChooseMode is checked before chooseMode; with both false a
     * click opens the detail screen instead.
     */
    private boolean chooseMode;
    private boolean multiChooseMode;
    private String chooseBusiness;// 用于选择其他设备详情时，无图片对应的图片区分
    /**
     * When true, the select-all row is shown while no search is active, and its check box tracks
     * whether every entity is chosen.
     */
    private boolean allSelect;
    private SectionIndexer<OtherDeviceEntity> sectionIndexer;

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_other_device;
    }

    @Override
    public void setParams(Object... data) {
        // Only exactly one argument is taken as the indexer; no arguments or several clear it, so
        // the next refresh gives the index bar null letters.
        if (data != null && data.length == 1) {
            //noinspection unchecked
            sectionIndexer = (SectionIndexer<OtherDeviceEntity>) data[0];
        } else {
            sectionIndexer = null;
        }
        updateSelectAllState();
        super.setParams(data);
    }

    private void updateSearchResult() {
        //搜索结果更新
        String key = searchEdit.getText().toString().trim();
        indexBar.setLetters(sectionIndexer == null ? null : sectionIndexer.getSections());
        // The index bar only matches the full list, so it is hidden while a search key is present.
        indexBar.setVisibility(TextUtils.isEmpty(key) ? View.VISIBLE : View.GONE);
        adapter.setSectionIndexer(sectionIndexer);
        // With no key, or with nothing loaded, the footer just counts the current data; otherwise
        // the search is applied again first so the count reflects the filtered rows. Example: 12
        // rows and an empty key show 12 followed by the how_much_mac text.
        if (TextUtils.isEmpty(key) || adapter.getData().size() == 0) {
            footerView.setText(adapter.getData().size() + getString(R.string.how_much_mac));
        } else {
            adapter.search(key);
            footerView.setText(adapter.getData().size() + getString(R.string.how_much_mac));
        }
    }

    @Override
    protected void refreshViews() {
        updateSearchResult();
        updateSelectAllState();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void showAllSelect() {
        if (allSelect) {
            CheckBox cbChoose = findView(R.id.cb_choose);
            // A click toggles the check box first and then copies its new state onto every entity
            // from getAllData, so one tap selects or clears all; the listener is set again each
            // time the row is shown.
            allSelectView.setOnClickListener(v -> {
                cbChoose.setChecked(!cbChoose.isChecked());
                if (adapter.getAllData() != null) {
                    for (OtherDeviceEntity otherDeviceEntity : adapter.getAllData()) {
                        otherDeviceEntity.setChosen(cbChoose.isChecked());
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            allSelectView.setVisibility(View.VISIBLE);
        }
    }

    public void hideAllSelect() {
        allSelectView.setVisibility(View.GONE);
    }

    public void updateSelectAllState() {
        if (allSelect) {
            CheckBox cbChoose = findView(R.id.cb_choose);
            // Starts true, so an empty list counts as all selected; a null list unchecks the box
            // instead.
            boolean isAllSelected = true;
            if (adapter.getAllData() != null) {
                for (OtherDeviceEntity otherDeviceEntity : adapter.getAllData()) {
                    if (!otherDeviceEntity.isChosen()) {
                        isAllSelected = false;
                        break;
                    }
                }
                cbChoose.setChecked(isAllSelected);
            } else {
                cbChoose.setChecked(false);
            }
        }
    }

    public List<OtherDeviceEntity> getChosenEntities() {
        if (adapter == null) {
            return null;
        }
        List<OtherDeviceEntity> allData = adapter.getAllData();
        if (allData == null || allData.size() == 0) {
            return null;
        }
        // Returns null rather than an empty list when there is no adapter, no data or nothing
        // chosen, so callers must check for null.
        List<OtherDeviceEntity> listTemp = null;
        for (OtherDeviceEntity otherDeviceEntity : allData) {
            if (otherDeviceEntity.isChosen()) {
                if (listTemp == null) {
                    listTemp = new ArrayList<>();
                }
                listTemp.add(otherDeviceEntity);
            }
        }
        return listTemp;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            chooseMode = bundle.getBoolean("chooseMode", false);
            multiChooseMode = bundle.getBoolean("multiChooseMode", false);
            allSelect = bundle.getBoolean("allSelect", false);
            chooseBusiness = bundle.getString("chooseBusiness");
        }
        // If no arguments were set, every mode stays false and chooseBusiness stays null.
        adapter = new OtherDeviceAdapter(multiChooseMode, chooseBusiness);
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));

        View footerView = LayoutInflater.from(context).inflate(R.layout.rv_foot_product_list, recyclerView, false);
        ScreenUtils2.adaptView(footerView);
        this.footerView = footerView.findViewById(R.id.tv_foot);
        // Shows zero until a refresh counts the real data.
        this.footerView.setText("0" + getString(R.string.how_much_mac));
        adapter.setFooterView(this.footerView);

        recyclerView.setAdapter(adapter);
        showAllSelect();

    }

    @Override
    public void initEvent() {
        indexBar.setOnIndexTouchListener(new IndexBar.OnIndexTouchListener() {
            @Override
            public void onIndexTouchEnd() {
                if (getActivity() instanceof GF_DeviceManageListActivity) {
                    ((GF_DeviceManageListActivity) getActivity()).setRefreshEnabled(true);
                }
            }

            @Override
            public void onIndexTouch(String string, int position) {
                // Pull refresh on the host list activity is disabled during an index drag and
                // enabled again in onIndexTouchEnd.
                if (getActivity() instanceof GF_DeviceManageListActivity) {
                    ((GF_DeviceManageListActivity) getActivity()).setRefreshEnabled(false);
                }
                // Maps the touched section index to an adapter position; -1 means no item exists
                // for that letter, and offset 0 scrolls the match to the top.
                position = adapter.getPositionForSection(position);
                if (position > -1) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        adapter.setOnItemClickListener((adapter, view, position) -> {
            BaseOrientationActivity a = getBaseActivity();
            if (a == null) {
                return;
            }
            Intent intent = new Intent();
            // The position indexes the data shown right now, which may be a search result rather
            // than the full list.
            OtherDeviceEntity data = this.adapter.getData().get(position);
            if (multiChooseMode) {
                data.setChosen(!data.isChosen());
                this.adapter.notifyItemChanged(position);
                updateSelectAllState();
            } else {
                if (chooseMode) {
                    intent.putExtra("deviceId", data.getMachineId());
                    intent.putExtra("deviceName", data.getMachineName());
                    intent.putExtra("deviceNo", data.getMachineSN());
                    // isMonitor is fixed to false for every device picked from this list.
                    intent.putExtra("isMonitor", false);
                    intent.putExtra("under_repair", data.isUnderRepair());
                    intent.putExtra("under_maintain", data.isUnderMaintain());
                    a.setResult(Activity.RESULT_OK, intent);
                    a.closeAct();
                } else {
                    intent.setClass(context, GF_OtherDeviceDetailsActivity.class);
                    intent.putExtra("deviceId", data.getMachineId());
                    // Opens the details screen with request code 2, started through the hosting
                    // activity.
                    a.startActWithIntentForResult(intent, 2);
                }
            }

        });
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_pic) {
                OtherDeviceEntity data = this.adapter.getData().get(position);
                ImagePreviewBuilder.fromFragment(this)
                        .setImageItems(Uri.parse(data.getPicUrl()))
                        .setPlaceholder(DeviceImageUtils.getBigImage(chooseBusiness))
                        .showFromView(view);
            }
        });
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                // The raw length is tested but the key is trimmed, so input of only spaces still
                // hides the index bar and select-all row and searches with an empty key.
                if (s.length() > 0) {
                    indexBar.setVisibility(View.GONE);
                    adapter.search(s.toString().trim());
                    hideAllSelect();
                } else {
                    indexBar.setVisibility(View.VISIBLE);
                    adapter.cancelSearch();
                    showAllSelect();
                }
                // The footer count follows whichever data set is now shown.
                footerView.setText(adapter.getData().size() + getString(R.string.how_much_mac));
            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.rv);
        searchEdit = findView(R.id.et_search);
        indexBar = rootView.findViewById(R.id.sidebar);
        allSelectView = findView(R.id.v_all_select);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * The keys stored here must match the ones read back in initData.
     */
    public static GF_OtherDeviceFragment newInstance(boolean chooseMode, boolean multiChooseMode
            , boolean allSelect, String chooseBusiness) {
        Bundle args = new Bundle();
        args.putBoolean("chooseMode", chooseMode);
        args.putBoolean("multiChooseMode", multiChooseMode);
        args.putBoolean("allSelect", allSelect);
        args.putString("chooseBusiness", chooseBusiness);
        GF_OtherDeviceFragment fragment = new GF_OtherDeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
