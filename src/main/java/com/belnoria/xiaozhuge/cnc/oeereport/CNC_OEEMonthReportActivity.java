/*
 * Shows one month of per-day OEE rows for a year and month handed in through the intent, with a
 * dropdown to switch months and pull-to-refresh to reload. initView finds the views, initData
 * builds the month list from the intent and picks the request type, and initEvent wires the
 * handlers. loadData is the single fetch path: it reads the month currently chosen in monthPop and
 * fills dayAdapter. A non-empty stopReasonId switches loading to the stop-reason endpoint;
 * otherwise dataType and oeeType are sent. Tapping a row's child view opens a dialog listing that
 * day's shift rates.
 */
package com.belnoria.xiaozhuge.cnc.oeereport;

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

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import screen.ScreenUtils;
import screen.ScreenUtils2;

/**
 * 描述: OEE月度报表
 * 传参 title
 * dataType
 * oeeType OEE报表类型
 * stopReasonId  停机原因id
 * year
 * month
 */
public class CNC_OEEMonthReportActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private LinearLayout monthLayout;
    private TextView monthText;
    private RecyclerView recyclerView;
    private com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout;
    private View maskView;
    private DropdownItemPop<DropdownItem> monthPop;
    private OEEDayDataAdapter dayAdapter;
    /**
     * Year string taken as is from the intent extra; loadData puts it in front of the month id to
     * form the query period.
     */
    private String year;//年
    /**
     * True only when the intent carried a non-empty stopReasonId; it picks which endpoint loadData
     * calls.
     */
    private boolean isStopReason;//是否是停机原因
    private String stopReasonId;
    private String dataType;
    private String oeeType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_oee_month;
    }

    @Override
    public void initData() {
        // Runs first because loadData below reads monthPop. It also writes to monthText, so
        // initView must already have found the views.
        initMonthPicker();
        stopReasonId = getIntent().getStringExtra("stopReasonId");
        isStopReason = !TextUtils.isEmpty(stopReasonId);
        dataType = getIntent().getStringExtra("dataType");
        oeeType = getIntent().getStringExtra("oeeType");
        String title = getIntent().getStringExtra("title");
        titleBar.getTvTitle().setText(title);
        dayAdapter = new OEEDayDataAdapter(null);
        // The empty layout shows whenever the list set by loadData is empty.
        dayAdapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(dayAdapter);
        loadData();
    }

    private void initMonthPicker() {
        year = getIntent().getStringExtra("year");
        String tempMonth = getIntent().getStringExtra("month");
        List<DropdownItem> monthOptions = new ArrayList<>();
        String unitStr = getString(R.string.pickerview_month);
        boolean hasCurrentMonth = false;
        // Builds exactly twelve options with zero-padded ids ("3" becomes "03"), because loadData
        // appends the id to the year.
        for (int i = 1; i <= 12; i++) {
            String monthStr = (i < 10 ? "0" : "") + i;
            // Matches the unpadded extra only. A month extra of "3" selects the third option,
            // while "03" matches none and falls through to the current-month default below.
            boolean chosen = String.valueOf(i).equals(tempMonth);
            String displayName = i + unitStr;
            monthOptions.add(new DropdownItem(displayName, monthStr, chosen));
            // The flag keeps the label from the first match.
            if (chosen && !hasCurrentMonth) {
                hasCurrentMonth = true;
                monthText.setText(displayName);
            }
        }

        // Calendar.MONTH is zero-based, so it indexes the list directly. In March it returns 2,
        // which is the option with id "03".
        if (!hasCurrentMonth) {
            Calendar calendar = Calendar.getInstance();
            int month = calendar.get(Calendar.MONTH);
            DropdownItem dropdownItem = monthOptions.get(month);
            dropdownItem.setChosen(true);
            monthText.setText(dropdownItem.getName());
        }

        monthPop = new DropdownItemPop<>(context, monthOptions);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        monthLayout.setOnClickListener(this::onMonthClick);
        monthPop.setOnItemSelectedListener(this::onMonthSelected);
        monthPop.setOnDismissListener(this::onMonthPopDismiss);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        dayAdapter.setOnItemChildClickListener(this::onShiftRateClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        monthLayout = findViewById(R.id.ll_month);
        monthText = findViewById(R.id.tv_month);
        recyclerView = findViewById(R.id.rv);
        refreshLayout = findViewById(R.id.refresh);
        maskView = findViewById(R.id.view_mask);
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onMonthClick(View v) {
        maskView.setVisibility(View.VISIBLE);
        monthText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        // Shows the popup under the month bar, shifted down by a scaled 2 px; the mask and blue
        // text are undone in onMonthPopDismiss.
        monthPop.show(monthLayout, 0, ScreenUtils2.scaleSize(2));
    }

    private void onMonthSelected(DropdownItem dropdownItem) {
        monthText.setText(dropdownItem.getName());
        // The pop already holds the new choice, so loadData picks it up through getSelectedItem.
        loadData();
    }

    private void onMonthPopDismiss() {
        maskView.setVisibility(View.GONE);
        monthText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
    }

    private void onRefresh(RefreshLayout refresh) {
        loadData();
    }

    private void onShiftRateClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // position indexes the adapter's current data, so it refers to whatever list loadData last
        // set.
        CountOEEReportMonthDataDetailEntity detailEntity = dayAdapter.getData().get(position);
        showShiftRatePop(detailEntity.getDay() + getString(R.string.shift_rate), detailEntity.getShiftRate());
    }

    /**
     * Builds a dialog with one name/value row per shift entry under the given title. Rows are
     * inflated with a null parent, which the lint suppression covers.
     */
    @SuppressLint("InflateParams")
    private void showShiftRatePop(String title, List<CountOEEReportMonthDataDetailEntity.ShiftRateEntity> shiftRateEntities) {
        View parent = LayoutInflater.from(context).inflate(R.layout.pop_oee_shfit_percent, null);
        TextView tvTitle = parent.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        LinearLayout llRoot = parent.findViewById(R.id.ll_shift_root);
        for (CountOEEReportMonthDataDetailEntity.ShiftRateEntity entity : shiftRateEntities) {
            View textView = LayoutInflater.from(context).inflate(R.layout.pop_oee_shfit_percent_item, null);
            TextView tvName = textView.findViewById(R.id.tv_name);
            TextView tvValue = textView.findViewById(R.id.tv_value);
            tvName.setText(entity.getName());
            tvValue.setText(entity.getValue());
            llRoot.addView(textView);
        }

        // Scaling runs once on the whole inflated tree after every row is added, so the added rows
        // are scaled as well.
        ScreenUtils2.scaleView(parent);
        Dialog dialog = new Dialog(context, R.style.transparentWindow);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(parent);
        // The dialog is shown first and then sized. Its width is set to 80% of the screen width,
        // for example 864 px on a 1080 px screen, and its height wraps the content.
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    public void loadData() {
        // With no chosen item the period is sent as null. Otherwise it is the year, a dash and the
        // two-digit month id, such as the year followed by "-03".
        DropdownItem dropdownItem = monthPop.getSelectedItem();
        String timeStr = dropdownItem == null ? null : year + "-" + dropdownItem.getId();
        // 停机原因与oee报表使用不同的接口
        Requester.request(isStopReason
                ? Api.getApi1().countOEEReportMonthDataForStopReason(UserUtils.getKey(), timeStr, stopReasonId)
                : Api.getCncApi().countOEEReportMonthDataDetail(dataType, timeStr, oeeType))
                .subscribe(new ResponseObserver<List<CountOEEReportMonthDataDetailEntity>>(this,
                getString(R.string.response_error)) {
            @Override
            public void dispose(int resultCode, @Nullable List<CountOEEReportMonthDataDetailEntity> result) {
                super.dispose(resultCode, result);
                // A result code below 1 keeps the previous list on screen.
                if (resultCode < 1) {
                    return;
                }
                dayAdapter.setList(result);
            }

        }.setLoadingView(refreshLayout));
    }

}
