/*
 * A filter popup for quality-inspection queries with three tabs (inspection type, inspectors, date
 * range), where each tab's radio buttons write their choice into fields that callers read through
 * the getters. initPop builds the PopupWindow lazily on first show. It wires the tabs through
 * selectType, sets up a range calendar, and starts an async request that fills the shift radio
 * group. The selection fields outlive the views, so each rebuild restores the UI from them.
 * resetPop swaps the person list, rebuilds, and reshows with the last remembered placement.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.adapter.PersonSelectAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.InspectPersonsResult;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.squareup.timessquare.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 品质巡检查询条件选择弹窗
 */

public class QualityInspectionPop {
    /**
     * Inspection type code: "0" all, "1" rb_first, "2" rb_inspection, "4" rb_end_check, "3"
     * rb_other, as set by the click listeners in initPop and mapped back by inspectTypeButtonId.
     */
    private String inspectType = "0";
    /**
     * Stays null until a date option is clicked; then it is "3", "4" or "5" for the three preset
     * buttons, or "2" for custom, the only mode that keeps mStartTime and mEndTime.
     */
    private String checkoutDataType = null;
    /**
     * Day strings produced by DateTimeUtils.formatDay; the presets reset them to null, so
     * getStartTime and getEndTime then return null.
     */
    private String mStartTime;
    private String mEndTime;

    /**
     * Null until the first show; resetPop relies on that to skip rebuilding a popup that was never
     * built.
     */
    private PopupWindow mPopupWindow;
    private PopupWindow.OnDismissListener mOnDismissListener;

    /**
     * mAnchor, mGravity and the offsets record the last placement so resetPop can reshow the same
     * way; a null mGravity means a plain drop-down.
     */
    private View mAnchor;
    private Integer mGravity;
    private List<InspectPersonsResult> mPersonList;
    private int mXoff = 0;
    private int mYoff = 0;
    private final Context mContext;

    /**
     * Rebuilt from scratch each time the shift request succeeds.
     */
    private RadioGroup mRgShiftType;
    /**
     * 当前选中的班次类型，all全班
     */
    private String shift = "all";
    /**
     * Created once and kept across rebuilds, so the person selection flags it holds survive
     * initPop and feed getCheckPid.
     */
    private final PersonSelectAdapter mAdapter;

    public QualityInspectionPop(Context context) {
        this(context, null);
    }

    /**
     * personList may be null, which the one-argument constructor passes.
     */
    public QualityInspectionPop(Context context, List<InspectPersonsResult> personList) {
        mContext = context;
        mPersonList = personList;
        mAdapter = new PersonSelectAdapter(mContext, mPersonList);
    }

    public void show(View anchor) {
        show(anchor, 0, 0);
    }

    /**
     * A null anchor returns before anything is recorded, so neither the placement nor the popup
     * changes.
     */
    public void show(View anchor, int xOff, int yOff) {
        if (anchor == null) {
            return;
        }
        mAnchor = anchor;
        mXoff = xOff;
        mYoff = yOff;
        if (mPopupWindow == null) {
            initPop();
        }

        mPopupWindow.showAsDropDown(anchor, xOff, yOff);
    }

    /**
     * False before the first show because the window does not exist yet.
     */
    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * Stores the gravity, so resetPop will reshow through this four-argument form.
     */
    public void show(View anchor, int xOff, int yOff, int gravity) {
        if (anchor == null) {
            return;
        }
        mAnchor = anchor;
        mXoff = xOff;
        mYoff = yOff;
        mGravity = gravity;
        if (mPopupWindow == null) {
            initPop();
        }

        mPopupWindow.showAsDropDown(anchor, xOff, yOff, gravity);
    }

    /**
     * 显示在Activity窗口内
     */
    public void showAtLocation(int gravity) {
        showAtLocation(gravity, 0, 0);
    }

    /**
     * 显示在Activity窗口内
     */
    public void showAtLocation(int gravity, int xOff, int yOff) {
        // mAnchor is not touched here, and resetPop checks the anchor before the gravity, so an
        // anchor kept from an earlier show call decides how it reshows.
        mXoff = xOff;
        mYoff = yOff;
        mGravity = gravity;
        if (mPopupWindow == null) {
            initPop();
        }
        // The activity's decor view supplies the window token; otherwise the popup's own content
        // view is passed as the parent.
        View parent = mContext instanceof Activity
                ? ((Activity) mContext).getWindow().getDecorView() : mPopupWindow.getContentView();
        mPopupWindow.showAtLocation(parent, gravity, xOff, yOff);
    }

