/*
 * Shows an OEE month report as one row per day, with a dropdown to pick the month. initView binds
 * the views. initData then builds the month list from the "year" and "month" extras, and setData
 * reads the remaining extras, attaches the adapter and runs the first load. initEvent wires
 * listeners on monthPop and dayDataAdapter, so it needs initData to have run first. loadData calls
 * the stop-reason endpoint when a stopReasonId extra is present, otherwise the detail endpoint,
 * and puts the days into the adapter. Tapping a row's child view opens a dialog that lists that
 * day's shift rates.
 */
package com.belnoria.xiaozhuge.module.oeereport;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.oeereport.adapter.OEEDayDataAdapter;
import com.belnoria.xiaozhuge.module.oeereport.model.CountOEEReportMonthDataDetailEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import screen.ScreenUtils;
import screen.ScreenUtils2;

/**
 * Description: OEE月报表，按日展示数据
 */
public class GF_OEEMonthReportActivity extends BaseOrientationActivity {

    /**
     * These views are bound in initView.
     */
    private TitleBar titleBar;
    private LinearLayout llMonth;
    private TextView tvMonth;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private View viewMask;

    /**
     * A dropdown of the twelve months. Its selected item supplies the month part of each request
     * date.
     */
    private DropdownItemPop<DropdownItem> monthPop;

    private OEEDayDataAdapter dayDataAdapter;

    /**
     * The year from the launching intent, used as the prefix of the request date.
     */
    private String year;
    private String stopReasonId;
    private String dataType;
    private String oeeType;
    /**
     * True when the stopReasonId extra is non-empty. It decides which endpoint loadData calls.
     */
    private boolean hasStopReason;

    @Override
    public int getLayoutId() {
        return R.layout.activity_oee_month;
    }

    @Override
    public void initData() {
        // initMonthPicker must come first, because setData ends with loadData, which reads
        // monthPop.
        initMonthPicker();
        setData();
    }

    /**
     * Builds twelve items with zero-padded ids "01" to "12" and names made of the number plus the
     * month label. An item is chosen when String.valueOf(i) equals the "month" extra, so "3"
     * selects id "03", but "03" matches nothing.
     */
    private void initMonthPicker() {
        year = getIntent().getStringExtra("year");
        String defMonth = getIntent().getStringExtra("month");
        List<DropdownItem> months = new ArrayList<>();
        String month = getString(R.string.pickerview_month);
        boolean hasChoose = false;
        for (int i = 1; i <= 12; i++) {
            String id = i < 10 ? "0" + i : i + "";
            String name = i + month;
            boolean isChoosed = String.valueOf(i).equals(defMonth);
            months.add(new DropdownItem(name, id, isChoosed));
            // Records that the passed month matched, so the fallback below is skipped.
            if (isChoosed && !hasChoose) {
                hasChoose = true;
                tvMonth.setText(name);
            }
        }

        // 未匹配到传入的月份时，默认选中当前月
        if (!hasChoose) {
            // Calendar.MONTH is zero-based, so it indexes the list directly. In March it returns
            // 2, which picks the item with id "03".
            DropdownItem dropdownItem = months.get(Calendar.getInstance().get(Calendar.MONTH));
            dropdownItem.setChosen(true);
            tvMonth.setText(dropdownItem.getName());
        }

        monthPop = new DropdownItemPop<>(context, months);

    }

    private void setData() {
        // The assignment inside the call stores stopReasonId and tests it at the same time. Both
        // null and "" make hasStopReason false.
        hasStopReason = !TextUtils.isEmpty(stopReasonId = getIntent().getStringExtra("stopReasonId"));
        dataType = getIntent().getStringExtra("dataType");
        oeeType = getIntent().getStringExtra("oeeType");
        String title = getIntent().getStringExtra("title");
        titleBar.getTvTitle().setText(title);

        dayDataAdapter = new OEEDayDataAdapter(null);
        // The empty-data layout shows until a request fills the list, and again whenever a
        // returned list is empty.
        dayDataAdapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(dayDataAdapter);

        loadData();
    }

