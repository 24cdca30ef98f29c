/*
 * Shows a machine utilization report: a RecyclerView whose adapter holds one report entity that
 * several API calls fill in, with totals in row 0, the efficiency chart in row 1 and the ranking
 * list as bottom chart data. loadReport is the hub. It runs at start and on pull-to-refresh
 * without a blocking dialog, and after any change of period, ranking tab, sort order or rate type
 * with a dialog. The adapter owns the report type, list type, rank type and sort order, and the
 * activity reads them to choose requests and style the ranking header. initData creates the
 * adapter, so it must run before initEvent, which attaches listeners to it.
 */
package com.belnoria.xiaozhuge.module.useratereport;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.ReportTotalDataResult;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.useratereport.adapter.PopupDeviceRateTypeAdapter;
import com.belnoria.xiaozhuge.module.useratereport.adapter.UseRateReportAdapter;
import com.belnoria.xiaozhuge.module.useratereport.model.ListAllMachineUseRateEntity;
import com.belnoria.xiaozhuge.module.useratereport.model.ListMacShiftUseRateEntity;
import com.belnoria.xiaozhuge.module.useratereport.model.ListMachineUseRateByDaysEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.DebounceOnClickListener;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 利用率报表
 */
public class GF_UseRateReportActivity extends BaseOrientationActivity {

    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TitleBar titleBar;
    private RadioGroup typeGroup;
    private TextView yearBtn;
    private TextView dayBtn;
    private TextView banCiBtn;
    private UseRateReportAdapter adapter;
    private LinearLayout companyLayout;
    private TextView companyText;
    /**
     * Floating copy of the ranking header, shown only once the list has scrolled past the summary
     * rows (see the scroll listener in initEvent).
     */
    private View titleLayout;
    private TextView deviceRateRankText;
    private TextView deviceBanCiRateRankText;
    private AppCompatImageView sortIcon;
    /**
     * Divider before the shift-ranking label, visible only together with that label in the
     * yesterday report.
     */
    private View lineView;
    private LinearLayoutManager layoutManager;

