/*
 * Shows two record series built from fixed sample values, above a row of radio buttons whose
 * popups only relabel those buttons. initView binds the views, initData builds the machine and
 * shift dropdowns and fills RecordLineAdapter, and initEvent attaches the listeners. initEvent
 * registers listeners on macPop and shiftPop, so initData must run before initEvent. Every popup
 * drops down below anchorView while maskView is visible, and each popup's dismiss listener hides
 * the mask again. The date popup and the combined shift-and-date popup are inflated anew on every
 * click, so no choice made in them carries over to the next opening.
 */
package com.belnoria.xiaozhuge.module.producerecord;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.adapter.DropdownChoiceAdapter;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.module.producerecord.model.RecordLineEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;
import com.squareup.timessquare.CalendarPickerView;

import adapter.RecordLineAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import screen.ScreenUtils2;

@Deprecated
public class GF_ProduceRecordLineActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private RadioGroup typeGroup;
    private RadioButton macButton;
    private RadioButton shiftButton;
    private RadioButton moldButton;
    private RadioButton dateButton;
    private RadioButton customButton;
    /**
     * Every popup in this screen is shown with this view as its drop-down anchor.
     */
    private View anchorView;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;
    /**
     * Made visible just before any popup opens and hidden by that popup's dismiss listener, so it
     * stays visible only while a popup is showing.
     */
    private View maskView;
    /**
     * Built once in initData and reused on every click, so the item marked as selected persists
     * between openings.
     */
    private DropdownItemPop<DropdownItem> macPop;
    private DropdownItemPop<DropdownItem> shiftPop;
    private RecordLineAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_produce_record_line;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        typeGroup = findViewById(R.id.rg_type);
        macButton = findViewById(R.id.rb_mac);
        shiftButton = findViewById(R.id.rb_shift);
        moldButton = findViewById(R.id.rb_mold);
        dateButton = findViewById(R.id.rb_date);
        customButton = findViewById(R.id.rb_custom);
        anchorView = findViewById(R.id.line_anchor);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        noDataLayout = findViewById(R.id.ll_no_data);
        maskView = findViewById(R.id.view_mask);
    }

    @Override
    public void initData() {
        // Ten machine entries with labels "0#" to "9#" and values "0" to "9"; the third
        // constructor argument is true only for index 0.
        List<DropdownItem> macList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            DropdownItem item = new DropdownItem(i + "#", i + "", i == 0);
            macList.add(item);
        }
        macPop = new DropdownItemPop<>(context, macList);

        // Four shift entries with values "1" to "4"; only the first gets true as its third
        // argument.
        List<DropdownItem> shiftList = new ArrayList<>();
        DropdownItem item1 = new DropdownItem("白班", "1", true);
        shiftList.add(item1);
        DropdownItem item2 = new DropdownItem("中班", "2", false);
        shiftList.add(item2);
        DropdownItem item3 = new DropdownItem("晚班", "3", false);
        shiftList.add(item3);
        DropdownItem item4 = new DropdownItem("所有班", "4", false);
        shiftList.add(item4);
        shiftPop = new DropdownItemPop<>(context, shiftList);

        // The adapter starts with null data; its rows come from the updateAll call at the end of
        // this method.
        adapter = new RecordLineAdapter(this, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Each entity gets six points named by hour, from 8:00 to 18:00 in two-hour steps, and its
        // name and title are set to the same string.
        List<RecordLineEntity> list = new ArrayList<>();
        RecordLineEntity entity1 = new RecordLineEntity();
        entity1.setName("实际循环周期");
        List<RecordLineEntity.DataEntity> dataList1 = new ArrayList<>();
        RecordLineEntity.DataEntity dataEntity1 = new RecordLineEntity.DataEntity();
        dataEntity1.setName("8:00");
        dataEntity1.setValue(20.2f);
        dataList1.add(dataEntity1);

        RecordLineEntity.DataEntity dataEntity2 = new RecordLineEntity.DataEntity();
        dataEntity2.setName("10:00");
        dataEntity2.setValue(30.2f);
        dataList1.add(dataEntity2);

        RecordLineEntity.DataEntity dataEntity3 = new RecordLineEntity.DataEntity();
        dataEntity3.setName("12:00");
        dataEntity3.setValue(45.2f);
        dataList1.add(dataEntity3);

        RecordLineEntity.DataEntity dataEntity4 = new RecordLineEntity.DataEntity();
        dataEntity4.setName("14:00");
        dataEntity4.setValue(10.2f);
        dataList1.add(dataEntity4);

        RecordLineEntity.DataEntity dataEntity5 = new RecordLineEntity.DataEntity();
        dataEntity5.setName("16:00");
        dataEntity5.setValue(57.2f);
        dataList1.add(dataEntity5);

        RecordLineEntity.DataEntity dataEntity6 = new RecordLineEntity.DataEntity();
        dataEntity6.setName("18:00");
        dataEntity6.setValue(88.2f);
        dataList1.add(dataEntity6);

        entity1.setList(dataList1);
        entity1.setTitle("实际循环周期");
        list.add(entity1);

        RecordLineEntity entity2 = new RecordLineEntity();
        entity2.setName("射出位置");
        List<RecordLineEntity.DataEntity> dataList2 = new ArrayList<>();
        RecordLineEntity.DataEntity dataEntity7 = new RecordLineEntity.DataEntity();
        dataEntity7.setName("8:00");
        dataEntity7.setValue(50.2f);
        dataList2.add(dataEntity7);

        RecordLineEntity.DataEntity dataEntity8 = new RecordLineEntity.DataEntity();
        dataEntity8.setName("10:00");
        dataEntity8.setValue(60.2f);
        dataList2.add(dataEntity8);

        RecordLineEntity.DataEntity dataEntity9 = new RecordLineEntity.DataEntity();
        dataEntity9.setName("12:00");
        dataEntity9.setValue(90.2f);
        dataList2.add(dataEntity9);

        RecordLineEntity.DataEntity dataEntity10 = new RecordLineEntity.DataEntity();
        dataEntity10.setName("14:00");
        dataEntity10.setValue(20.2f);
        dataList2.add(dataEntity10);

        RecordLineEntity.DataEntity dataEntity11 = new RecordLineEntity.DataEntity();
        dataEntity11.setName("16:00");
        dataEntity11.setValue(60.2f);
        dataList2.add(dataEntity11);

        RecordLineEntity.DataEntity dataEntity12 = new RecordLineEntity.DataEntity();
        dataEntity12.setName("18:00");
        dataEntity12.setValue(78.2f);
        dataList2.add(dataEntity12);

        entity2.setList(dataList2);
        entity2.setTitle("射出位置");
        list.add(entity2);

        // Sends both series to the adapter in one call, so the list shows the first series, then
        // the second.
        adapter.updateAll(list);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onLeftClick);

        // Both buttons are found again by id; the lookups return the same views held in dateButton
        // and customButton.
        findViewById(R.id.rb_date).setOnClickListener(this::onDateClick);
        // The custom button opens the combined popup that holds a shift row and a date calendar.
        findViewById(R.id.rb_custom).setOnClickListener(this::onCustomClick);

        macButton.setOnClickListener(this::onMacClick);
        // A machine selection only changes the button's text; no data is reloaded.
        macPop.setOnItemSelectedListener(this::onMacSelected);
        macPop.setOnDismissListener(this::onMacDismiss);

        shiftButton.setOnClickListener(this::onShiftClick);
        shiftPop.setOnItemSelectedListener(this::onShiftSelected);
        shiftPop.setOnDismissListener(this::onShiftDismiss);
    }

    private void onLeftClick(View v) {
        closeAct();
    }

    private void onDateClick(View v) {
        showDatePicker();
    }

    private void onCustomClick(View v) {
        showShiftPopup();
    }

    private void onMacClick(View v) {
        // The mask goes up before the popup shows, and onMacDismiss takes it down however the
        // popup closes.
        maskView.setVisibility(View.VISIBLE);
        macPop.show(anchorView);
    }

    /**
     * The label comes from the chosen item's name, for example "3#" when the fourth machine entry
     * is picked.
     */
    private void onMacSelected(DropdownItem item) {
        macButton.setText(item.getName());
    }

    private void onMacDismiss() {
        maskView.setVisibility(View.GONE);
    }

    private void onShiftClick(View v) {
        maskView.setVisibility(View.VISIBLE);
        shiftPop.show(anchorView);
    }

    private void onShiftSelected(DropdownItem item) {
        shiftButton.setText(item.getName());
    }

    private void onShiftDismiss() {
        maskView.setVisibility(View.GONE);
    }


    private void showDatePicker() {
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_menu_choose_date, null);
        ScreenUtils2.adaptView(popView);
        View rootView = popView.findViewById(R.id.root);
        CalendarPickerView calendarView = popView.findViewById(R.id.calendar_view);
        // Dates can be picked from one year before now up to one day after now; RANGE mode lets
        // the user select a start day and an end day.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        calendarView.init(lastYear.getTime(), tomorrow.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE);
        // Scrolls the calendar to the current month, so it does not open at the earliest allowed
        // date.
        calendarView.scrollToDate(new Date());
        Button okBtn = popView.findViewById(R.id.btn_ok);

        // Full screen width, with the height following the inflated content.
        PopupWindow popup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The root view fills the popup layout, so a tap on its empty area closes the popup.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup != null) {
                    popup.dismiss();
                }
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Date> list = calendarView.getSelectedDates();
                // At least two dates are needed. If the user picks the 3rd through the 5th of a
                // month, the list holds three dates, and the first and last are formatted into
                // "start - end". A single tapped day gives a list of size one, which leaves the
                // button text unchanged, but the popup still closes.
                if (list != null && list.size() > 1) {
                    String startDate = DateTimeUtils.formatDay(list.get(0));
                    String endDate = DateTimeUtils.formatDay(list.get(list.size() - 1));
                    dateButton.setText(startDate + " - " + endDate);

                }
                if (popup != null) {
                    popup.dismiss();
                }
            }
        });
        popup.setContentView(popView);
        // Focusable lets the popup take key input such as back. Together with the non-null
        // background set below, it lets a touch outside or the back key close the popup.
        popup.setFocusable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every way of closing the popup (root tap, OK, outside touch, back) passes
                // through here and hides the mask.
                maskView.setVisibility(View.GONE);
            }
        });
        popup.setBackgroundDrawable(new ColorDrawable());
        maskView.setVisibility(View.VISIBLE);
        popup.showAsDropDown(anchorView);
    }

    private void showShiftPopup() {
        // The list is rebuilt on each call, so the popup always reopens with the first shift
        // marked and earlier picks forgotten.
        List<DropdownItem> list = new ArrayList<>();
        DropdownItem item1 = new DropdownItem("白班", "1", true);
        list.add(item1);
        DropdownItem item2 = new DropdownItem("中班", "2", false);
        list.add(item2);
        DropdownItem item3 = new DropdownItem("晚班", "3", false);
        list.add(item3);
        DropdownItem item4 = new DropdownItem("所有班", "4", false);
        list.add(item4);
        // Inflates the same layout as the date popup; this copy also fills the rv_shift list with
        // a horizontal row of shift choices.
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_menu_choose_date, null);
        ScreenUtils2.adaptView(popView);
        View rootView = popView.findViewById(R.id.root);
        RecyclerView recyclerView = popView.findViewById(R.id.rv_shift);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        DropdownChoiceAdapter adapter = new DropdownChoiceAdapter(this, list);
        adapter.setOnItemClickListener(new me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int itemPosition) {
                if (adapter.getData() != null) {
                    // single choice: clear all, then mark the clicked one
                    for (Object item : adapter.getData()) {
                        ((DropdownItem) item).setChosen(false);
                    }
                    // With four shifts, a click at position 2 first clears all four flags and then
                    // marks only index 2; notifyDataSetChanged redraws every row so the old mark
                    // disappears.
                    DropdownItem currItem = (DropdownItem) adapter.getData().get(itemPosition);
                    currItem.setChosen(true);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        CalendarPickerView calendarView = popView.findViewById(R.id.calendar_view);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        calendarView.init(lastYear.getTime(), tomorrow.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE);
        calendarView.scrollToDate(new Date());
        // The adapter is attached only after the calendar is set up; the click listener already
        // holds the adapter through the closure.
        recyclerView.setAdapter(adapter);

        // The popup is created before the listeners below so that they can capture it and dismiss
        // it.
        PopupWindow popup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup != null) {
                    popup.dismiss();
                }
            }
        });
        Button okBtn = popView.findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same two-date rule applies here. The formatted dates and the chosen shift
                // are read but not kept, so this OK press changes no visible text and always ends
                // by closing the popup.
                List<Date> dateList = calendarView.getSelectedDates();
                if (dateList != null && dateList.size() > 1) {
                    DateTimeUtils.formatDay(dateList.get(0));
                    DateTimeUtils.formatDay(dateList.get(dateList.size() - 1));
                    adapter.getSelectedItem();
                }

                if (popup != null) {
                    popup.dismiss();
                }
            }
        });
        popup.setContentView(popView);
        popup.setFocusable(true);
        // As with the date popup, this dismiss listener is what hides the mask after any kind of
        // close.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                maskView.setVisibility(View.GONE);
            }
        });
        popup.setBackgroundDrawable(new ColorDrawable());
        maskView.setVisibility(View.VISIBLE);
        // Shown below the same anchor as the other popups, so all of them open at the same place
        // under the radio-button row.
        popup.showAsDropDown(anchorView);
    }
}
