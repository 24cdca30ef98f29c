/*
 * Lists orders and lets the user narrow them by order type, payment status and time range through
 * three header menus. initView binds the views and sets the list layout. initData builds both
 * dropdowns and the adapter, and initEvent attaches listeners to them, so this order must hold or
 * initEvent meets null fields. Opening a menu tints its header blue, swaps in the expanded icon
 * and shows maskView; its dismiss listener resets all three, so only the dismiss path clears the
 * mask. The date menu is a PopupWindow built on first use that holds preset radios and a range
 * calendar.
 */
package com.belnoria.xiaozhuge.ui.act.mine;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.adapter.OrderAdapter;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.entity.OrderEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import screen.ScreenUtils2;

/**
 * <p>
 * 订单管理界面
 */
@Deprecated
public class GF_OrderMangerActivity extends BaseOrientationActivity {

    /**
     * Values stored in dateType when the user confirms a time choice in onDateConfirm.
     */
    private static final int DATE_TYPE_ONE_DAY = 0;
    private static final int DATE_TYPE_SEVEN_DAY = 1;

    private int dateType;

    private TitleBar titleBar;
    private LinearLayout orderTypeLayout;
    private TextView orderTypeText;
    private ImageView orderTypeIcon;
    private LinearLayout payStatusLayout;
    private TextView payStatusText;
    private ImageView payStatusIcon;
    private LinearLayout orderTimeLayout;
    private TextView orderTimeText;
    private ImageView orderTimeIcon;
    private View lineAnchor;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private View maskView;