    /**
     * The two rate-type choices for the popup; their ids "0" and "1" are mapped to adapter rank
     * types 0 and 1 in showRateTypePopup, and the chosen flag drives which row the popup marks.
     */
    private final List<DropdownItem> dropdownItems = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_use_rate_report;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = findViewById(R.id.refresh);
        // Every request replaces the whole list and none of them pages, so only pull-to-refresh is
        // enabled.
        refreshLayout.setEnableLoadMore(false);
        recyclerView = findViewById(R.id.recycler_view);
        titleBar = findViewById(R.id.titleBar);
        typeGroup = findViewById(R.id.rg_type);
        yearBtn = findViewById(R.id.btn_count_by_year);
        dayBtn = findViewById(R.id.btn_count_by_day);
        banCiBtn = findViewById(R.id.btn_count_by_banci);
        companyLayout = findViewById(R.id.ll_company);
        companyText = findViewById(R.id.tv_company);
        titleLayout = findViewById(R.id.v_title);
        deviceRateRankText = titleLayout.findViewById(R.id.tv_device_rate_rank_text);
        deviceBanCiRateRankText = titleLayout.findViewById(R.id.tv_device_ban_ci_rate_rank_text);
        sortIcon = titleLayout.findViewById(R.id.iv_sort);
        lineView = titleLayout.findViewById(R.id.v_line);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the settings screen opened from the title bar's right button; on
        // RESULT_OK the report is reloaded through a refresh of the refresh layout.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    refreshLayout.autoRefresh(false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void initData() {
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new UseRateReportAdapter(this);
        recyclerView.setAdapter(adapter);
        // Passing false also requests the total figures and uses the refresh layout as the loading
        // view; the dropdown items added below are not read by loadReport, so adding them
        // afterwards is harmless.
        loadReport(false);
        // Starts with the first option marked chosen; the label "0"/"1" ids must stay in step with
        // the checks in showRateTypePopup.
        dropdownItems.add(new DropdownItem(getString(R.string.device_rate), "0", true));
        dropdownItems.add(new DropdownItem(getString(R.string.device_on_rate), "1", false));
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh);

        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClick() {
            @Override
            public void onLeftClick(ImageView imageView, MarkView markView, TextView textView) {
                closeAct();
            }

            @Override
            public void onRightClick(ImageView imageView, MarkView markView, TextView textView) {
                Intent intent = new Intent();
                intent.setClass(GF_UseRateReportActivity.this, GF_UseRateSettingActivity.class);
                // Sends the current rank type as "0" or "1"; the result comes back to
                // onActivityResult under request code 1.
                intent.putExtra("device_rate_tag", String.valueOf(adapter.getRankType()));
                startActWithIntentForResult(intent, 1);
            }

            @Override
            public void onTitleClick(TextView textView) {
            }
        });
        // Checked before the change listener is attached, so this does not fire onRadioChanged and
        // a second load on top of the one in initData.
        RadioButton radioButton = typeGroup.findViewById(R.id.rb_near_day);
        radioButton.setChecked(true);
        typeGroup.setOnCheckedChangeListener(this::onRadioChanged);
        adapter.setListener(new UseRateReportAdapter.OnRateActionListener() {
            @Override
            public void onListTypeChanged(UseRateReportAdapter.ListType listType) {

                // The shift tab only counts as selected in the yesterday report; this header
                // styling repeats the one in onRadioChanged, so both places must change together.
                if (adapter.getListType() == UseRateReportAdapter.ListType.DEVICE_BAN_CI && adapter.getReportType() == UseRateReportAdapter.ReportType.YESTERDAY) {
                    deviceRateRankText.setTextColor(ResourceUtils.getColor(R.color.text_color_999));
                    deviceBanCiRateRankText.setTextColor(ResourceUtils.getColor(R.color.text_color_black));
                } else {
                    deviceRateRankText.setTextColor(ResourceUtils.getColor(R.color.text_color_black));
                    deviceBanCiRateRankText.setTextColor(ResourceUtils.getColor(R.color.text_color_999));
                }
                if (adapter.getReportType() != UseRateReportAdapter.ReportType.YESTERDAY) {
                    lineView.setVisibility(View.GONE);
                    deviceBanCiRateRankText.setVisibility(View.GONE);
                } else {
                    lineView.setVisibility(View.VISIBLE);
                    deviceBanCiRateRankText.setVisibility(View.VISIBLE);
                }
                if (adapter.getRankType() == 0) {
                    deviceRateRankText.setText(context.getString(R.string.machine_use_rate_ranking));
                } else if (adapter.getRankType() == 1) {
                    deviceRateRankText.setText(context.getString(R.string.machine_use_on_rate_ranking));
                }
                // Reloads with a dialog, which skips the total figures (see loadTotalData).
                loadReport(true);
            }

            @Override
            public void onSortOrderChanged(boolean ascending) {
                if (ascending) {
                    sortIcon.setImageResource(R.drawable.ic_shengxu_16);
                } else {
                    sortIcon.setImageResource(R.drawable.ic_jiangxu_16);
                }
                loadReport(true);
            }
        });
        yearBtn.setOnClickListener(this::onYearClick);
        dayBtn.setOnClickListener(this::onDayClick);
        banCiBtn.setOnClickListener(this::onBanCiClick);

        companyLayout.setOnClickListener(new DebounceOnClickListener(getLifecycle()) {
            @Override
            public void onSingleClick(View v) {
                showRateTypePopup();
            }
        });

        // Row 0 holds the totals; in seven- and thirty-day reports row 1 holds the efficiency
        // chart, so the real header sits one row lower than in the yesterday report.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Example: in a SEVEN_DAY report a first visible position of 2 shows the floating
                // header, while 1 or 0 hides it; in YESTERDAY the cut-off is 1. NO_POSITION (-1,
                // empty list) matches neither branch and leaves visibility unchanged.
                if (firstVisibleItemPosition >= (adapter.getReportType() == UseRateReportAdapter.ReportType.YESTERDAY ? 1 : 2)) {
                    titleLayout.setVisibility(View.VISIBLE);
                } else if (firstVisibleItemPosition == 0 || firstVisibleItemPosition == (adapter.getReportType() == UseRateReportAdapter.ReportType.YESTERDAY ? 0 : 1)) {
                    titleLayout.setVisibility(View.GONE);
                }
            }
        });

        deviceRateRankText.setOnClickListener(this::onChooseDeviceRate);
        deviceBanCiRateRankText.setOnClickListener(this::onChooseDeviceBanCi);
        sortIcon.setOnClickListener(this::onToggleSortOrder);
    }

    /**
     * Builds a fresh popup on each click, dropping down just below the title bar and 10 pixels
     * lower, listing the rate-type choices.
     */
    private void showRateTypePopup() {
        PopupWindow mPopupWindow = new PopupWindow();
        // 获取自定义布局文件pop_rate_type.xml的视图
        View customView = LayoutInflater.from(context).inflate(R.layout.pop_rate_type, null, false);
        // 屏幕适配
        ScreenUtils2.adaptView(customView);
        mPopupWindow.setContentView(customView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xffff));
        mPopupWindow.setOutsideTouchable(true);

        // The popup is shown first and its list filled afterwards; the RecyclerView inside gets
        // its data once the adapter is set.
        mPopupWindow.showAsDropDown(titleBar, 0, 10);

        RecyclerView rv = customView.findViewById(R.id.recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // This local adapter shadows the report adapter field, so the click handler below reaches
        // the report through this.adapter.
        PopupDeviceRateTypeAdapter adapter = new PopupDeviceRateTypeAdapter(R.layout.pop_rate_type_item, dropdownItems);
        rv.setAdapter(adapter);

        // Example: tapping the second row shows its name, sets rank type 1, clears the chosen flag
        // on every item, marks only that row, closes the popup and reloads with a dialog. An id
        // other than "0" or "1" would leave the rank type unchanged.
        adapter.setOnItemClickListener((a, view, position) -> {
            DropdownItem item = dropdownItems.get(position);
            companyText.setText(item.getName());
            if ("0".equals(item.getId())) {
                this.adapter.setRankType(0);
            } else if ("1".equals(item.getId())) {
                this.adapter.setRankType(1);
            }
            for (DropdownItem dropdownItem : dropdownItems) {
                dropdownItem.setChosen(false);
            }
            item.setChosen(true);
            mPopupWindow.dismiss();
            loadReport(true);
        });
    }

    /**
     * Pull-to-refresh reloads without a dialog, so the total figures are fetched again as well.
     */
    private void onRefresh(RefreshLayout refreshlayout) {
        loadReport(false);
    }

    /**
     * Week and month reports reset the list type, since the shift ranking is only offered for
     * yesterday; choosing yesterday keeps the current tab. Every period change also resets the
     * sort order.
     */
    private void onRadioChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_near_day) {
            adapter.setReportType(UseRateReportAdapter.ReportType.YESTERDAY);
        } else if (checkedId == R.id.rb_near_week) {
            adapter.setReportType(UseRateReportAdapter.ReportType.SEVEN_DAY);
            adapter.resetListType();
        } else if (checkedId == R.id.rb_near_month) {
            adapter.setReportType(UseRateReportAdapter.ReportType.THIRTY_DAY);
            adapter.resetListType();
        }
        adapter.resetSortOrder();
        // The requests are asynchronous, so loading before restyling the header has no effect on
        // what is shown.
        loadReport(true);
        if (adapter.getListType() == UseRateReportAdapter.ListType.DEVICE_BAN_CI && adapter.getReportType() == UseRateReportAdapter.ReportType.YESTERDAY) {
            deviceRateRankText.setTextColor(ResourceUtils.getColor(R.color.text_color_999));
            deviceBanCiRateRankText.setTextColor(ResourceUtils.getColor(R.color.text_color_black));
        } else {
            deviceRateRankText.setTextColor(ResourceUtils.getColor(R.color.text_color_black));
            deviceBanCiRateRankText.setTextColor(ResourceUtils.getColor(R.color.text_color_999));
        }
        if (adapter.getReportType() != UseRateReportAdapter.ReportType.YESTERDAY) {
            lineView.setVisibility(View.GONE);
            deviceBanCiRateRankText.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
            deviceBanCiRateRankText.setVisibility(View.VISIBLE);
        }
        if (adapter.getRankType() == 0) {
            deviceRateRankText.setText(context.getString(R.string.machine_use_rate_ranking));
        } else if (adapter.getRankType() == 1) {
            deviceRateRankText.setText(context.getString(R.string.machine_use_on_rate_ranking));
        }
        // Keeps the sort icon in step with the order just reset on the adapter.
        if (adapter.isAscending()) {
            sortIcon.setImageResource(R.drawable.ic_shengxu_16);
        } else {
            sortIcon.setImageResource(R.drawable.ic_jiangxu_16);
        }
    }


    /**
     * Each of these three buttons opens a detailed report screen and passes the current rank type
     * under the same "device_rate_tag" extra.
     */
    private void onYearClick(View v) {
        Intent intent = new Intent(this, GF_UseRateWithYearActivity.class);
        intent.putExtra("device_rate_tag", String.valueOf(adapter.getRankType()));
        startActWithIntent(intent);
    }

    private void onDayClick(View v) {
        Intent intent = new Intent(this, GF_UseRateWithMonthActivity.class);
        intent.putExtra("device_rate_tag", String.valueOf(adapter.getRankType()));
        startActWithIntent(intent);
    }

    private void onBanCiClick(View v) {
        Intent intent = new Intent(this, GF_UseRateWithShiftActivity.class);
        intent.putExtra("device_rate_tag", String.valueOf(adapter.getRankType()));
        startActWithIntent(intent);
    }

    /**
     * Delegates to the adapter, which holds the list type and sort order that loadReport reads.
     */
    private void onChooseDeviceRate(View v) {
        adapter.chooseDeviceRate();
    }

    private void onChooseDeviceBanCi(View v) {
        adapter.chooseDeviceBanCi();
    }

    private void onToggleSortOrder(View v) {
        adapter.toggleSortOrder();
    }


    /**
     * 加载班次利用率排行
     */
    private void loadBanCiReport(boolean isNeedLoading, String type) {
        // The sort flag is sent as "0" for ascending and "1" for descending; type is the rank type
        // as "0" or "1".
        Api.getApi1()
                .listMacShiftUseRate(UserUtils.getKey(), adapter.isAscending() ? "0" : "1", type)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ListMacShiftUseRateEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int count, @Nullable List<ListMacShiftUseRateEntity> list) {
                        // A count below 1 clears the ranking instead of leaving the previous rows.
                        // The whole data set is refreshed because the number of ranking rows
                        // changes.
                        if (count < 1) {
                            adapter.getReportEntity().setBottomChartData(null);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.getReportEntity().setBottomChartData(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }.setLoadingView(isNeedLoading ? getString(R.string.please_wait) : refreshLayout));
    }

    /**
     * 加载机器的稼动率
     */
    private void loadEfficiency() {
        // Runs without a loading view and only touches row 1, the efficiency chart, so it can run
        // alongside the ranking request.
        Api.getApi1()
                .listEfficiency(UserUtils.getKey())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<ListAllMachineUseRateEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int count, @Nullable ListAllMachineUseRateEntity result) {
                        super.dispose(count, result);
                        // As elsewhere, a count below 1 clears the chart data; only row 1 is
                        // redrawn.
                        if (count < 1) {
                            adapter.getReportEntity().setCenterChartData(null);
                            adapter.notifyItemChanged(1);
                        } else {
                            adapter.getReportEntity().setCenterChartData(result);
                            adapter.notifyItemChanged(1);
                        }
                    }
                });
    }

    /**
     * 加载报表数据
     */
    private void loadReport(boolean isNeedLoading) {
        // Example: with the DEVICE_RATE tab, rank type 1 and a THIRTY_DAY report, this requests
        // the totals (only if isNeedLoading is false), the ranking for the report's day count with
        // type "1", and the efficiency chart. With the DEVICE_BAN_CI tab it requests the shift
        // ranking and no efficiency chart. A rank type other than 0 or 1 requests no ranking at
        // all.
        loadTotalData(isNeedLoading);
        if (adapter.getListType() == UseRateReportAdapter.ListType.DEVICE_RATE) {
            if (adapter.getRankType() == 0) {
                loadDeviceRateReport(isNeedLoading, "0");
            } else if (adapter.getRankType() == 1) {
                loadDeviceRateReport(isNeedLoading, "1");
            }
            // The yesterday report has no efficiency row, so its chart is only loaded for the
            // seven- and thirty-day periods.
            if (adapter.getReportType() == UseRateReportAdapter.ReportType.SEVEN_DAY || adapter.getReportType() == UseRateReportAdapter.ReportType.THIRTY_DAY) {
                loadEfficiency();
            }
        } else if (adapter.getListType() == UseRateReportAdapter.ListType.DEVICE_BAN_CI) {
            if (adapter.getRankType() == 0) {
                loadBanCiReport(isNeedLoading, "0");
            } else if (adapter.getRankType() == 1) {
                loadBanCiReport(isNeedLoading, "1");
            }
        }

    }

    /**
     * 加载设备利用率排行
     */
    private void loadDeviceRateReport(boolean isNeedLoading, String type) {
        // The day count comes from the report type's getDays and is sent as a string, along with
        // the same "0"/"1" sort and rank flags as the shift request.
        Api.getApi1()
                .listMachineUseRateByDays(UserUtils.getKey(), adapter.getReportType().getDays() + "", adapter.isAscending() ? "0" : "1", type)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ListMachineUseRateByDaysEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int count, @Nullable List<ListMachineUseRateByDaysEntity> list) {
                        // A count below 1 empties the bottom chart; both cases refresh every row,
                        // since the ranking length can change.
                        if (count < 1) {
                            adapter.getReportEntity().setBottomChartData(null);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.getReportEntity().setBottomChartData(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }.setLoadingView(isNeedLoading ? getString(R.string.please_wait) : refreshLayout));
    }

    /**
     * 加载总数值数据（仅在不显示加载框时请求）
     */
    private void loadTotalData(boolean isNeedLoading) {
        // Totals are fetched only on the first load, on pull-to-refresh and on return from
        // settings; dialog-backed reloads after tab, sort or rate changes keep the figures already
        // shown.
        if (!isNeedLoading) {
            Api.getApi1()
                    .getReportTotalData(UserUtils.getKey())
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResponseObserver<ReportTotalDataResult>(this, getString(R.string.response_error)) {
                        @Override
                        public void dispose(int count, @Nullable ReportTotalDataResult result) {
                            // A count below 1 clears the totals; only row 0 is redrawn in either
                            // case.
                            if (count < 1) {
                                adapter.getReportEntity().setTotalData(null);
                                adapter.notifyItemChanged(0);
                            } else {
                                adapter.getReportEntity().setTotalData(result);
                                adapter.notifyItemChanged(0);
                            }
                        }
                    });
        }
    }
}
