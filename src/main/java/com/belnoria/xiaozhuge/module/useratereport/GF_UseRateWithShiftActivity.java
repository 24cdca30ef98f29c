/*
 * Shows a device use-rate report, split by shift, as a table that can be filtered by device, day
 * and shift and sorted in either direction. initView binds the views and sets up the table.
 * initData builds the three dropdowns, each starting with an "all" entry, and starts the option
 * and report requests; initEvent then wires the listeners. The filter fields macId, selectedDate,
 * shiftId and isDesc are shared state: each filter handler updates one of them and calls
 * loadReport, which sends all of them together with deviceRateTag. Cached requests later replace
 * the dropdown items and the range of dates that can be picked.
 */
package com.belnoria.xiaozhuge.module.useratereport;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belnoria.table.Table;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.entity.UseRateReportFormData;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownTimePop;
import com.belnoria.xiaozhuge.ui.widget.table.MultiChildCell;
import com.belnoria.xiaozhuge.ui.widget.table.MyCellFactory;
import com.belnoria.xiaozhuge.ui.widget.table.MyTextCellDraw;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import config.Constants;
import app.settings.ItemStateStore;
import rx.RxSchedulers;
import screen.ScreenUtils;

//设备稼动率分班报表
public class GF_UseRateWithShiftActivity extends BaseOrientationActivity {

    private TitleBar titleBar;

    private LinearLayout topsLayout;

    private LinearLayout ll_mac;

    private TextView tv_mac;

    private ImageView iv_mac;

    private LinearLayout ll_date;

    private TextView tv_date;

    private ImageView iv_date;

    private LinearLayout ll_shift;

    private TextView tv_shift;

    private ImageView iv_shift;

    private LinearLayout ll_sort;

    private View line_anchor;

    private SmartRefreshLayout refreshLayout;

    private Table<MultiChildCell> table;

    private View view_mask;

    private LinearLayout ll_no_data;

    private DropdownItemPop<DropdownItem> shiftPop;

    private DropdownTimePop datePop;

    // 设备
    private DropdownItemPop<DropdownItem> macPop;

    /**
     * Null means no device filter; the "all" item in the device dropdown maps back to null.
     */
    private String macId;

    /**
     * Holds the DateTimeUtils.formatDay text. It starts null, so the first report request carries
     * no date and the first successful report fills it in from the returned date.
     */
    private String selectedDate;

    /**
     * Null means all shifts, using the same "all" mapping as macId.
     */
    private String shiftId;

    /**
     * Flipped by the sort button; loadReport sends "0" when this is true and "1" when it is false.
     */
    private boolean isDesc = false;

