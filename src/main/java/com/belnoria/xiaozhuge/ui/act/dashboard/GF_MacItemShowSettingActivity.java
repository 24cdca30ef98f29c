/*
 * Edits which machine items appear in three dashboard lists, shown as four-column grids fed by the
 * T1, T2 and T3 lists of one HomePageMacSetGetResult. The first and third grids allow one choice
 * each. The second allows several choices and numbers them in click order through each entity's
 * sort, where itemIds "24" and "20" exclude each other. Settings load from one of two APIs chosen
 * by UserSession.isCncOrAssembly(), while save and reset both send the selected ids of all three
 * adapters through Api.getApi1(). initView must run before initData, which creates the adapters
 * that initEvent then wires up.
 */
package com.belnoria.xiaozhuge.ui.act.dashboard;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.adapter.DashboardSettingAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.HomePageMacSetGetResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/**
 * 机台条目显示设置
 * <p>
 * 设置看板界面3个类型的机台条目显示
 */
public class GF_MacItemShowSettingActivity extends BaseOrientationActivity {
    private TitleBar titleBar;

    private TextView firstSelectionText;
    private TextView secondSelectionText;
    private TextView thirdSelectionText;
    private RecyclerView firstRecycler;
    private RecyclerView secondRecycler;
    private RecyclerView thirdRecycler;
    private DashboardSettingAdapter firstAdapter;
    private DashboardSettingAdapter secondAdapter;
    private DashboardSettingAdapter thirdAdapter;
    private TextView resetButton;
    private TextView saveButton;
    /**
     * Positions of itemIds "20" and "24" in the second list, filled by locateSpecialItems; 0 also
     * serves as not found, since resolveSpecialItemConflict only acts on positions above 0.
     */
    private int index20;
    private int index24;

