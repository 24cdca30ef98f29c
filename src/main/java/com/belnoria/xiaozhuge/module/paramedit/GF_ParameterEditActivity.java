/*
 * Shows a paged list of parameter-change records, filtered by machine and by a start/end time
 * window, and lets the user change those filters through drop-down pops. initView binds the views,
 * initData builds the pops and adapter, sets the window to the last seven days and starts the
 * first loads, and initEvent wires the listeners. Every filter change calls autoRefresh, whose
 * refresh callback reloads page one, while pulling up fetches the next page and appends it. The
 * fields macId, startDate, endDate and pageIndex are shared state that both loaders read to build
 * the same request.
 */
package com.belnoria.xiaozhuge.module.paramedit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.views.DropItemView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.welsavan.GF_WelsaVanRuleActivity;
import com.belnoria.xiaozhuge.module.paramedit.adapter.EditParameterRvAdapter;
import com.belnoria.xiaozhuge.module.paramedit.model.ParametricModifierListResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownTimePop;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import config.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 参数修改
 */
public class GF_ParameterEditActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private DropItemView macDropItem;
    private TextView startTimeView;
    private TextView endTimeView;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View maskView;

    private DropdownItemPop<DropdownItem> macPop;
    private DropdownTimePop startTimePop;
    private DropdownTimePop endTimePop;
    private EditParameterRvAdapter adapter;

    /**
     * Null means no machine filter; choosing the "all" item sets it back to null.
     */
    private String macId;
    private Date startDate;
    private Date endDate;
    /**
     * Last page loaded: loadFirstPage resets it to 1, and loadNextPage changes it only from a
     * successful response.
     */
    private int pageIndex;

    /**
     * Display format, to the minute; requests format the same dates with
     * DateTimeUtils.formatDateTime instead.
     */
    private String formatDate(Date date) {
        return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm");
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_edit_parameter;
    }

    @Override
    public void initView(@Nullable Bundle bundle) {
        titleBar = findViewById(R.id.titleBar);
        macDropItem = findViewById(R.id.div_mac);
        startTimeView = findViewById(R.id.tv_start_time);
        endTimeView = findViewById(R.id.tv_end_time);

        refreshLayout = findViewById(R.id.srf_content);
        // Stops load-more from firing while the rows don't fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        recyclerView = findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Overlay made visible while any pop is open and hidden again by each pop's dismiss
        // listener.
        maskView = findViewById(R.id.view_mask);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initData() {
        // The machine pop starts with only the "all" entry, selected, so it can open before
        // loadMacOptions returns; that call replaces this list.
        List<DropdownItem> macList = new ArrayList<>();
        macList.add(new DropdownItem(getString(R.string.all_mac_text), Constants.ALL_ID, true));
        macPop = new DropdownItemPop<>(context, true, macList);

        // Both time pickers share a fixed lower bound, an upper bound equal to the moment they are
        // built, and the same field flags.
        Calendar minDate = Calendar.getInstance();
        minDate.set(2000, 0, 1);
        Calendar maxDate = Calendar.getInstance();
        boolean[] dateType = new boolean[]{true, true, true, true, true, false};
        startTimePop = new DropdownTimePop(context, dateType, minDate, maxDate);
        endTimePop = new DropdownTimePop(context, dateType, minDate, maxDate);

        // Starts with no rows, so the empty view shows until the first response; the footer adds
        // blank space below the last row.
        adapter = new EditParameterRvAdapter(null);
        View footerView = ViewFactory.createSpaceView(context, ScreenUtils2.scale(200));
        adapter.setFooterView(footerView);
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        recyclerView.setAdapter(adapter);

        // Default window runs from seven days before now up to now, so even the first load is
        // filtered by time.
        startDate = DateTimeUtils.getDateBeforeDays(7);
        startTimeView.setText(formatDate(startDate));
        endDate = new Date();
        endTimeView.setText(formatDate(endDate));

        loadMacOptions();
        loadFirstPage(false);
    }

    @Override
    public void initEvent() {
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView leftImg, MarkView leftMark, TextView leftTxt) {
                closeAct();
            }

            @Override
            public void onTitleClick(TextView rightText) {
            }

            @Override
            public void onRightClick(ImageView rightImg, MarkView rightMark, TextView rightTxt) {
                // The right title button leads to the rule screen, and the boolean extra is the
                // only data passed to it.
                Intent intent = new Intent(GF_ParameterEditActivity.this, GF_WelsaVanRuleActivity.class);

                intent.putExtra("isEditParameterRule",true);
                startActWithIntent(intent);
            }
        });
        // The pop opens only when the drop item reports it opened; closing runs the other way,
        // through onMacPopDismissed calling macDropItem.close().
        macDropItem.setOnDropStatusChangeListener((view, visible) -> onMacDropStatusChanged(view, visible));
        macPop.setOnItemSelectedListener(this::onMacSelected);
        macPop.setOnDismissListener(this::onMacPopDismissed);

        startTimeView.setOnClickListener(this::onStartTimeClicked);
        startTimePop.setOnDateSelectedChangeListener(this::onStartDateSelected);
        startTimePop.setOnDismissListener(this::onStartPickerDismissed);

        endTimeView.setOnClickListener(this::onEndTimeClicked);
        endTimePop.setOnDateSelectedChangeListener(this::onEndDateSelected);
        endTimePop.setOnDismissListener(this::onEndPickerDismissed);

        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    /**
     * Turns the field blue and seeds the picker with the current startDate before showing it just
     * below the field; onStartPickerDismissed restores the color.
     */
    private void onStartTimeClicked(View v) {
        startTimeView.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        maskView.setVisibility(View.VISIBLE);
        startTimePop.selectedDate(startDate);
        startTimePop.show(startTimeView, 0, ScreenUtils2.scale(2));
    }

    private void onMacDropStatusChanged(DropItemView dropItem, boolean status) {
        if (status) {
            maskView.setVisibility(View.VISIBLE);
            macPop.show(dropItem, 0, ScreenUtils2.scale(2));
        }
    }

    private void onMacSelected(DropdownItem item) {
        macDropItem.getTvTitle().setText(item.getName());
        // Choosing the item with id Constants.ALL_ID sets macId to null, and any other item stores
        // its id; autoRefresh then runs onRefresh, which reloads page one with the new filter.
        macId = Constants.ALL_ID.equals(item.getId()) ? null : item.getId();
        refreshLayout.autoRefresh(false);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadFirstPage(false);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadNextPage();
    }

    private void onMacPopDismissed() {
        maskView.setVisibility(View.GONE);
        macDropItem.close();
    }

    private void onStartPickerDismissed() {
        startTimeView.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        maskView.setVisibility(View.GONE);
    }

    private void onEndPickerDismissed() {
        endTimeView.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        maskView.setVisibility(View.GONE);
    }

    /**
     * Mirrors onStartTimeClicked for the end field, seeding the picker with endDate.
     */
    private void onEndTimeClicked(View v) {
        endTimeView.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        maskView.setVisibility(View.VISIBLE);
        endTimePop.selectedDate(endDate);
        endTimePop.show(endTimeView, 0, ScreenUtils2.scale(2));
    }

    /**
     * A new start replaces the window's start and reloads from page one through autoRefresh and
     * onRefresh.
     */
    private void onStartDateSelected(Date date) {
        startDate = date;
        startTimeView.setText(formatDate(date));
        refreshLayout.autoRefresh(false);
    }

    private void onEndDateSelected(Date date) {
        endDate = date;
        endTimeView.setText(formatDate(date));
        refreshLayout.autoRefresh(false);
    }

    private void loadFirstPage(boolean fromCache) {
        // Reset before the request, so a load-more after a refresh asks for page 2.
        pageIndex = 1;

        // A null date is sent as null, so the request carries no bound on that side.
        String start = startDate == null ? null : DateTimeUtils.formatDateTime(startDate);
        String end = endDate == null ? null : DateTimeUtils.formatDateTime(endDate);

        // only the unfiltered list is cached
        String cacheKey = null;
        // cacheKey stays null unless all three filters are null, so every filtered request goes
        // out with no cache key.
        if (macId == null && start == null && end == null) {
            cacheKey = "gfParametricModifierList";
        }

        // fromCache picks strategy 2 and otherwise 0; both call sites in this class pass false.
        Requester.request(Api.getApi1().parametricModifierList(UserUtils.getKey(), macId, start, end, String.valueOf(pageIndex)))
                .generateCacheKey(cacheKey)
                .requestStrategy(fromCache ? 2 : 0)
                .subscribe(new ResponseObserver<ParametricModifierListResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int stateCode, @Nullable ParametricModifierListResult data) {
                        // A state code below 1 counts as failure and clears the list, which leaves
                        // the empty view showing.
                        if (stateCode < 1) {
                            adapter.setList(null);
                            return;
                        }
                        // With totalPage 3 and pageIndex 3, no more data is marked; pageIndex 2
                        // leaves load-more on, and totalPage 0 never marks it.
                        if (data != null && data.getTotalPage() > 0 && data.getTotalPage() <= data.getPageIndex()) {
                            refreshLayout.setNoMoreData(true);
                        }
                        // A null or empty page clears the list instead of keeping the old rows.
                        if (data != null && data.getData() != null && data.getData().size() != 0) {
                            adapter.setList(data.getData());
                        } else {
                            adapter.setList(null);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    private void loadNextPage() {
        // Computed but not stored; pageIndex moves only when a response succeeds, so after a
        // failure the next pull asks for the same page again.
        int nextPage = this.pageIndex + 1;

        String start = startDate == null ? null : DateTimeUtils.formatDateTime(startDate);
        String end = endDate == null ? null : DateTimeUtils.formatDateTime(endDate);

        // Calls the API directly with no cache key, unlike page one.
        Api.getApi1().parametricModifierList(UserUtils.getKey(), macId, start, end, "" + nextPage)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<ParametricModifierListResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int stateCode, @Nullable ParametricModifierListResult data, int nextPage, int totalPage) {
                        if (stateCode < 1) {
                            return;
                        }
                        if (data == null) {
                            return;
                        }
                        // Takes the page number the server reports rather than nextPage.
                        GF_ParameterEditActivity.this.pageIndex = data.getPageIndex();
                        // Applies the same last-page rule as the refresh path, ending load-more
                        // with the no-more-data flag or else just stopping the spinner.
                        if (data.getTotalPage() > 0 && data.getTotalPage() <= data.getPageIndex()) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        if (data.getData() != null) {
                            // Appends the new rows to the adapter's own list in place, then
                            // redraws the whole list.
                            adapter.getData().addAll(data.getData());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    private void loadMacOptions() {
        // Fetches the machine options with a cache key built from the method name and the same
        // argument passed in the call.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "34"))
                .generateCacheKey("getNormalDropdownOption", "34")
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int stateCode, @Nullable List<DropdownItem> data) {
                        if (stateCode < 1) {
                            return;
                        }
                        // Rebuilds the list with the "all" entry first and selected, then the
                        // server items; on failure the pop keeps its current list.
                        List<DropdownItem> list = new ArrayList<>();
                        list.add(new DropdownItem(GF_ParameterEditActivity.this.getString(R.string.all_mac_text), Constants.ALL_ID, true));
                        if (data != null) {
                            list.addAll(data);
                        }
                        macPop.resetPop(list);
                    }
                });
    }
}