    public void dismissPop() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * The listener is also stored so a popup built later by initPop gets it.
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
        if (mPopupWindow != null) {
            mPopupWindow.setOnDismissListener(onDismissListener);
        }
    }

    /**
     * Called on the first show and by resetPop; every call makes fresh views and listeners, so the
     * visible selections come only from the fields.
     */
    private void initPop() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_quality_inspection_select, null);

        ScreenUtils2.adaptView(contentView);

        RadioGroup rgAll = contentView.findViewById(R.id.rg_all);

        RadioButton rbType = contentView.findViewById(R.id.rb_type);
        RadioButton rbPerson = contentView.findViewById(R.id.rb_person);
        RadioButton rbDate = contentView.findViewById(R.id.rb_date);

        View typeLine = contentView.findViewById(R.id.line_type);
        View personLine = contentView.findViewById(R.id.line_person);
        View dateLine = contentView.findViewById(R.id.ine_date);

        final RadioGroup rgTypes = contentView.findViewById(R.id.rg_types);

        RadioButton rbAll = contentView.findViewById(R.id.rb_all);
        RadioButton rbFirst = contentView.findViewById(R.id.rb_first);
        RadioButton rbInspection = contentView.findViewById(R.id.rb_inspection);
        RadioButton rbEndCheck = contentView.findViewById(R.id.rb_end_check);
        RadioButton rbOther = contentView.findViewById(R.id.rb_other);

        LinearLayout llDate = contentView.findViewById(R.id.ll_date);
        RadioGroup rgDateType = contentView.findViewById(R.id.rg_date_type);
        RadioButton rbCurrentShift = contentView.findViewById(R.id.rb_current_shift);
        RadioButton rbPreShift = contentView.findViewById(R.id.rb_pre_shift);
        RadioButton rbYesterday = contentView.findViewById(R.id.rb_yesterday);
        RadioButton rbCustom = contentView.findViewById(R.id.rb_custom);

        LinearLayout llCustom = contentView.findViewById(R.id.ll_custom);
        CalendarPickerView calendarView = contentView.findViewById(R.id.calendar_view);
        Button btnOk = contentView.findViewById(R.id.btn_ok);

        final RecyclerView rvPerson = contentView.findViewById(R.id.rv_person);
        mRgShiftType = contentView.findViewById(R.id.rg_shift_type);

        // Each build opens on the type tab whatever tab was active before.
        rgAll.check(R.id.rb_type);

        // Arguments are the clicked tab's underline and panel first, then the other two underlines
        // and panels, then the custom calendar block.
        rbType.setOnClickListener(v ->
                selectType(rgAll, R.id.rb_type, typeLine, personLine, dateLine, rgTypes, rvPerson, llDate, llCustom));

        rbPerson.setOnClickListener(v ->
                selectType(rgAll, R.id.rb_person, personLine, typeLine, dateLine, rvPerson, rgTypes, llDate, llCustom));

        rbDate.setOnClickListener(v ->
                selectType(rgAll, R.id.rb_date, dateLine, personLine, typeLine, llDate, rgTypes, rvPerson, llCustom));

        // Restores the type chosen before a rebuild.
        rgTypes.check(inspectTypeButtonId());
        // Each type button re-checks the group itself before storing its code, keeping the group
        // and inspectType in step.
        rbAll.setOnClickListener(view -> {
            if (rbAll.isChecked()) {
                rgTypes.check(R.id.rb_all);
                inspectType = "0";
            }
        });
        rbFirst.setOnClickListener(view -> {
            if (rbFirst.isChecked()) {
                rgTypes.check(R.id.rb_first);
                inspectType = "1";
            }
        });
        rbInspection.setOnClickListener(view -> {
            if (rbInspection.isChecked()) {
                rgTypes.check(R.id.rb_inspection);
                inspectType = "2";
            }
        });
        rbEndCheck.setOnClickListener(view -> {
            if (rbEndCheck.isChecked()) {
                rgTypes.check(R.id.rb_end_check);
                inspectType = "4";
            }
        });
        rbOther.setOnClickListener(view -> {
            if (rbOther.isChecked()) {
                rgTypes.check(R.id.rb_other);
                inspectType = "3";
            }
        });

        // A preset range clears any custom dates and hides the calendar.
        rbCurrentShift.setOnClickListener(view -> {
            if (rbCurrentShift.isChecked()) {
                rgDateType.check(R.id.rb_current_shift);
                checkoutDataType = "3";
                llCustom.setVisibility(View.GONE);
                mStartTime = null;
                mEndTime = null;
            }
        });
        rbPreShift.setOnClickListener(view -> {
            if (rbPreShift.isChecked()) {
                rgDateType.check(R.id.rb_pre_shift);
                checkoutDataType = "4";
                llCustom.setVisibility(View.GONE);
                mStartTime = null;
                mEndTime = null;
            }
        });
        rbYesterday.setOnClickListener(view -> {
            if (rbYesterday.isChecked()) {
                rgDateType.check(R.id.rb_yesterday);
                checkoutDataType = "5";
                llCustom.setVisibility(View.GONE);
                mStartTime = null;
                mEndTime = null;
            }
        });
        // Switching to custom from another mode seeds the last 30 days, for example today minus 30
        // days through today, while clicking it again in custom mode keeps the confirmed range.
        rbCustom.setOnClickListener(view -> {
            rgDateType.check(R.id.rb_custom);

            llCustom.setVisibility(View.VISIBLE);
            if (!"2".equals(checkoutDataType)) {
                //不是当前选中自定义，点击最近一个月
                checkoutDataType = "2";
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.add(Calendar.DAY_OF_YEAR, -30);
                mStartTime = DateTimeUtils.formatDay(startCalendar.getTime());
                mEndTime = DateTimeUtils.formatDay(new Date());
            }

            // The empty branch is reached only when the mode was already "2" with a missing date,
            // because the seeding above fills both.
            if (TextUtils.isEmpty(mStartTime) || TextUtils.isEmpty(mEndTime)) {
                Date today = new Date();
                calendarView.scrollToDate(today);
                calendarView.scrollToDate(today);
            } else {
                Date startDate = DateTimeUtils.parseDay(mStartTime);
                Date endDate = DateTimeUtils.parseDay(mEndTime);
                // In RANGE mode, selecting the start and then the end marks the whole span.
                calendarView.selectDate(startDate);
                calendarView.selectDate(endDate);
                calendarView.scrollToDate(endDate);
            }
        });

        //定制日历范围，限制最晚查询到明天，最早查询到一年前
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.add(Calendar.DAY_OF_YEAR, 1);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.add(Calendar.YEAR, -1);
        calendarView.init(endCalendar.getTime(), startCalendar.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE);
        calendarView.scrollToDate(new Date());

        // Only warns about an over-long span; the range stays selected and btnOk does the actual
        // rejection.
        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
             @Override
            public void onDateSelected(Date date) {
                 List<Date> dateList = calendarView.getSelectedDates();
                 if (dateList == null || dateList.size() <= 0) {
                     return;
                 }
                 Date startDate = dateList.get(0);
                 if(dateList.size() > 1
                         && (dateList.get(dateList.size() - 1).getTime() - startDate.getTime()) > 31622400000L/*366 * 24 * 60 * 60 * 1000*/){
                     ToastUtils.showNormalToast(
                             mContext.getString(R.string.time_range_un_over_366_day_hint));
                 }
            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });

        //若当前为自定义时间段，显示并选中已选择的时间段
        if ("2".equals(checkoutDataType)) {
            llCustom.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mStartTime) || TextUtils.isEmpty(mEndTime)) {
                Date today = new Date();
                calendarView.scrollToDate(today);
                calendarView.scrollToDate(today);
            } else {
                Date startDate = DateTimeUtils.parseDay(mStartTime);
                Date endDate = DateTimeUtils.parseDay(mEndTime);
                calendarView.selectDate(startDate);
                calendarView.selectDate(endDate);
                calendarView.scrollToDate(endDate);
            }
        }

        // Confirms the calendar range into mStartTime and mEndTime; checkoutDataType is already
        // "2" from the custom click.
        btnOk.setOnClickListener(view -> {
            List<Date> dateList = calendarView.getSelectedDates();
            if (dateList == null || dateList.size() <= 0) {
                ToastUtils.showNormalToast(mContext.getString(R.string.please_choose_date));
                return;
            }

            Date startDate = dateList.get(0);
            // A span over 366 days is refused and the calendar stays open with the old dates kept.
            if(dateList.size() > 1
                    && (dateList.get(dateList.size() - 1).getTime() - startDate.getTime()) > 31622400000L/*366 * 24 * 60 * 60 * 1000*/){
                ToastUtils.showNormalToast(
                        mContext.getString(R.string.time_range_un_over_366_day_hint));
                return;
            }

            mStartTime = DateTimeUtils.formatDay(startDate);
            // A single selected day becomes a one-day range, with the end equal to the start.
            if (dateList.size() > 1) {
                mEndTime = DateTimeUtils.formatDay(dateList.get(dateList.size() - 1));
            } else {
                mEndTime = mStartTime;
            }
            llCustom.setVisibility(View.GONE);
        });

        // The inspectors are shown in a four-column grid.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
        rvPerson.setLayoutManager(layoutManager);
        rvPerson.setAdapter(mAdapter);
        // Toggling the flag on the data item is what getSelectedPids later reads; the null check
        // guards an adapter with no list.
        mAdapter.setOnItemClickListener((view, position) -> {
            if (mAdapter.getData() != null) {
                InspectPersonsResult item = mAdapter.getData().get(position);
                item.setSelected(!item.isSelected());
                mAdapter.notifyItemChanged(position);
            }
        });

        // Full width and only as tall as its content.
        mPopupWindow = new PopupWindow(LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setContentView(contentView);
        // A non-null background together with outside touchability lets a touch outside the popup
        // dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setOutsideTouchable(true);
        // Non-focusable, so the window underneath keeps input focus while the popup is open.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOnDismissListener(mOnDismissListener);

        // Each build issues a new request, and its reply fills the freshly inflated group.
        requestShiftData();
    }

    /**
     * 获取班次
     */
    private void requestShiftData() {
        // Runs the request on the IO scheduler and delivers the result on the main thread through
        // RxSchedulers.ioToMain.
        Api.getApi1()
                .getNormalDropdownOption(UserUtils.getKey(), "2")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int state, @Nullable List<DropdownItem> data) {
                        super.dispose(state, data);
                        // A state below 1 counts as failure, and empty data returns too, leaving
                        // the group as it was inflated.
                        if (state < 1) {
                            return;
                        }

                        if (data == null || data.size() == 0) {
                            return;
                        }

                        mRgShiftType.removeAllViews();
                        mRgShiftType.clearCheck();

                        // Prepends an "all" entry whose id matches the default value of shift, so
                        // it comes up checked until another shift is picked; this changes the
                        // received list in place.
                        data.add(0, new DropdownItem(mContext.getString(R.string.all_shift), "all", true));

                        // Sizes are converted by ScreenUtils2 so the generated buttons match the
                        // adapted layout.
                        int hPx = ScreenUtils2.adaptSize(65);
                        int marginStart = ScreenUtils2.adaptSize(39);
                        int horizontalPadding = ScreenUtils2.adaptSize(20);
                        int minWidth = ScreenUtils2.adaptSize(130);
                        float textSizePx = ScreenUtils2.adaptTextSize(31);
                        // 添加班次
                        for (int i = 0; i < data.size(); i++) {
                            DropdownItem temp = data.get(i);
                            RadioButton button = new RadioButton(mContext);
                            // The ids i + 100 give each generated button a distinct id within the
                            // group, while the tag carries the shift id read on click.
                            button.setId(i + 100);
                            button.setTag(temp.getId());
                            button.setText(temp.getName());

                            button.setBackgroundResource(R.drawable.selector_bg_rect_white_to_tint_blue_5dp);
                            button.setTextColor(ResourceUtils.getColorStateList(R.color.selector_gray_white));
                            button.setButtonDrawable(null);
                            button.setGravity(Gravity.CENTER);
                            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
                            button.setPadding(horizontalPadding, 0, horizontalPadding, 0);
                            button.setMinimumWidth(minWidth);

                            // Restores the previously chosen shift, comparing its id with each
                            // item's id.
                            button.setChecked(shift != null && shift.equals(temp.getId()));
                            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                    , hPx);
                            button.setLayoutParams(layoutParams);
                            // Both the left and the start margin are set so the spacing holds in
                            // either layout direction.
                            layoutParams.leftMargin = marginStart;
                            layoutParams.setMarginStart(marginStart);

                            mRgShiftType.addView(button);

                            // The group keeps only one button checked, and the click stores that
                            // button's tag as the current shift.
                            button.setOnClickListener(v -> shift = (String) v.getTag());
                        }
                    }
                });
    }

    /**
     * Inverse of the type listeners; any unknown code falls back to the "all" button.
     */
    private int inspectTypeButtonId() {
        switch (inspectType) {
            case "1":
                return R.id.rb_first;
            case "2":
                return R.id.rb_inspection;
            case "4":
                return R.id.rb_end_check;
            case "3":
                return R.id.rb_other;
            default:
                return R.id.rb_all;
        }
    }

    /**
     * Shows one tab's underline and panel and hides the other two; underlines become INVISIBLE so
     * they keep their space, while panels become GONE.
     */
    private void selectType(RadioGroup rgAll, int checkId, View firstLine, View secondLine, View thirdLine,
                            View showView, View dismissFirst, View dismissSecond, View llCustom) {
        rgAll.check(checkId);
        firstLine.setVisibility(View.VISIBLE);
        secondLine.setVisibility(View.INVISIBLE);
        thirdLine.setVisibility(View.INVISIBLE);
        showView.setVisibility(View.VISIBLE);
        dismissFirst.setVisibility(View.GONE);
        dismissSecond.setVisibility(View.GONE);

        // Opening the date tab shows the calendar only for a custom range with both dates set,
        // otherwise it collapses.
        if (checkId == R.id.rb_date) {
            if (checkoutDataType != null && checkoutDataType.equals("2")
                    && !TextUtils.isEmpty(mStartTime) && !TextUtils.isEmpty(mEndTime)) {
                llCustom.setVisibility(View.VISIBLE);
            } else {
                llCustom.setVisibility(View.GONE);
            }
        }
    }

    public String getShift() {
        return shift;
    }

    public String getInspectType() {
        return inspectType;
    }

    public String getCheckoutDataType() {
        return checkoutDataType;
    }

    /**
     * Appends " 00:00:00" to make a start-of-day timestamp, so a day string D becomes "D
     * 00:00:00"; returns null for presets or before any choice.
     */
    public String getStartTime() {
        if (!TextUtils.isEmpty(mStartTime)) {
            return mStartTime + " 00:00:00";
        }
        return null;
    }

    /**
     * Appends " 23:59:59" so the query covers the whole final day.
     */
    public String getEndTime() {
        if (!TextUtils.isEmpty(mEndTime)) {
            return mEndTime + " 23:59:59";
        }
        return null;
    }

    /**
     * Delegates to the shared adapter, which keeps selections across rebuilds.
     */
    public String getCheckPid() {
        return mAdapter.getSelectedPids();
    }

    /**
     * The new list goes into the same adapter; the popup is rebuilt only if it already existed,
     * otherwise the first show builds it.
     */
    public void resetPop(List<InspectPersonsResult> personList) {
        mPersonList = personList;

        // Captured before dismissing, since dismiss makes isShowing false.
        boolean isShowing = mPopupWindow != null && mPopupWindow.isShowing();
        if (isShowing) {
            mPopupWindow.dismiss();
        }
        mAdapter.updateAll(mPersonList);
        //重新初始化
        if (mPopupWindow != null) {
            initPop();
        }

        //之前正在显示则重新显示
        if (isShowing) {
            if (mAnchor == null) {
                if (mGravity != null) {
                    showAtLocation(mGravity, mXoff, mYoff);
                }
            } else {
                if (mGravity == null) {
                    show(mAnchor, mXoff, mYoff);
                } else {
                    show(mAnchor, mXoff, mYoff, mGravity);
                }
            }
        }
    }
}
