/*
 * Shows a paged use-rate chart for one machine filter and one year, fetched from the server and
 * drawn by a RecyclerView adapter. initData creates the two dropdown popups and the adapter, then
 * starts three independent requests: the machine list, the year list and the first chart page.
 * Choosing a dropdown item updates macId or year and triggers a refresh, whose listener reloads
 * page one through loadData, while load-more appends the next page through loadMoreData. Both
 * loaders share formData, which holds the accumulated chart data, and page, the last page
 * received. initListener registers listeners on macPop and yearPop, so it needs initData to have
 * created them first.
 */
package com.belnoria.xiaozhuge.module.useratereport;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.EmptyViewUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.entity.UseRateReportFormData;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.useratereport.adapter.UseRateChartRvAdapter;
import com.belnoria.xiaozhuge.ui.act.BaseActivity;
import com.belnoria.xiaozhuge.ui.widget.DropdownItemPop;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;
import rx.RxSchedulers;

public class GF_UseRateWithYearChartActivity extends BaseActivity {

    private TitleBar titleBar;
    private LinearLayout macLayout;
    private TextView macText;
    private ImageView macArrow;
    private LinearLayout yearLayout;
    private TextView yearText;
    private ImageView yearArrow;
    private View anchorLine;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View maskView;

    private DropdownItemPop<DropdownItem> macPop;
    private DropdownItemPop<DropdownItem> yearPop;
    private UseRateChartRvAdapter chartAdapter;
    /**
     * Machine filter sent with each chart request; null means no filter, and the "all machines"
     * entry maps to null.
     */
    private String macId;
    /**
     * Null until loadData adopts the server's default year, or after an item with id "-1" is
     * picked; sent as-is in each chart request.
     */
    private String year;
    /**
     * Chart data handed to the adapter; loadData replaces it and loadMoreData extends it.
     */
    private UseRateReportFormData formData;
    /**
     * Last page number reported by the server; loadMoreData asks for page + 1.
     */
    private int page;