    /**
     * Builds the date as year plus "-" plus the item id; year "2023" with id "03" gives "2023-03".
     * With no selected item, date stays null.
     */
    public void loadData() {
        DropdownItem item = monthPop.getSelectedItem();
        String date = null;
        if (item != null) {
            date = year + "-" + item.getId();
        }

        // The stop-reason endpoint takes no dataType or oeeType, and the detail endpoint takes no
        // stopReasonId. Both return the same day-entity list.
        Requester.request(hasStopReason
                ? Api.getApi1().countOEEReportMonthDataForStopReason(UserUtils.getKey(), date, stopReasonId)
                : Api.getApi1().countOEEReportMonthDataDetail(UserUtils.getKey(), dataType, date, oeeType))
                .subscribe(new ResponseObserver<List<CountOEEReportMonthDataDetailEntity>>(this, getString(R.string.response_error)) {
            @Override
            public void dispose(int code, @Nullable List<CountOEEReportMonthDataDetailEntity> dayData) {
                super.dispose(code, dayData);

                // A code below 1 is treated as failure, and the list already shown is left in
                // place.
                if (code < 1) return;

                // Replaces the whole adapter contents with the returned days.
                dayDataAdapter.setList(dayData);

            }
        }.setLoadingView(refreshLayout));
    }

    @Override
    public void initEvent() {
        // Every listener targets a member of this activity, so the handlers below all share the
        // same fields.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        llMonth.setOnClickListener(this::onMonthClick);
        monthPop.setOnItemSelectedListener(this::onMonthSelected);
        monthPop.setOnDismissListener(this::onMonthPopDismiss);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        dayDataAdapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * The mask and the blue text mark the dropdown as open. onMonthPopDismiss undoes both.
     */
    private void onMonthClick(View view) {
        viewMask.setVisibility(View.VISIBLE);
        tvMonth.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        monthPop.show(llMonth, 0, ScreenUtils2.scaleValue(2));
    }

    /**
     * Any selection updates the label and reloads, even if the same month is picked again.
     */
    private void onMonthSelected(DropdownItem item) {
        tvMonth.setText(item.getName());

        loadData();
    }

    private void onMonthPopDismiss() {
        viewMask.setVisibility(View.GONE);
        tvMonth.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
    }

    /**
     * Reloads the currently selected month. The refresh layout argument is not needed, because the
     * field is already set as the loading view.
     */
    private void onRefresh(RefreshLayout refreshLayout2) {
        loadData();
    }

    /**
     * position indexes the adapter's current data. The dialog title is the day followed by the
     * shift-rate label.
     */
    private void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        CountOEEReportMonthDataDetailEntity entity = dayDataAdapter.getData().get(position);
        showShiftRateDialog(entity.getDay() + getString(R.string.shift_rate), entity.getShiftRate());
    }

    @SuppressLint("InflateParams")
    private void showShiftRateDialog(String title, List<CountOEEReportMonthDataDetailEntity.ShiftRateEntity> shiftRateEntityList) {
        // Inflated without a parent, hence the lint suppression. The dialog supplies the layout
        // parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.pop_oee_shfit_percent, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(title);

        LinearLayout llShiftRoot = view.findViewById(R.id.ll_shift_root);

        // Adds one name/value row per shift, in list order.
        for (CountOEEReportMonthDataDetailEntity.ShiftRateEntity entity : shiftRateEntityList) {
            View childView = LayoutInflater.from(context).inflate(R.layout.pop_oee_shfit_percent_item, null);
            TextView tvName = childView.findViewById(R.id.tv_name);
            TextView tvValue = childView.findViewById(R.id.tv_value);
            tvName.setText(entity.getName());
            tvValue.setText(entity.getValue());
            llShiftRoot.addView(childView);
        }
        // Scaling runs after the rows are added, so they are scaled along with the header.
        ScreenUtils2.scaleView(view);

        Dialog dialog = new Dialog(context, R.style.transparentWindow);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        // The window attributes are adjusted after show(). The width is 80% of the screen width,
        // so 1080 px becomes 864 px, while the height wraps the content.
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        llMonth = findViewById(R.id.ll_month);
        tvMonth = findViewById(R.id.tv_month);
        recyclerView = findViewById(R.id.rv);
        refreshLayout = findViewById(R.id.refresh);
        viewMask = findViewById(R.id.view_mask);

        // Only pull-to-refresh is enabled, because each request fetches the whole month at once.
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

}