    /**
     * initData replaces this initializer with the "device_rate_tag" intent extra, which is null
     * when the extra is absent; the value goes unchanged into every report request.
     */
    private String deviceRateTag = String.valueOf(0);

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_use_rate_with_shift;
    }

    @Override
    public void initData() {
        // 获取参数
        deviceRateTag = getIntent().getStringExtra("device_rate_tag");
        // 设备列表
        List<DropdownItem> macDropdownItems = new ArrayList<>();
        String macAllText = getString(R.string.all_mac_text);
        // This placeholder list holds only the "all" entry, so the pop exists before
        // loadMacOptions replaces its items.
        macDropdownItems.add(new DropdownItem(macAllText, Constants.ALL_ID, true));
        // The label shows the generic device text rather than the "all" item's name; onMacSelected
        // keeps the same rule.
        tv_mac.setText(getString(R.string.device_text));
        macPop = new DropdownItemPop<>(context, true, macDropdownItems);

        // 班次列表
        List<DropdownItem> shiftDropdownItems = new ArrayList<>();
        String allText = getString(R.string.all_shift_text);
        shiftDropdownItems.add(new DropdownItem(allText, Constants.ALL_ID, true));
        tv_shift.setText(allText);
        shiftPop = new DropdownItemPop<>(context, shiftDropdownItems);

        datePop = new DropdownTimePop(context, new boolean[]{true, true, true, false, false, false});
        // These four requests start together. loadReport does not wait for the options, so the
        // first report is requested with all filters null.
        loadMacOptions();
        loadTimeMax();
        loadShiftOptions();
        loadReport();

    }

    @Override
    public void initEvent() {
        // This must run after initData, because macPop, datePop and shiftPop are created there and
        // would be null here otherwise.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        ll_mac.setOnClickListener(this::onMacClick);
        macPop.setOnItemSelectedListener(this::onMacSelected);
        macPop.setOnDismissListener(this::onMacPopDismiss);
        ll_date.setOnClickListener(this::onDateClick);
        datePop.setOnDateSelectedChangeListener(this::onDateSelected);
        datePop.setOnDismissListener(this::onDatePopDismiss);
        ll_shift.setOnClickListener(this::onShiftClick);
        shiftPop.setOnItemSelectedListener(this::onShiftSelected);
        shiftPop.setOnDismissListener(this::onShiftPopDismiss);
        ll_sort.setOnClickListener(this::onSortClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        topsLayout = findViewById(R.id.ll_tops);
        ll_mac = findViewById(R.id.ll_mac);
        tv_mac = findViewById(R.id.tv_mac);
        iv_mac = findViewById(R.id.iv_mac);
        ll_date = findViewById(R.id.ll_date);
        tv_date = findViewById(R.id.tv_date);
        iv_date = findViewById(R.id.iv_date);
        ll_shift = findViewById(R.id.ll_shift);
        tv_shift = findViewById(R.id.tv_shift);
        iv_shift = findViewById(R.id.iv_shift);
        ll_sort = findViewById(R.id.ll_sort);
        line_anchor = findViewById(R.id.line_anchor);
        refreshLayout = findViewById(R.id.refreshLayout);
        table = findViewById(R.id.table);
        view_mask = findViewById(R.id.view_mask);
        ll_no_data = findViewById(R.id.ll_no_data);

        // The whole report arrives in one response, so only pull-to-refresh is active; pulling
        // calls onRefresh.
        refreshLayout.setEnableLoadMore(false);

        // setupTable uses table, so it must come after the findViewById calls.
        setupTable();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Open pops are closed before the layout switches; their dismiss listeners also hide
        // view_mask.
        macPop.dismiss();
        datePop.dismiss();
        shiftPop.dismiss();
        // Portrait shows the title bar and the filter row; any other orientation hides both,
        // leaving the table.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleBar.setVisibility(View.VISIBLE);
            topsLayout.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
            topsLayout.setVisibility(View.GONE);
        }
    }

    private void setupTable() {
        // loadReport casts these back to MyTextCellDraw and MyCellFactory, so setting other types
        // here would throw ClassCastException there.
        table.setCellDraw(new MyTextCellDraw());
        table.setCellFactory(new MyCellFactory(ScreenUtils.scale(300)));
        ItemStateStore config = table.getTableConfig();
        config.classifyCheckedId(0, 0);
        config.classifyActiveId(0, 2);
        config.setHasHeader(true);
        config.setHasFooter(true);
        // The count starts at zero; each report sets the real size through setNewData.
        config.setCount(0);
        config.setSpanCount(2);
        config.setColumnCount(2);
        config.setOffset(0);
        config.setCurrentIndex(ScreenUtils.scale(100));
        config.setMaxSize(ScreenUtils.scale(150));
        config.setEnabled(false);
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onMacClick(View v) {
        // Highlights the device filter while its pop is open; onMacPopDismiss restores the icon,
        // the colour and the mask.
        iv_mac.setImageResource(R.drawable.ic_xiala_16_selected);
        tv_mac.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        macPop.show(line_anchor);
        view_mask.setVisibility(View.VISIBLE);
    }

    private void onMacSelected(DropdownItem item) {
        // Choosing "all" clears macId and shows the generic device label; any other item shows its
        // name and sends its id.
        tv_mac.setText(Constants.ALL_ID.equals(item.getId()) ? getString(R.string.device_text) : item.getName());
        this.macId = Constants.ALL_ID.equals(item.getId()) ? null : item.getId();
        loadReport();
    }

    private void onMacPopDismiss() {
        iv_mac.setImageResource(R.drawable.ic_shouqi_16_default);
        tv_mac.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        view_mask.setVisibility(View.GONE);
    }

    private void onDateClick(View v) {
        iv_date.setImageResource(R.drawable.shang);
        tv_date.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        datePop.show(line_anchor);
        view_mask.setVisibility(View.VISIBLE);
    }

    private void onDateSelected(Date date) {
        // A null date only shows a hint toast and leaves the stored date and the report unchanged.
        if (date == null) {
            ToastUtils.showNormalToast(getString(R.string.time_hint_text));
            return;
        }
        String timeText = DateTimeUtils.formatDay(date);
        tv_date.setText(timeText);
        // The formatted text is stored, so the request sends the same string the label shows.
        this.selectedDate = timeText;
        loadReport();
    }

    private void onDatePopDismiss() {
        view_mask.setVisibility(View.GONE);
        tv_date.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        iv_date.setImageResource(R.drawable.ic_shouqi_16_default);
    }

    private void onShiftClick(View v) {
        iv_shift.setImageResource(R.drawable.shang);
        tv_shift.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        shiftPop.show(line_anchor);
        view_mask.setVisibility(View.VISIBLE);
    }

    private void onShiftSelected(DropdownItem item) {
        // Unlike the device filter, the label shows the item's own name even for "all".
        tv_shift.setText(item.getName());
        this.shiftId = Constants.ALL_ID.equals(item.getId()) ? null : item.getId();
        loadReport();
    }

    private void onShiftPopDismiss() {
        view_mask.setVisibility(View.GONE);
        tv_shift.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        iv_shift.setImageResource(R.drawable.ic_shouqi_16_default);
    }

    private void onSortClick(View v) {
        // Each tap flips the order and reloads at once; the order has no separate up or down
        // control.
        isDesc = !isDesc;
        loadReport();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // Reloads with the current filters unchanged.
        loadReport();
    }

    private void loadReport() {
        // Every call sends all the current filters. A null macId or shiftId means no filter, and
        // selectedDate is null only until a successful load fills it.
        Api.getApi1().listMachineUseRateByShift(UserUtils.getKey(), macId, selectedDate, shiftId, isDesc ? "0" : "1", deviceRateTag)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int resultCode, @Nullable UseRateReportFormData data) {
                        super.dispose(resultCode, data);
                        // Codes below 1 count as failure. super.dispose has already run, and the
                        // table keeps its previous contents.
                        if (resultCode < 1) {
                            return;
                        }
                        // 方法加了@Nullable 的注解
                        if (data == null || data.getReportCate() == null || data.getReportCate().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            table.setVisibility(View.GONE);
                            ll_no_data.setVisibility(View.VISIBLE);
                            return;
                        }

                        table.setVisibility(View.VISIBLE);
                        ll_no_data.setVisibility(View.GONE);
                        // Runs only while no date has been stored: the returned date is adopted,
                        // shown and pushed into the date picker, and later loads keep the user's
                        // choice. An empty returned string is stored but not shown, and it stops
                        // later loads from adopting a date.
                        if (selectedDate == null) {
                            selectedDate = data.getDate();
                            if (!TextUtils.isEmpty(selectedDate)) {
                                tv_date.setText(selectedDate);
                                datePop.selectedDate(DateTimeUtils.parseDay(selectedDate));
                            }
                        }
                        ((MyCellFactory) table.getCellFactory()).setTableDataEntity(data);
                        ((MyTextCellDraw) table.getICellDraw()).setTableDataEntity(data);
                        // Rows are the report row count plus one, so 5 entries give 6, and a null
                        // row list gives 0. Columns come from the category count, which the check
                        // above has made non-zero.
                        int cellCount = data.getReportData() == null ? 0 : data.getReportData().size() + 1;
                        int columnCount = data.getReportCate() == null ? 0 : data.getReportCate().size();
                        // The size is set after the factory and the draw received the data, so
                        // both already hold the new entity when the table is resized.
                        table.getTableData().setNewData(cellCount, columnCount);
                    }
                }.setLoadingView(refreshLayout));
    }

    private void loadMacOptions() {
        // Cached under the method name plus "29"; expires takes 5 * 60 * 1000 = 300000 ms, which
        // is five minutes.
        Requester options = Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "29"));
        options.generateCacheKey("getNormalDropdownOption", "29")
                .requestStrategy(3)
                .expires(5 * 60 * 1000L)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int resultCode, @Nullable List<DropdownItem> data) {
                        super.dispose(resultCode, data);
                        if (resultCode < 1) {
                            return;
                        }
                        // The list is rebuilt with "all" first so it stays the default, and a null
                        // response leaves only that entry; resetPop replaces the placeholder list
                        // from initData.
                        String allText = getString(R.string.all_mac_text);
                        List<DropdownItem> dropdownItems = new ArrayList<>();
                        dropdownItems.add(new DropdownItem(allText, Constants.ALL_ID, true));
                        if (data != null) {
                            dropdownItems.addAll(data);
                        }
                        macPop.resetPop(dropdownItems);
                    }
                });
    }

    private void loadTimeMax() {
        Requester<List<Integer>> options = Requester.request(Api.getApi1().getMacUseRateReportYearRange(UserUtils.getKey()));
        options.generateCacheKey("getMacUseRateReportYearRange")
                .requestStrategy(3)
                .expires(5 * 60 * 1000L)
                .subscribe(new ResponseObserver<List<Integer>>(this) {
                    @Override
                    public void dispose(int resultCode, @Nullable List<Integer> data) {
                        super.dispose(resultCode, data);
                        if (resultCode < 1) {
                            return;
                        }
                        // When no years come back, the range runs from January 1 of the current
                        // year up to now.
                        Calendar timeMax = Calendar.getInstance();
                        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                        Calendar timeMin;
                        if (data == null || data.size() <= 0) {
                            timeMin = Calendar.getInstance();
                            timeMin.set(currentYear, Calendar.JANUARY, 1);
                        } else {
                            // The first and last entries are taken as the earliest and latest
                            // years, and null entries fall back to the current year. For example,
                            // [2019, 2020, 2021] in 2023 gives 1 Jan 2019 to 31 Dec 2021, while
                            // [2021, 2023] in 2023 gives 1 Jan 2021 up to now.
                            int min = data.get(0) == null ? currentYear : data.get(0);
                            int max = data.get(data.size() - 1) == null ? currentYear : data.get(data.size() - 1);
                            timeMin = Calendar.getInstance();
                            timeMin.set(min, Calendar.JANUARY, 1);
                            if (max != currentYear) {
                                timeMax = Calendar.getInstance();
                                timeMax.set(max, Calendar.DECEMBER, 1);
                                // Setting December 1 first keeps the date valid, and
                                // getActualMaximum then moves it to the 31st.
                                timeMax.set(Calendar.DAY_OF_MONTH, timeMax.getActualMaximum(Calendar.DAY_OF_MONTH));
                            }
                        }
                        // Calendar.set keeps the time of day from getInstance, so both bounds
                        // carry the current clock time.
                        datePop.resetPop(timeMin, timeMax);
                    }
                });

    }

    private void loadShiftOptions() {
        // Same flow as loadMacOptions, with "2" as both the option argument and the cache key; a
        // choice here sets shiftId.
        Requester options = Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "2"));
        options.generateCacheKey("getNormalDropdownOption", "2")
                .requestStrategy(3)
                .expires(5 * 60 * 1000L)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int resultCode, @Nullable List<DropdownItem> data) {
                        super.dispose(resultCode, data);
                        if (resultCode < 1) {
                            return;
                        }

                        // Same rule as the device list: "all" comes first, and a null response
                        // leaves only that entry.
                        String allText = getString(R.string.all_shift_text);
                        List<DropdownItem> dropdownItems = new ArrayList<>();
                        dropdownItems.add(new DropdownItem(allText, Constants.ALL_ID, true));
                        if (data != null) {
                            dropdownItems.addAll(data);
                        }

                        shiftPop.resetPop(dropdownItems);
                    }
                });
    }


}