    /**
     * Requests the page after the current one with the current filters and merges it into
     * formData: a non-null report category replaces the old one and non-empty rows are appended.
     * For example, with 20 rows held and a page of 10 rows, formData ends with 30 rows and page
     * becomes the server's currentPage.
     */
    private void loadMoreData() {
        Api.getApi1().listMacUseRateByMonthChart(UserUtils.getKey(), macId, year, String.valueOf(page + 1))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this, getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int showCode, @Nullable UseRateReportFormData data, int hasNext, int currentPage) {
                        // A showCode below 1 leaves page and formData unchanged.
                        if (showCode < 1) {
                            return;
                        }

                        if (data == null) {
                            return;
                        }

                        // Takes the page number from the response instead of incrementing locally,
                        // so a repeated or skipped page cannot leave the counter out of step with
                        // the server.
                        page = currentPage;

                        // When no first page is held, for example after loadData received null,
                        // the incoming page becomes the whole data set.
                        if (formData == null) {
                            formData = data;
                        } else {
                            if (data.getReportCate() != null) {
                                formData.setReportCate(data.getReportCate());
                            }

                            if (data.getReportData() != null && data.getReportData().size() > 0) {
                                if (formData.getReportData() == null) {
                                    formData.setReportData(data.getReportData());
                                } else {
                                    formData.getReportData().addAll(data.getReportData());
                                }
                            }
                        }

                        // The adapter is updated only when at least one row exists.
                        if (formData == null || formData.getReportData() == null || formData.getReportData().size() <= 0) {
                            return;
                        }

                        chartAdapter.setFormData(formData);
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * Resets page to 1 and replaces formData outright, so a refresh discards every page that
     * loadMoreData appended.
     */
    private void loadData() {
        page = 1;
        Api.getApi1().listMacUseRateByMonthChart(UserUtils.getKey(), macId, year, String.valueOf(page))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int showCode, @Nullable UseRateReportFormData data) {
                        if (showCode < 1) {
                            return;
                        }

                        formData = data;

                        // On the first load with no year chosen, adopts the server's year as the
                        // default and marks it in yearPop. This covers the case where the year
                        // list arrived first; if it arrives later, loadYearDropdown flags the
                        // match itself.
                        if (year == null && formData != null) {
                            year = formData.getDate();
                            yearPop.selected(year);

                            if (!TextUtils.isEmpty(year)) {
                                yearText.setText(year);
                            }
                        }

                        // An empty result shows a toast, but the adapter is still given data, even
                        // when it is null.
                        if (data == null || data.getReportData() == null || data.getReportData().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                        }

                        chartAdapter.setFormData(data);
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Fills the machine popup with an "all machines" entry, id "-1", placed ahead of every server
     * item, so the list is never empty even when data is null. The cache key is built from the
     * method name and the same "0" argument the request sends.
     */
    private void loadMacDropdown() {
        Requester request = Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "0"));
        request.generateCacheKey("getNormalDropdownOption", "0");
        request.subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int showCode, @Nullable List<DropdownItem> data) {
                        super.dispose(showCode, data);
                        if (showCode < 1) {
                            return;
                        }

                        final String all = getString(R.string.all_mac_text);
                        List<DropdownItem> dataList = new ArrayList<>();
                        dataList.add(new DropdownItem(all, "-1", true));
                        if (data != null) {
                            dataList.addAll(data);
                        }

                        macPop.resetPop(dataList);
                    }
                });
    }

    /**
     * Fills the year popup with one item per non-null year: the label is the number followed by
     * the localized year suffix, the id is the number as text, and the item whose id equals the
     * current year field is flagged. Null entries are skipped, and a null or empty list leaves the
     * popup empty.
     */
    private void loadYearDropdown() {
        Requester request = Requester.request(Api.getApi1().getMacUseRateReportYearRange(UserUtils.getKey()));
        request.generateCacheKey("getMacUseRateReportYearRange");
        request.subscribe(new ResponseObserver<List<Integer>>(this) {
                    @Override
                    public void dispose(int showCode, @Nullable List<Integer> data) {
                        super.dispose(showCode, data);
                        if (showCode < 1) {
                            return;
                        }

                        // This local shadows the year field, which is why the comparison below
                        // qualifies the field with the activity name.
                        final String year = getString(R.string.pickerview_year);
                        List<DropdownItem> dataList = new ArrayList<>();
                        if (data != null && data.size() > 0) {
                            for (Integer integer : data) {
                                if (integer == null) {
                                    continue;
                                }
                                String val = integer + "";

                                if (val.equals(GF_UseRateWithYearChartActivity.this.year)) {
                                    dataList.add(new DropdownItem(integer + year, val, true));
                                } else {
                                    dataList.add(new DropdownItem(integer + year, val, false));
                                }

                            }
                        }

                        yearPop.resetPop(dataList);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_use_rate_with_year_chart;
    }

    @Override
    public void initListener() {
        titleBar.getLlLeft().setOnClickListener(v -> closeActivity());

        // Opening a popup highlights its header and shows the mask; the matching dismiss listener
        // restores both.
        macLayout.setOnClickListener(v -> {
            macArrow.setImageResource(R.drawable.ic_xiala_16_selected);
            macText.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_blue));

            macPop.show(anchorLine);
            maskView.setVisibility(View.VISIBLE);
        });

        macPop.setOnItemSelectedListener(item -> {
            macText.setText(item.getName());
            // id "-1" is the "all machines" entry, sent as no filter
            macId = "-1".equals(item.getId()) ? null : item.getId();

            // Triggers the refresh listener, so loadData runs again from page 1 with the new
            // filter.
            refreshLayout.autoRefresh(false);
        });

        macPop.setOnDismissListener(() -> {
            macArrow.setImageResource(R.drawable.ic_shouqi_16_default);
            macText.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_333));
            maskView.setVisibility(View.GONE);
        });

        yearLayout.setOnClickListener(v -> {
            yearArrow.setImageResource(R.drawable.ic_xiala_16_selected);
            yearText.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_blue));

            yearPop.show(anchorLine);
            maskView.setVisibility(View.VISIBLE);
        });

        yearPop.setOnItemSelectedListener(item -> {
            yearText.setText(item.getName());
            // Uses the same "-1" to null mapping as the machine filter; the ids built in
            // loadYearDropdown are numbers, so year becomes null here only if an item with id "-1"
            // is present.
            year = "-1".equals(item.getId()) ? null : item.getId();

            refreshLayout.autoRefresh(false);
        });

        yearPop.setOnDismissListener(() -> {
            maskView.setVisibility(View.GONE);
            yearText.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_333));
            yearArrow.setImageResource(R.drawable.ic_shouqi_16_default);
        });

        // A refresh always restarts from page 1, while load-more continues from the stored page.
        refreshLayout.setOnRefreshListener(refresh -> loadData());
        refreshLayout.setOnLoadMoreListener(refresh -> loadMoreData());
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        macLayout = findViewById(R.id.ll_mac);
        macText = findViewById(R.id.tv_mac);
        macArrow = findViewById(R.id.iv_mac);
        yearLayout = findViewById(R.id.ll_year);
        yearText = findViewById(R.id.tv_year);
        yearArrow = findViewById(R.id.iv_year);
        anchorLine = findViewById(R.id.line_anchor);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        maskView = findViewById(R.id.view_mask);

        // Turns off load-more while the list does not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initData() {
        // macPop starts with only the "all machines" entry, and its label is shown in the header,
        // until loadMacDropdown replaces the list.
        List<DropdownItem> dataList = new ArrayList<>();
        final String all = getString(R.string.all_mac_text);
        dataList.add(new DropdownItem(all, "-1", true));
        macText.setText(all);

        macPop = new DropdownItemPop<>(mContext, true, dataList);
        // yearPop starts with no items until loadYearDropdown fills it.
        yearPop = new DropdownItemPop<>(mContext);

        // The adapter starts with no data and uses the empty-data layout as its empty view until
        // loadData delivers rows.
        chartAdapter = new UseRateChartRvAdapter(null);
        chartAdapter.setEmptyView(EmptyViewUtils.inflateView(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(chartAdapter);

        // The three requests run independently, so either yearPop.selected in loadData or the
        // flagging in loadYearDropdown marks the default year, whichever response comes last.
        loadMacDropdown();
        loadYearDropdown();
        loadData();
    }
}