    private DropdownItemPop<DropdownItem> orderTypePop;
    private DropdownItemPop<DropdownItem> payStatusPop;
    private OrderAdapter adapter;
    /**
     * Both stay null until the first showDatePopup call builds them, and are then reused for every
     * later opening.
     */
    private CalendarPickerView calendarView;
    private PopupWindow datePopup;


    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_order_manger;
    }

    @Override
    public void initData() {
        List<DropdownItem> orderTypeList = new ArrayList<>();
        orderTypeList.add(new DropdownItem("类型1", "1", true));
        orderTypeList.add(new DropdownItem("类型2", "2", false));
        orderTypeList.add(new DropdownItem("类型3", "3", false));
        orderTypeList.add(new DropdownItem("类型4", "4", false));
        orderTypeList.add(new DropdownItem("类型5", "5", false));
        orderTypePop = new DropdownItemPop<>(context, orderTypeList);

        List<DropdownItem> payStatusList = new ArrayList<>();
        payStatusList.add(new DropdownItem("待支付", "1", true));
        payStatusList.add(new DropdownItem("已支付", "2", false));
        payStatusPop = new DropdownItemPop<>(context, payStatusList);

        // Each of the ten orders gets a goods count of random.nextInt(6) + 1, so counts run 1 to
        // 6: nextInt returning 0 gives 1, returning 5 gives 6.
        List<OrderEntity> data = new ArrayList<>();
        Random random = new Random();
        for (int i = 0; i < 10; i++) {
            OrderEntity entity = new OrderEntity();
            entity.setGoodsCount(random.nextInt(6) + 1);
            data.add(entity);
        }
        adapter = new OrderAdapter(this, data);
        recyclerView.setAdapter(adapter);
        // With the ten entries built above, this hides the empty-state layout; an empty list would
        // show it in place of the blank RecyclerView.
        if (data.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        // 订单列表点击
        adapter.setOnItemClickListener(this::onOrderItemClick);
        // 选择订单类型
        orderTypeLayout.setOnClickListener(this::onOrderTypeClick);
        orderTypePop.setOnItemSelectedListener(this::onOrderTypeSelected);
        orderTypePop.setOnDismissListener(this::onOrderTypeDismiss);
        // 选择付款状态
        payStatusLayout.setOnClickListener(this::onPayStatusClick);
        payStatusPop.setOnItemSelectedListener(this::onPayStatusSelected);
        payStatusPop.setOnDismissListener(this::onPayStatusDismiss);
        // 选择订单时间
        orderTimeLayout.setOnClickListener(this::onOrderTimeClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        orderTypeLayout = findViewById(R.id.ll_order_type);
        orderTypeText = findViewById(R.id.tv_order_type);
        orderTypeIcon = findViewById(R.id.iv_order_type);
        payStatusLayout = findViewById(R.id.ll_pay_status);
        payStatusText = findViewById(R.id.tv_pay_status);
        payStatusIcon = findViewById(R.id.iv_pay_status);
        orderTimeLayout = findViewById(R.id.ll_order_time);
        orderTimeText = findViewById(R.id.tv_order_time);
        orderTimeIcon = findViewById(R.id.iv_order_time);
        lineAnchor = findViewById(R.id.line_anchor);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv_order);
        noDataLayout = findViewById(R.id.ll_no_data);
        maskView = findViewById(R.id.view_mask);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    // 返回点击
    private void onBackClick(View view) {
        closeAct();
    }

    // 订单列表item点击
    private void onOrderItemClick(View view, int position) {
        // 跳转订单详情
        OrderEntity entity = adapter.getData().get(position);
        // The position from the adapter callback indexes getData() directly, so it must match the
        // adapter's current list. The entity goes as a Parcelable extra under "orderData", the key
        // the detail screen reads back.
        Intent intent = new Intent(this, GF_OrderDetailActivity.class);
        intent.putExtra("orderData", entity);
        startActWithIntent(intent);
    }

    // 订单类型菜单被点击
    private void onOrderTypeClick(View view) {
        // Opening highlights the header before showing the popup; onOrderTypeDismiss undoes both
        // changes, so the two must change together.
        orderTypeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        orderTypeIcon.setImageResource(R.drawable.ic_xiala_16_selected);
        // 显示mask
        maskView.setVisibility(View.VISIBLE);
        // 显示pop
        orderTypePop.show(lineAnchor);
    }

    // 选择某个菜单
    private void onOrderTypeSelected(DropdownItem item) {
        orderTypeText.setText(item.getName());
    }

    // 订单类型pop被关闭
    private void onOrderTypeDismiss() {
        // Runs however the dropdown closes, hiding the shared mask and restoring the gray color
        // and collapsed icon that onOrderTypeClick replaced.
        maskView.setVisibility(View.GONE);
        orderTypeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        orderTypeIcon.setImageResource(R.drawable.ic_shouqi_16_default);
    }

    // 付款状态菜单被点击
    private void onPayStatusClick(View view) {
        // Same open sequence as the order type menu but for payment status; onPayStatusDismiss
        // reverses it.
        payStatusText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        payStatusIcon.setImageResource(R.drawable.ic_xiala_16_selected);
        // 显示mask
        maskView.setVisibility(View.VISIBLE);
        // 显示pop
        payStatusPop.show(lineAnchor);
    }

    // 选择付款状态
    private void onPayStatusSelected(DropdownItem item) {
        payStatusText.setText(item.getName());
    }

    // 付款状态pop被关闭
    private void onPayStatusDismiss() {
        maskView.setVisibility(View.GONE);
        payStatusText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        payStatusIcon.setImageResource(R.drawable.ic_shouqi_16_default);
    }

    // 选择时间
    private void onOrderTimeClick(View view) {
        showDatePopup();
    }

    // 关闭日期pop
    private void dismissDatePopup(View view) {
        if (datePopup != null) {
            datePopup.dismiss();
        }
    }

    // 日期点击确定
    private void onDateConfirm(RadioGroup group, View view) {
        // Reads the checked radio id when OK is pressed rather than tracking changes, so the state
        // at confirm time decides the outcome. Both presets close the popup and relabel the
        // header. The custom choice closes only when the calendar holds a real range; otherwise a
        // hint toast appears and the popup stays open for another pick. An id matching no case
        // does nothing.
        int checkId = group.getCheckedRadioButtonId();
        switch (checkId) {
            case R.id.rb_one_day:
                // 选择一天
                if (datePopup != null) {
                    datePopup.dismiss();
                }
                dateType = DATE_TYPE_ONE_DAY;
                orderTimeText.setText(getString(R.string.one_day));
                onDateRangeChanged();
                break;
            case R.id.rb_seven_day:
                // 选择7天
                if (datePopup != null) {
                    datePopup.dismiss();
                }
                dateType = DATE_TYPE_SEVEN_DAY;
                orderTimeText.setText(getString(R.string.seven_day));
                onDateRangeChanged();
                break;
            case R.id.rb_custom:
                // 选择自定义
                dateType = DATE_TYPE_SEVEN_DAY;
                // A list of one date means only a single day was picked, so size <= 1 counts as no
                // range, and null is treated the same way.
                List<Date> selectedDates = calendarView.getSelectedDates();
                // 判断是否选择了范围，只有1天则选择错误
                if (selectedDates == null || selectedDates.size() <= 1) {
                    ToastUtils.showNormalToast(getString(R.string.time_hint_text));
                } else {
                    if (datePopup != null) {
                        datePopup.dismiss();
                    }
                    // The first and last entries are taken as start and end. Picking the 3rd
                    // through the 5th gives three dates, and entries 0 and 2 become the two halves
                    // of the "start - end" label.
                    String startDateStr = DateTimeUtils.formatDay(selectedDates.get(0));
                    String endDateStr = DateTimeUtils.formatDay(selectedDates.get(selectedDates.size() - 1));
                    orderTimeText.setText(startDateStr + " - " + endDateStr);
                    onDateRangeChanged();
                }
                break;
        }
    }

    /**
     * Dismiss listener for the date popup, run after OK, a backdrop click or any other close, so
     * the mask and header reset in one place.
     */
    private void onDatePopupDismissed() {
        maskView.setVisibility(View.GONE);
        orderTimeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        orderTimeIcon.setImageResource(R.drawable.ic_shouqi_16_default);
    }

    private void onDateRangeChanged() {

    }

    /**
     * 日期方式改变事件
     *
     * @param group RadioGroup
     * @param id    当前被选中的radio
     */
    private static void onDateTypeChanged(View rootView, RadioGroup group, int id) {
        // Static, so it touches no activity fields; it receives the popup's inflated view to find
        // the calendar container. Only the custom radio reveals the calendar, both presets hide
        // it, and an unknown id leaves visibility unchanged.
        switch (id) {
            case R.id.rb_one_day:
                rootView.findViewById(R.id.ll_calendar).setVisibility(View.GONE);
                break;
            case R.id.rb_seven_day:
                rootView.findViewById(R.id.ll_calendar).setVisibility(View.GONE);
                break;
            case R.id.rb_custom:
                rootView.findViewById(R.id.ll_calendar).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 显示日期popup
     */
    private void showDatePopup() {
        // The popup tree is inflated, scaled and wired only on the first call, and later calls
        // reuse it, so listener or layout changes belong inside the null check. Every call then
        // reselects today in the calendar, discarding any earlier range, shows the mask and drops
        // the popup below lineAnchor.
        orderTimeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        orderTimeIcon.setImageResource(R.drawable.ic_xiala_16_selected);
        if (datePopup == null) {
            // Inflated with a null parent because a PopupWindow, not a view group, hosts it; its
            // width and height come from the PopupWindow constructor below.
            View view = LayoutInflater.from(this).inflate(R.layout.pop_menu_choose_date_order, null);
            ScreenUtils2.scaleView(view);
            View root = view.findViewById(R.id.root);
            RadioGroup radioGroupType = view.findViewById(R.id.rg_type);
            // Checked before the listener is attached, so this default does not call
            // onDateTypeChanged, and the calendar's first visibility comes from the layout.
            radioGroupType.check(R.id.rb_one_day);

            radioGroupType.setOnCheckedChangeListener((group, checkedId) -> onDateTypeChanged(view, group, checkedId));
            calendarView = view.findViewById(R.id.calendar_view);
            // 未来是否只能选到明天
            Calendar tomorrow = Calendar.getInstance();
            // The selectable span runs from one year before now to one day after now; opened on
            // day 10 of a month, it ends on day 11.
            tomorrow.add(Calendar.DAY_OF_YEAR, 1);
            // 过去是否是1年内
            Calendar lastYear = Calendar.getInstance();
            lastYear.add(Calendar.YEAR, -1);
            calendarView.init(lastYear.getTime(), tomorrow.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE);
            datePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            root.setOnClickListener(this::dismissDatePopup);
            // The OK handler captures radioGroupType from this first build, which stays valid
            // because the view tree is never inflated again.
            view.findViewById(R.id.btn_ok).setOnClickListener(v -> onDateConfirm(radioGroupType, v));
            datePopup.setContentView(view);
            datePopup.setFocusable(true);
            datePopup.setOnDismissListener(this::onDatePopupDismissed);
            datePopup.setBackgroundDrawable(new ColorDrawable());
        }
        // 设置当前时间
        calendarView.selectDate(new Date());
        // 显示背景
        maskView.setVisibility(View.VISIBLE);
        // 显示弹窗
        datePopup.showAsDropDown(lineAnchor);
    }

}
