/*
 * Shows a table of mold information for one machine over a chosen range of hours. initView binds
 * the views and sets up the table. initData builds the machine dropdown and the time-range picker,
 * then loads the machine list and the column titles. Picking a machine or a valid time range
 * reloads page 1 through loadTableData. Load-more fetches the next page and appends it to the same
 * TableDataHelper. A right-hand drawer lists the column titles; they can be toggled and then saved
 * or reset on the server, after which the table reloads. The load paths share selectedMac,
 * startTime/endTime and currentPage.
 */
package com.belnoria.xiaozhuge.module.moldinfo;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.ItemStateStore;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.util.AdapterUtilsKt;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.widget.dialog.DropdownItemPop;
import com.belnoria.base.widget.dialog.DropdownItemRender;
import com.belnoria.table.Table;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.TableData;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.moldinfo.adapter.MenuAdapter;
import com.belnoria.xiaozhuge.module.moldinfo.model.MacEntity;
import com.belnoria.xiaozhuge.module.moldinfo.model.TableDataEntity;
import com.belnoria.xiaozhuge.module.moldinfo.model.TitleEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.StartAndEndTimePop;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;
import com.belnoria.xiaozhuge.ui.widget.table.MultiChildCell;
import com.belnoria.xiaozhuge.ui.widget.table.TableDataHelper;
import com.belnoria.xiaozhuge.ui.widget.table.TextCellDraw;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONException;
import org.json.JSONStringer;

import screen.ScreenUtils2;

/**
 * 模具信息
 */
public class GF_MoldInfoActivity extends BaseOrientationActivity {
    private GSmartRefreshLayout refreshLayout;

    private TitleBar titleBar;
    private TextView macText;

    private TextView timeText;
    private Table<MultiChildCell> table;
    private LinearLayout noDataLayout, topsLayout;
    private AppCompatImageView macArrowImage;
    private LinearLayout macLayout, timeLayout;
    private View anchorLine, maskView;
    private DropdownItemPop<MacEntity> macPop;
    private StartAndEndTimePop timeRangePop;
    /**
     * The committed query range. endTime is always on the hour, and startTime begins 30 days
     * earlier. Both change only after onDateRangeSelected accepts a new pair.
     */
    private Date startTime, endTime;
    private ImageView toTopImage;
    private AppCompatImageView closeImage;
    private DrawerLayout drawerLayout;
    private TextView resetText, okText;
    private RecyclerView menuRecycler;
    private MenuAdapter menuAdapter;
    /**
     * Stays null until the title request succeeds. While it is null, resetTitle and saveTitle only
     * close the drawer and send nothing.
     */
    private List<TitleEntity> titleList;

    /**
     * The last page held by the table. loadTableData sets it to 1, and loadMoreData sets it to the
     * page number the load-more response reports.
     */
    private int currentPage;

    private TableDataHelper<TableDataEntity> tableDataHelper;
    /**
     * Null until a request returns a non-empty list. onMacLayoutClicked uses null to decide
     * between fetching the list and showing the dropdown.
     */
    private List<MacEntity> macList;
    /**
     * Null until selectDefaultMac or the user picks a machine. While it is null, both table loads
     * end the refresh or load-more spinner and send no request.
     */
    private MacEntity selectedMac;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_mold_info;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        macText = findViewById(R.id.tv_mac);
        macArrowImage = findViewById(R.id.iv_mac);
        macLayout = findViewById(R.id.ll_mac);
        timeText = findViewById(R.id.tv_time);
        timeLayout = findViewById(R.id.ll_time);
        anchorLine = findViewById(R.id.line_anchor);
        table = findViewById(R.id.table);
        refreshLayout = findViewById(R.id.refreshLayout);
        noDataLayout = findViewById(R.id.ll_no_data);
        maskView = findViewById(R.id.view_mask);
        closeImage = findViewById(R.id.iv_close);
        menuRecycler = findViewById(R.id.rv_menu);
        resetText = findViewById(R.id.tv_reset);
        okText = findViewById(R.id.tv_ok);
        drawerLayout = findViewById(R.id.menu);
        toTopImage = findViewById(R.id.iv_to_top);
        topsLayout = findViewById(R.id.ll_tops);