    /**
     * Flag sent as the last save argument: emptyValue marks a normal save that closes the screen,
     * defaultValue a reset after which the lists are reloaded; defaultValue is also the second
     * argument of the non-CNC load call.
     */
    private final String defaultValue = "1";
    private final String emptyValue = "";
    /**
     * Sort number freed when resolveSpecialItemConflict deselects the excluded counterpart;
     * pendingSortRestore tells onSecondItemClick to close that gap before numbering the new
     * choice.
     */
    private int restoredSort;
    private boolean pendingSortRestore = false;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_mac_item_show_setting;
    }

    @Override
    public void initData() {
        // Each adapter starts with no data until loadSettings fills it.
        firstAdapter = new DashboardSettingAdapter(this, null);
        firstRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        firstRecycler.setAdapter(firstAdapter);

        secondAdapter = new DashboardSettingAdapter(this, null);
        secondRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        secondRecycler.setAdapter(secondAdapter);

        thirdAdapter = new DashboardSettingAdapter(this, null);
        thirdRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        thirdRecycler.setAdapter(thirdAdapter);

        loadSettings();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        // Save and reset share saveSettings and differ only in the flag they pass.
        saveButton.setOnClickListener(this::onSaveClick);
        resetButton.setOnClickListener(this::onResetClick);
        firstAdapter.setOnItemClickListener(this::onFirstItemClick);
        secondAdapter.setOnItemClickListener(this::onSecondItemClick);
        thirdAdapter.setOnItemClickListener(this::onThirdItemClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        firstSelectionText = findViewById(R.id.tv_one);
        secondSelectionText = findViewById(R.id.tv_two);
        thirdSelectionText = findViewById(R.id.tv_three);
        firstRecycler = findViewById(R.id.rv_one);
        secondRecycler = findViewById(R.id.rv_two);
        thirdRecycler = findViewById(R.id.rv_three);
        resetButton = findViewById(R.id.tv_reset);
        saveButton = findViewById(R.id.tv_save);
    }

    /**
     * 记录第二屏数据中 itemId 为 24 和 20 的条目位置
     */
    private void locateSpecialItems(@Nullable List<HomePageMacSetGetResult.Entity> secondData) {
        // A null or empty list leaves both indexes as they were; when an itemId occurs more than
        // once, the last position wins.
        if ((secondData != null && secondData.size() > 0)) {
            int index = 0;
            while (index < secondData.size()) {
                if ("24".equals(secondData.get(index).getItemId())) {
                    index24 = index;
                } else if ("20".equals(secondData.get(index).getItemId())) {
                    index20 = index;
                }
                index++;
            }
        }
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onSaveClick(View v) {
        saveSettings(emptyValue);
    }

    private void onResetClick(View v) {
        saveSettings(defaultValue);
    }

    private void onFirstItemClick(View v, int position) {
        if (firstAdapter.getData() != null) {
            List<HomePageMacSetGetResult.Entity> data = firstAdapter.getData();
            int i = 0;
            while (i < data.size()) {
                HomePageMacSetGetResult.Entity entity = data.get(i);
                // Every entity is rewritten, so only the clicked position ends selected and its
                // name goes into the first label.
                entity.setSelected(i == position);
                if (i == position) {
                    firstSelectionText.setText(entity.getName());
                }
                i++;
            }

            firstAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 第二屏条目的选中切换，并维护选中条目的排序
     */
    private void onSecondItemClick(View v, int position) {
        List<HomePageMacSetGetResult.Entity> data = secondAdapter.getData();
        if (data == null) {
            return;
        }
        HomePageMacSetGetResult.Entity entity = data.get(position);
        // Deselecting keeps the remaining sorts contiguous from 1. Example: A=1, B=2, C=3 are
        // selected; clicking B shifts every sort above 2 down, so C becomes 2, then B gets -1.
        if (entity.isSelected()) {
            if (secondAdapter.countSelected() <= 1) {
                entity.setSort(entity.getSort() - 1);
            } else {
                int sort = data.get(position).getSort();
                for (HomePageMacSetGetResult.Entity e : data) {
                    if (e.getSort() > sort) {
                        e.setSort(e.getSort() - 1);
                    }
                }
            }
            // -1 marks an unselected entity, whichever branch ran above.
            entity.setSort(-1);
            entity.setSelected(false);
        } else {
            // Runs before counting, so a counterpart it deselects is no longer counted.
            resolveSpecialItemConflict(entity);
            // 算出已经被选择的条目个数
            int selectedCount = secondAdapter.countSelected();
            // Example: A=1, item 20=2, C=3 are selected and item 24 is clicked. The counterpart
            // was set to -1 with restoredSort 2, the count is 2, C drops from 3 to 2, and item 24
            // then gets sort 3.
            if (pendingSortRestore) {
                for (HomePageMacSetGetResult.Entity e : data) {
                    if (e.getSort() > restoredSort) {
                        e.setSort(e.getSort() - 1);
                    }
                }
            }
            // Both branches give selectedCount + 1, so the newest choice takes the highest sort.
            if (selectedCount == 0) {
                entity.setSort(1);
            } else {
                entity.setSort(selectedCount + 1);
            }
            entity.setSelected(true);
        }
        secondAdapter.notifyDataSetChanged();
        String selectedNames = secondAdapter.getSelectedNames();
        // A null from getSelectedNames falls back to the plain "T2" label.
        if (selectedNames == null) {
            secondSelectionText.setText("T2");
        } else {
            secondSelectionText.setText(selectedNames);
        }
    }

    /**
     * 第三屏条目单选
     */
    private void onThirdItemClick(View v, int position) {
        // Same one-choice rewrite as the first grid, feeding the third label.
        if (thirdAdapter.getData() != null) {
            List<HomePageMacSetGetResult.Entity> data = thirdAdapter.getData();
            int i = 0;
            while (i < data.size()) {
                HomePageMacSetGetResult.Entity item = data.get(i);
                item.setSelected(i == position);
                if (i == position) {
                    thirdSelectionText.setText(item.getName());
                }
                i++;
            }

            thirdAdapter.notifyDataSetChanged();
        }
    }

    private void loadSettings() {
        // Only the non-CNC branch calls locateSpecialItems. In the CNC branch index20 and index24
        // stay 0 unless an earlier non-CNC load set them, and at 0 resolveSpecialItemConflict lets
        // items 20 and 24 be chosen together.
        if (!UserSession.isCncOrAssembly()) {
            Api.getApi1().homePageMachineListSetGet(UserUtils.getKey(), defaultValue)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ResponseObserver<HomePageMacSetGetResult>(this,
                            getString(R.string.response_error)) {

                        @Override
                        public void dispose(int responseCode, @Nullable HomePageMacSetGetResult result) {
                            // A response code below 1 leaves the grids and labels untouched.
                            if (responseCode < 1) {
                                return;
                            }
                            // The result counts as empty only when all three lists are null: a
                            // toast appears and every grid is cleared. A single missing list is
                            // passed on as null to its adapter.
                            if (result == null || (result.getT1() == null && result.getT2() == null && result.getT3() == null)) {
                                ToastUtils.showNormalToast(getString(R.string.no_data));
                                firstAdapter.updateAll(null);
                                secondAdapter.updateAll(null);
                                thirdAdapter.updateAll(null);
                                return;
                            }

                            firstAdapter.updateAll(result.getT1());
                            secondAdapter.updateAll(result.getT2());
                            thirdAdapter.updateAll(result.getT3());
                            locateSpecialItems(result.getT2());

                        }
                    }.setLoadingView(getString(R.string.please_wait)));
        } else {
            Api.getCncApi().homePageMachineListSetGet()
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ResponseObserver<HomePageMacSetGetResult>(this,
                            getString(R.string.response_error)) {

                        @Override
                        public void dispose(int responseCode, @Nullable HomePageMacSetGetResult result) {
                            if (responseCode < 1) {
                                return;
                            }
                            if (result == null || (result.getT1() == null && result.getT2() == null && result.getT3() == null)) {
                                ToastUtils.showNormalToast(getString(R.string.no_data));
                                firstAdapter.updateAll(null);
                                secondAdapter.updateAll(null);
                                thirdAdapter.updateAll(null);
                                return;
                            }

                            firstAdapter.updateAll(result.getT1());
                            secondAdapter.updateAll(result.getT2());
                            thirdAdapter.updateAll(result.getT3());

                        }
                    }.setLoadingView(getString(R.string.please_wait)));

        }
    }

    /**
     * The parameter i is emptyValue for save and defaultValue for reset; the ids sent are whatever
     * the adapters hold as selected at call time, also on a reset.
     */
    private void saveSettings(String i) {
        Api.getApi1().homePageMachineListShowSet(UserUtils.getKey(),
                firstAdapter.getSelectedIds(),
                secondAdapter.getSelectedIds(),
                thirdAdapter.getSelectedIds(),
                i)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {

                    @Override
                    public void dispose(int responseCode, @Nullable Response<Object> response) {
                        super.dispose(responseCode, response);
                        if (responseCode < 1) {
                            return;
                        }
                        if (response == null) {
                            return;
                        }
                        // On save, RESULT_OK lets the dashboard hub pass the change on and close
                        // as well.
                        if (emptyValue.equals(i)) {
                            ToastUtils.showNormalToast(getString(R.string.save_success));
                            setResult(RESULT_OK);
                            // 关闭
                            closeAct();
                        } else {
                            // 重置为默认值 更新所有的数据
                            firstSelectionText.setText(getString(R.string.t1_text));
                            // After a reset all three labels show the t1_text string while
                            // loadSettings refreshes the grids; the labels are not rebuilt from
                            // the reloaded selections.
                            thirdSelectionText.setText(getString(R.string.t1_text));
                            secondSelectionText.setText(getString(R.string.t1_text));
                            loadSettings();
                        }


                    }
                }.setLoadingView(getString(R.string.saving)));

    }

    private void resolveSpecialItemConflict(HomePageMacSetGetResult.Entity entity) {
        // Cleared on every call, so a gap from an earlier conflict is not closed a second time.
        pendingSortRestore = false;
        // Picking item 24 drops a selected item 20 and vice versa, keeping its old sort in
        // restoredSort for onSecondItemClick.
        if ("24".equals(entity.getItemId()) && index20 > 0) {
            HomePageMacSetGetResult.Entity t = secondAdapter.getData().get(index20);
            if (t.isSelected()) {
                restoredSort = t.getSort();
                t.setSelected(false);
                t.setSort(-1);
                pendingSortRestore = true;
            }
        } else if ("20".equals(entity.getItemId()) && index24 > 0) {
            HomePageMacSetGetResult.Entity t = secondAdapter.getData().get(index24);
            if (t.isSelected()) {
                restoredSort = t.getSort();
                t.setSelected(false);
                t.setSort(-1);
                pendingSortRestore = true;
            }
        } else {
            pendingSortRestore = false;
        }
    }
}
