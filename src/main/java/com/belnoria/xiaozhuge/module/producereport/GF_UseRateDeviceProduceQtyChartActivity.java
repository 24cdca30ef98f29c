/*
 * Shows device output as a paged chart list, filtered by machine and year through two dropdown
 * popups. initData needs the views bound by initView, and initEvent needs the popups built by
 * initData. Picking a filter stores it in macId or year, with ALL_ID mapped to null, and calls
 * autoRefresh, whose listener reloads page 1. Load-more requests the page after pageIndex and
 * appends its rows to reportData. The first-page load can also fill year from the response date. A
 * rotation dismisses both popups, and landscape hides the title bar and filter bar.
 */
package com.belnoria.xiaozhuge.module.producereport;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.entity.UseRateReportFormData;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.producereport.adapter.DeviceOutputChartRvAdapter;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import config.Constants;
import rx.RxSchedulers;

public class GF_UseRateDeviceProduceQtyChartActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private LinearLayout topsLayout;
    private LinearLayout macLayout;
    private TextView macText;
    private ImageView macArrow;
    private LinearLayout yearLayout;
    private TextView yearText;
    private ImageView yearArrow;
    private View anchorLine;
    private GSmartRefreshLayout refreshLayout;
    private View maskView;
    private RecyclerView recyclerView;
    private DeviceOutputChartRvAdapter chartAdapter;
    private DropdownItemPop<DropdownItem> macPop;
    private DropdownItemPop<DropdownItem> yearPop;

    /**
     * Year filter sent with each chart request; null means none chosen, and the next first-page
     * load fills it from the response date.
     */
    private String year;
    /**
     * Machine filter; null when the all-machines item is selected.
     */
    private String macId;
    /**
     * Data behind the chart: replaced by each first-page load, merged into by load-more.
     */
    private UseRateReportFormData reportData;
    /**
     * Last page loaded, starting at 1. loadFirstPage resets it, and load-more moves it only when a
     * page returns data.
     */
    private int pageIndex;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_use_rate_device_produce_qty_chart;
    }

    @Override
    public void initData() {
        // Seeds the machine popup with one selected all-machines entry so it has content before
        // loadMacDropdown returns; that request rebuilds the same first entry.
        List<DropdownItem> list = new ArrayList<>();
        String text = getString(R.string.all_mac_text);
        list.add(new DropdownItem(text, Constants.ALL_ID, true));
        macText.setText(text);
        macPop = new DropdownItemPop<>(context, true, list);
        yearPop = new DropdownItemPop<>(context);
        // The adapter starts with no data, so the empty-data view shows until a response arrives.
        chartAdapter = new DeviceOutputChartRvAdapter(null, 0);
        View root = ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView);
        chartAdapter.setEmptyView(root);
        recyclerView.setAdapter(chartAdapter);
        // The three requests run concurrently. If the year list returns after the first page has
        // set year, it is built with that year marked; otherwise yearPop.selected(year) in
        // loadFirstPage marks it.
        loadMacDropdown();
        loadYearDropdown();
        loadFirstPage();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClicked);
        macLayout.setOnClickListener(this::showMacPop);
        macPop.setOnItemSelectedListener(this::onMacItemSelected);
        macPop.setOnDismissListener(this::onMacPopDismissed);
        yearLayout.setOnClickListener(this::showYearPop);
        yearPop.setOnItemSelectedListener(this::onYearItemSelected);
        yearPop.setOnDismissListener(this::onYearPopDismissed);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    private void onBackClicked(View v) {
        closeAct();
    }

    private void showMacPop(View v) {
        // The blue text and the arrow icon mark the open dropdown, and the mask covers the
        // content; the dismiss listener restores all three.
        macArrow.setImageResource(R.drawable.ic_xiala_16_selected);
        macText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        macPop.show(anchorLine);
        maskView.setVisibility(View.VISIBLE);
    }

    private void onMacItemSelected(DropdownItem item) {
        macText.setText(item.getName());
        // ALL_ID clears the filter, so the next request passes a null machine id.
        macId = Constants.ALL_ID.equals(item.getId()) ? null : item.getId();
        // This runs the refresh listener, which reloads from page 1, so a filter change never
        // mixes rows from different filters.
        refreshLayout.autoRefresh(false);
    }

    private void onMacPopDismissed() {
        macArrow.setImageResource(R.drawable.ic_shouqi_16_default);
        macText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        maskView.setVisibility(View.GONE);
    }

    private void showYearPop(View v) {
        yearArrow.setImageResource(R.drawable.ic_xiala_16_selected);
        yearText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        yearPop.show(anchorLine);
        maskView.setVisibility(View.VISIBLE);
    }

    private void onYearItemSelected(DropdownItem item) {
        yearText.setText(item.getName());
        // Choosing ALL_ID clears the year, so the next first-page load sets it again from the
        // response date.
        year = Constants.ALL_ID.equals(item.getId()) ? null : item.getId();
        refreshLayout.autoRefresh(false);
    }

    private void onYearPopDismissed() {
        maskView.setVisibility(View.GONE);
        yearText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        yearArrow.setImageResource(R.drawable.ic_shouqi_16_default);
    }

    private void onRefresh(RefreshLayout rl) {
        loadFirstPage();
    }

    private void onLoadMore(RefreshLayout rl) {
        loadMoreData();
    }

    private void loadMoreData() {
        String tk = UserUtils.getKey();
        // For example, after page 1 this requests "2". pageIndex changes only inside the callback,
        // so a failed or empty load-more retries the same page next time.
        int nextPage = pageIndex + 1;
        Api.getApi1()
                .getDeviceOutputWithChart(tk, year, macId, String.valueOf(nextPage))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<UseRateReportFormData>(
                        this,
                        getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int count,
                            @Nullable UseRateReportFormData response, int total,
                            int nextPageIndex) {
                        // Nothing came back: keep pageIndex and the current rows unchanged.
                        if (count < 1) {
                            return;
                        }
                        if (response == null) {
                            return;
                        }

                        // The page number comes from the callback's nextPageIndex, not the locally
                        // computed nextPage.
                        pageIndex = nextPageIndex;

                        // No first page is stored, for example after a first load that returned
                        // null, so this page becomes the whole data set.
                        if (reportData == null) {
                            reportData = response;
                        }
                        else {
                            // The category is taken from the latest page, while rows are appended,
                            // so page 2 rows follow page 1 rows in one list.
                            if (response.getReportCate() != null) {
                                reportData.setReportCate(response.getReportCate());
                            }
                            if (response.getReportData() != null
                                    && response.getReportData().size() > 0) {
                                if (reportData.getReportData() == null) {
                                    reportData.setReportData(response.getReportData());
                                }
                                else {
                                    reportData.getReportData().addAll(response.getReportData());
                                }
                            }
                        }

                        // The adapter is updated only when there are rows to show; an empty merge
                        // leaves the current chart as it is.
                        if (reportData != null && reportData.getReportData() != null
                                && reportData.getReportData().size() > 0) {
                            chartAdapter.setUseRateReport(reportData);
                        }
                    }
                }.setLoadingView(refreshLayout)
                        .setLoadMore(true));
    }

    private void loadFirstPage() {
        // Reset before the request, so a load-more that follows asks for page 2 even if this load
        // fails.
        pageIndex = 1;
        String tk = UserUtils.getKey();
        Api.getApi1()
                .getDeviceOutputWithChart(tk, year, macId, String.valueOf(pageIndex))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int count, @Nullable UseRateReportFormData response) {
                        // Nothing came back: keep the previous reportData and the current chart.
                        if (count < 1) {
                            return;
                        }

                        // Replaced even when the response is null; a later load-more then takes
                        // its own page as the whole data set.
                        reportData = response;
                        // Only when no year is chosen: the response's date becomes the year filter
                        // used by later load-more calls, and it is marked in the popup. The label
                        // changes only if that date is non-empty.
                        if (year == null && response != null) {
                            year = response.getDate();

                            yearPop.selected(year);

                            if (!TextUtils.isEmpty(year)) {
                                yearText.setText(year);
                            }
                        }

                        // An empty result shows a toast, but the response is still passed to the
                        // adapter below, so the chart reflects the empty page.
                        if (response == null || response.getReportData() == null
                                || response.getReportData().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                        }
                        chartAdapter.setUseRateReport(response);
                    }
                }.setLoadingView(refreshLayout));
    }

    private void loadMacDropdown() {
        // The result is cached under a key built from the method name and the same "29" argument,
        // with the same strategy and expiry as the year list.
        Requester.request(Api.getApi1().
                getNormalDropdownOption(UserUtils.getKey(), "29"))
                .generateCacheKey("getNormalDropdownOption", "29")
                .requestStrategy(3)
                .expires(300000)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int count, @Nullable List<DropdownItem> response) {
                        if (count < 1) {
                            return;
                        }

                        // The all-machines entry always comes first, followed by the server's
                        // items; a null response leaves only that entry.
                        String text = getString(R.string.all_mac_text);
                        List<DropdownItem> list = new ArrayList<>();
                        list.add(new DropdownItem(text, Constants.ALL_ID, true));
                        if (response != null) {
                            list.addAll(response);
                        }
                        macPop.resetPop(list);
                    }
                });
    }

    private void loadYearDropdown() {
        Requester.request(Api.getApi1().getMacUseRateReportYearRange(UserUtils.getKey()))
                .generateCacheKey("getMacUseRateReportYearRange")
                .requestStrategy(3)
                .expires(300000)
                .subscribe(new ResponseObserver<List<Integer>>(this) {
                    @Override
                    public void dispose(int count, @Nullable List<Integer> response) {
                        if (count < 1) {
                            return;
                        }

                        // Null years are skipped. Each remaining year is labelled with the year
                        // suffix and gets its plain number as id, so an item 7 gets id "7" and is
                        // preselected when year equals "7".
                        List<DropdownItem> list = new ArrayList<>();
                        String text = getString(R.string.pickerview_year);

                        if (response != null && response.size() > 0) {
                            for (Integer item : response) {
                                if (item == null) {
                                    continue;
                                }
                                String value = item + "";
                                if (value.equals(year)) {
                                    list.add(new DropdownItem(item + text, value, true));
                                }
                                else {
                                    list.add(new DropdownItem(item + text, value, false));
                                }
                            }
                        }
                        // An empty or null response resets the popup with no entries.
                        yearPop.resetPop(list);
                    }
                });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        topsLayout = findViewById(R.id.ll_tops);
        macLayout = findViewById(R.id.ll_mac);
        macText = findViewById(R.id.tv_mac);
        macArrow = findViewById(R.id.iv_mac);
        yearLayout = findViewById(R.id.ll_year);
        yearText = findViewById(R.id.tv_year);
        yearArrow = findViewById(R.id.iv_year);
        anchorLine = findViewById(R.id.line_anchor);
        refreshLayout = findViewById(R.id.refreshLayout);
        maskView = findViewById(R.id.view_mask);
        recyclerView = findViewById(R.id.rv);

        // Load-more stays off while the rows do not fill the screen, so a short first page cannot
        // trigger a page-2 request.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both popups are closed because their anchor line moves when the layout changes
        // orientation.
        macPop.dismiss();
        yearPop.dismiss();
        // Landscape hides the title bar and the filter bar, leaving the list the whole screen; the
        // back button in the title bar shows only in portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleBar.setVisibility(View.VISIBLE);
            topsLayout.setVisibility(View.VISIBLE);
        }
        else {
            titleBar.setVisibility(View.GONE);
            topsLayout.setVisibility(View.GONE);
        }
    }
}