        // Swiping cannot open the drawer. It opens only through the openDrawer call behind the
        // title bar's right button.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // This creates tableDataHelper, which every later table load writes into.
        initTable();
    }

    @Override
    public void initData() {
        // The adapter starts empty and is filled by loadTitleList.
        menuAdapter = new MenuAdapter(null);
        menuRecycler.setAdapter(menuAdapter);

        // macPop, like timeRangePop below, must exist before initEvent registers listeners on it.
        initMacPop();

        Calendar minCal = Calendar.getInstance();
        // A fixed earliest selectable moment for the picker.
        minCal.set(2017, 0, 1, 0, 0, 0);
        Calendar maxCal = Calendar.getInstance();
        // The upper bound is now, cut down to the hour: 14:37:12 becomes 14:00:00. The same value
        // becomes the default end.
        maxCal.set(maxCal.get(Calendar.YEAR), maxCal.get(Calendar.MONTH), maxCal.get(Calendar.DAY_OF_MONTH), maxCal.get(Calendar.HOUR_OF_DAY), 0, 0);
        endTime = maxCal.getTime();
        // The default span is 30 days, the widest span onDateRangeSelected accepts.
        startTime = DateTimeUtils.addDays(endTime, -30);
        // The flags show the year, month, day and hour columns and hide minutes and seconds. Only
        // the hour column gets a label suffix.
        timeRangePop = new StartAndEndTimePop(context, new boolean[]{true, true, true, true, false, false},
                minCal, maxCal, startTime, endTime,
                new String[]{"", "", "", context.getString(R.string.pickerview_hours), "", ""});
        timeRangePop.setSetWidthPercent(0.9f);
        updateTimeText();

        // With false, a successful list triggers selectDefaultMac, which goes on to load the
        // table. The title list loads silently.
        loadMacList(false);
        loadTitleList(true);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onLeftClicked);
        titleBar.getLlRight().setOnClickListener(this::onRightClicked);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        toTopImage.setOnClickListener(this::onToTopClicked);
        macLayout.setOnClickListener(this::onMacLayoutClicked);
        macPop.setOnItemSelectedListener(this::onMacSelected);
        macPop.setOnDismissListener(this::onMacPopDismissed);
        timeLayout.setOnClickListener(this::onTimeClicked);
        timeRangePop.setOnDateSelectedChangeListener(this::onDateRangeSelected);
        closeImage.setOnClickListener(this::onCloseMenuClicked);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // Each opening fetches the titles again, so toggles that were never saved are
                // replaced by the server's state.
                loadTitleList(false);
            }
        });
        resetText.setOnClickListener(this::onResetClicked);
        okText.setOnClickListener(this::onOkClicked);
        menuAdapter.setOnItemClickListener(this::onMenuItemClicked);

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Open popups are closed before the layout switches orientation.
        macPop.dismiss();
        timeRangePop.dismiss();

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleBar.setVisibility(View.VISIBLE);
            topsLayout.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
            topsLayout.setVisibility(View.GONE);
        }
    }

    /**** 菜单点击 ************************************************************/

    private void onLeftClicked(View view) {
        closeAct();
    }

    private void onRightClicked(View view) {
        drawerLayout.openDrawer(Gravity.END);
    }

    private void onCloseMenuClicked(View view) {
        drawerLayout.closeDrawer(Gravity.END);
    }

    private void onResetClicked(View view) {
        resetTitle();
    }

    private void onOkClicked(View view) {
        saveTitle();
    }

    /**
     * This flips the enable flag locally only; nothing reaches the server until OK calls
     * saveTitle.
     */
    private void onMenuItemClicked(BaseQuickAdapter adapter, View view, int position) {
        TitleEntity item = menuAdapter.getData().get(position);
        item.setEnable(!item.isEnable());
        menuAdapter.notifyItemChanged(position);
    }

    /**** 详情点击及刷新 ************************************************************/

    private void onRefresh(RefreshLayout refreshLayout) {
        refreshData();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMoreData();
    }

    private void onToTopClicked(View view) {
        // The to-top button is hidden at once rather than waiting for the scroll callback.
        table.getTouchHelper().scrollToRow(0);
        toTopImage.setVisibility(View.GONE);
    }

    /****顶部*****************************************************************/

    private void onMacLayoutClicked(View view) {
        // A null list means the earlier fetch failed or hasn't returned yet, so it is fetched now
        // with true, which opens the dropdown on success.
        if (macList == null) {
            loadMacList(true);
        } else {
            showMacPop();
        }
    }

    private void onMacSelected(MacEntity item) {
        macText.setText(item.getName());
        selectedMac = item;
        loadTableData();
    }

    private void onMacPopDismissed() {
        // This reverts the arrow, text colour and mask that showMacPop set.
        macArrowImage.setImageResource(R.drawable.ic_shouqi_16_default);

        macText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));

        maskView.setVisibility(View.GONE);
        // If the dropdown is closed with no machine ever chosen, the first machine that has data
        // is chosen instead.
        if (macList != null && macList.size() > 0 && selectedMac == null) {
            selectDefaultMac();
        }
    }

    private void onTimeClicked(View view) {
        // The picker is reset to the committed range, so abandoned edits from an earlier opening
        // are not shown.
        timeRangePop.selectedDate(startTime, endTime);
        timeRangePop.show();
    }

    private void onDateRangeSelected(Date start, Date end) {
        if (start == null || end == null) {
            return;
        }
        // A reversed range is rejected before the length check.
        if (start.getTime() > end.getTime()) {
            ToastUtils.showNormalToast(getString(R.string.end_time_not_less_start_time3));
            return;
        }

        // 30 days is 2,592,000,000 ms. An end exactly 30 days after the start passes, and one hour
        // more is rejected.
        if ((end.getTime() - start.getTime()) > (30L * 24 * 3600 * 1000)) {
            ToastUtils.showNormalToast(getString(R.string.time_range_un_over_30_day_hint));
            return;
        }

        startTime = start;
        endTime = end;
        updateTimeText();
        refreshData();
    }

    private void onTableScrolled(View view, float x, float y) {
        // The button shows whenever the table is scrolled down at all and hides again at the top.
        if (table.getTouchHelper().getScrollY() > 0) {
            toTopImage.setVisibility(View.VISIBLE);
        } else {
            toTopImage.setVisibility(View.GONE);
        }
    }

    /**
     * Requests page currentPage + 1 with the same machine and range as the first page. The
     * callback's currentPage parameter shadows the field, so the field is assigned through
     * GF_MoldInfoActivity.this.
     */
    private void loadMoreData() {
        if (selectedMac == null) {
            refreshLayout.finishLoadMore();
            return;
        }
        String startTimeStr = DateTimeUtils.formatDateTime(startTime);
        String endTimeStr = endTimeParam();
        String currentPageStr = String.valueOf(currentPage + 1);

        Requester.request(Api.getApi1().getMoldInfo(UserUtils.getKey(), selectedMac.getMachineId(), startTimeStr, endTimeStr, currentPageStr))
                .subscribe(new ResponseObserver<TableDataEntity>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void disposeLoadMore(int code, @Nullable TableDataEntity body, int requestPage, int currentPage) {
                        super.disposeLoadMore(code, body, requestPage, currentPage);
                        // A code below 1 is a failed response, and a null body is ignored. In both
                        // cases the page counter and table stay as they were.
                        if (code < 1 || body == null) {
                            return;
                        }
                        GF_MoldInfoActivity.this.currentPage = currentPage;
                        TableData tableData = tableDataHelper.getTableData();
                        // With no data yet, the response becomes the table data; otherwise its
                        // rows are appended and the table is redrawn.
                        if (tableData == null) {
                            tableDataHelper.setTableData(body);
                        } else {
                            tableData.appendData(body);

                            tableDataHelper.updateTable();
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * The end is stretched to minute 59 of the chosen hour, so an end of 14:00 is sent as 14:59.
     * This makes the last selected hour count in full, on the first page and the pages after it.
     */
    private String endTimeParam() {
        if (endTime == null) {
            return null;
        }
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(endTime);
        endCal.set(Calendar.MINUTE, 59);
        return DateTimeUtils.formatDateTime(endCal.getTime());
    }

    /**
     * If the machines never loaded, they are fetched first, and selectDefaultMac then reaches
     * loadTableData. Otherwise the current machine's first page is reloaded.
     */
    private void refreshData() {
        if (macList == null || macList.size() == 0) {
            loadMacList(false);
        } else {
            loadTableData();
        }
    }

    private void loadTableData() {
        if (selectedMac == null) {
            refreshLayout.finishRefresh();
            return;
        }
        String startTimeStr = DateTimeUtils.formatDateTime(startTime);
        String endTimeStr = endTimeParam();
        // The counter is reset before the request, so it reads 1 even if this request fails.
        currentPage = 1;
        Requester.request(Api.getApi1().getMoldInfo(UserUtils.getKey(), selectedMac.getMachineId(), startTimeStr, endTimeStr, String.valueOf(currentPage)))
                .subscribe(new ResponseObserver<TableDataEntity>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable TableDataEntity body) {
                        super.dispose(code, body);
                        if (code < 1) {
                            return;
                        }
                        // A successful response replaces the table data even when the body is
                        // null. The no-data layout then shows for a null body or empty rows.
                        tableDataHelper.setTableData(body);
                        if (body == null || body.getRowData() == null || body.getRowData().size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Asks the server to restore its default columns. On success the drawer closes and the table
     * reloads to get the new columns. titleList itself is not refreshed here; the next drawer
     * opening fetches it.
     */
    private void resetTitle() {
        if (titleList == null) {
            drawerLayout.closeDrawer(Gravity.END);
            return;
        }
        Requester.request(Api.getApi1().resetMoldInfoTitle(UserUtils.getKey()))
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Object body) {
                        super.dispose(code, body);
                        if (code < 1) {
                            return;
                        }
                        drawerLayout.closeDrawer(Gravity.END);
                        refreshData();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void saveTitle() {
        if (titleList == null) {
            drawerLayout.closeDrawer(Gravity.END);
            return;
        }
        // Builds a JSON array with one object per title, disabled ones included. Each object has
        // titleId and enable as the string "1" or "0". With two titles where only the second is
        // turned off, the array holds two objects whose enable values are "1" and "0".
        JSONStringer stringer = new JSONStringer();
        try {
            stringer.array();
            for (TitleEntity titleEntity : titleList) {
                stringer
                        .object()
                        .key("titleId")
                        .value(titleEntity.getTitleId())
                        .key("enable")
                        .value(titleEntity.isEnable() ? "1" : "0")
                        .endObject();
            }
            stringer.endArray();
        } catch (JSONException e) {
            // A JSONException is rethrown unchecked, so no request is sent.
            throw new RuntimeException(e);
        }

        Requester.request(Api.getApi1().saveMoldInfoTitle(UserUtils.getKey(), stringer.toString()))
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Object body) {
                        super.dispose(code, body);
                        if (code < 1) {
                            return;
                        }
                        drawerLayout.closeDrawer(Gravity.END);
                        // On success the table reloads so the chosen columns take effect.
                        refreshData();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    @SuppressLint("SetTextI18n")
    private void updateTimeText() {
        // Shows the date plus the hour followed by the localized hours suffix. Minutes are left
        // out because both ends are always on the hour.
        String dateFormat = "yyyy-MM-dd HH" + ResourceUtils.getString(R.string.pickerview_hours);
        String start = DateTimeUtils.formatDate(startTime, dateFormat);
        String end = DateTimeUtils.formatDate(endTime, dateFormat);
        timeText.setText(start + " ~ " + end);
    }

    /**
     * This styling and mask are undone by onMacPopDismissed.
     */
    private void showMacPop() {
        macArrowImage.setImageResource(R.drawable.ic_xiala_16_selected);
        macText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        macPop.show(anchorLine);
        maskView.setVisibility(View.VISIBLE);
    }

    private void selectDefaultMac() {
        if (macList == null || macList.size() == 0) {
            return;
        }
        // Takes the first machine whose isHaveData is true, replacing any earlier choice. If none
        // qualifies, selectedMac keeps its previous value and the method stops if that value is
        // null.
        for (MacEntity macEntity : macList) {
            if (macEntity.isHaveData()) {
                selectedMac = macEntity;
                break;
            }
        }
        if (selectedMac == null) {
            return;
        }
        // The dropdown's selected state and the label are synced to the chosen machine before the
        // table loads.
        macPop.selected(selectedMac.getId());
        macText.setText(selectedMac.getName());
        refreshData();
    }

    /**
     * With show true, the list opens in the dropdown for the user; with false, a default machine
     * is chosen. An empty or null list shows an error toast and leaves macList unchanged.
     */
    private void loadMacList(boolean show) {
        Requester.request(Api.getApi1().getMacOfMoldInfo(UserUtils.getKey()))
                .subscribe(new ResponseObserver<List<MacEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable List<MacEntity> body) {
                        super.dispose(code, body);
                        if (code < 1) {
                            return;
                        }
                        if (body == null || body.size() == 0) {
                            ToastUtils.showErrorToast(ResourceUtils.getString(R.string.no_mac_data_hint));
                            return;
                        }
                        macList = body;
                        macPop.resetPop(macList);
                        if (show) {
                            showMacPop();
                        } else {
                            selectDefaultMac();
                        }
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * silent is passed to the observer inverted. The please-wait view appears only for a
     * non-silent load while no titles are held yet. A successful null body clears titleList and
     * empties the menu.
     */
    private void loadTitleList(boolean silent) {
        Requester.request(Api.getApi1().getTitleOfMoldInfo(UserUtils.getKey()))
                .subscribe(new ResponseObserver<List<TitleEntity>>(this,
                        ResourceUtils.getResponseErrorText(), !silent) {
                    @Override
                    public void dispose(int code, @Nullable List<TitleEntity> body) {
                        if (code < 1) {
                            return;
                        }
                        titleList = body;
                        menuAdapter.setList(titleList);
                    }
                }.setLoadingView(!silent && CollectionUtils.isEmpty(titleList) ? ResourceUtils.getPleaseWaitText() : null));
    }

    private void initMacPop() {
        macPop = new DropdownItemPop<>(context);
        macPop.setDropdownItemRender(new DropdownItemRender<MacEntity>() {

            @Override
            public void render(@NonNull BaseViewHolder holder, MacEntity data, boolean isSelected) {
                int textColor;
                // Machines without data are greyed out and never show the check mark. Machines
                // with data show blue and checked when chosen.
                if (!data.isHaveData()) {
                    textColor = R.color.text_color_999;
                } else {
                    textColor = data.isChosen() ? R.color.text_color_blue : R.color.text_color_333;
                }
                holder.setText(R.id.tv_mac, data.getPickerViewText())
                        .setTextColorRes(R.id.tv_mac, textColor)
                        .setVisible(R.id.iv_choose, data.isChosen() && data.isHaveData());
                if (data.isHaveData()) {
                    holder.itemView.setBackgroundResource(R.drawable.base_selector_bg_with_bottom_border);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.base_bg_white_with_bottom_gray_border);
                }
            }

            @Override
            public boolean onClick(MacEntity data) {
                // Returning false for machines without data makes those rows unselectable.
                return data.isHaveData();
            }

            @Override
            @NonNull
            public View getItemView(@NonNull ViewGroup parent, int viewType) {
                return AdapterUtilsKt.getItemView(parent, R.layout.base_rv_item_pop_choose);
            }
        });
    }

    private void initTable() {
        ItemStateStore tableConfig = table.getTableConfig();
        // Values are scaled to the screen with ScreenUtils2.scaleValue.
        tableConfig.classifyCheckedId(0, 0);
        tableConfig.setHasHeader(true);
        tableConfig.setHasFooter(true);
        tableConfig.setCount(0);
        tableConfig.setSpanCount(2);
        tableConfig.setColumnCount(2);
        tableConfig.setOffset(0);
        tableConfig.setCurrentIndex(ScreenUtils2.scaleValue(100));
        tableConfig.setMaxSize(ScreenUtils2.scaleValue(150));
        tableConfig.setEnabled(false);

        table.getTouchHelper().setTableScrollListener(this::onTableScrolled);
        // One DrawConfig instance serves every cell. The factory below overwrites its background
        // and gravity on every call, so each cell must set both.
        TextCellDraw.DrawConfig config = new TextCellDraw.DrawConfig();
        config.setTextSize(ScreenUtils2.scaleValue(31));
        config.setBorderSize(ScreenUtils2.scaleValue(2));
        config.setBorderColor(0xffdddddd);
        config.setGravity(Gravity.CENTER);
        config.setDrawBackground(true);
        config.setPaddingLeft(ScreenUtils2.scaleValue(42));
        config.setPaddingRight(config.getPaddingLeft());
        config.setTextColor(0xff333333);
        tableDataHelper = new TableDataHelper<>(table);
        tableDataHelper.setDrawConfigFactory((row, column, cell) -> {
            int color;
            // Row 0 and column 0 get a light grey background, and other cells are white. Row 0 is
            // centred, and other rows are start-aligned and vertically centred. For example, row
            // 0, column 3 is grey and centred; row 5, column 0 is grey and start-aligned; row 5,
            // column 2 is white and start-aligned.
            boolean bg = row != 0 && column != 0;
            color = bg ? Color.WHITE : 0xfff4f4f4;
            config.setBackgroundColor(color);
            config.setGravity(row == 0 ? Gravity.CENTER : (Gravity.START | Gravity.CENTER_VERTICAL));
            return config;
        });
    }
}
