/*
 * Drives a RecyclerView report of machine use rates: a few fixed header rows for the chosen
 * ReportType, then one row per bottom-list entry, or a single empty-state row when there are none.
 * getItemViewType maps each position to a type code (1 rate totals, 2 line chart, 3 ranking title,
 * 4 list item, 5 empty). onCreateViewHolder inflates the matching layout, ReportViewHolder looks
 * up only that type's views, and onBindViewHolder fills them from the shared reportEntity. The
 * fields reportType, listType, rankType and ascending steer both layout and binding; ranking-title
 * clicks change listType or ascending and report it to OnRateActionListener, but rows change only
 * when bound again.
 */
package com.belnoria.xiaozhuge.module.useratereport.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.chart.impl.axis.impl.line.DashedLineAxisRender;
import com.belnoria.chart.impl.axis.impl.line.LineChart;
import com.belnoria.chart.impl.axis.impl.line.LineChartView;
import com.belnoria.chart.impl.axis.impl.line.LineData;
import com.belnoria.chart.impl.axis.impl.line.LineEntity;
import com.belnoria.progressbar.TextProgressBar;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.data.api.model.ReportTotalDataResult;
import com.belnoria.xiaozhuge.module.useratereport.model.ListAllMachineUseRateEntity;
import com.belnoria.xiaozhuge.module.useratereport.model.ListMacShiftUseRateEntity;
import com.belnoria.xiaozhuge.module.useratereport.model.ListMachineUseRateByDaysEntity;
import com.belnoria.xiaozhuge.module.useratereport.model.UseRateReportEntity;

import java.util.ArrayList;
import java.util.List;

import chart.axis.AxisConfig;
import chart.axis.AxisLabel;
import screen.ScreenUtils;
import screen.ScreenUtils2;

public class UseRateReportAdapter extends RecyclerView.Adapter<UseRateReportAdapter.ReportViewHolder> {

    /**
     * Used to inflate every row layout and the info popup, and to read the ranking label strings.
     */
    private final Context context;

    /**
     * Optional; each notification path checks it for null, so the adapter works with no listener
     * set.
     */
    private OnRateActionListener listener;

    /**
     * 排序
     */
    private boolean ascending = false;

    /**
     * Starts as a freshly built instance rather than null, so getReportEntity() returns an object
     * from the first layout pass; the null checks in getItemCount and getItemViewType still guard
     * it.
     */
    private UseRateReportEntity reportEntity = new UseRateReportEntity();

    /**
     * Decides how many fixed header rows come before the list (see ReportType) and which period's
     * totals and chart series are bound.
     */
    private ReportType reportType = ReportType.YESTERDAY;

    /**
     * Chooses whether list rows expect ListMachineUseRateByDaysEntity (DEVICE_RATE) or
     * ListMacShiftUseRateEntity (DEVICE_BAN_CI) elements, and whether the shift column is shown.
     */
    private ListType listType = ListType.DEVICE_RATE;


    /**
     * Only 0 and 1 have an effect here: they pick the chart's efficiency lists and the ranking
     * title text, and any other value leaves both untouched.
     */
    private int rankType = 0;//0: 按机台利用率 1:按机台开动率


    public UseRateReportAdapter(Context context) {
        this.context = context;

    }

    /**
     * Switches the list to per-machine rates and tells the listener; this is the path the
     * ranking-title click uses, while setListType alone notifies nobody. The adapter does not
     * rebind rows itself.
     */
    public void chooseDeviceRate() {
        setListType(ListType.DEVICE_RATE);

        if (listener != null) {
            listener.onListTypeChanged(getListType());
        }
    }

    /**
     * Same as chooseDeviceRate but selects the per-shift list; the title row offers this option
     * only for YESTERDAY, since other periods hide it.
     */
    public void chooseDeviceBanCi() {
        setListType(ListType.DEVICE_BAN_CI);

        if (listener != null) {
            listener.onListTypeChanged(getListType());
        }
    }

    public enum ListType {
        DEVICE_RATE,
        DEVICE_BAN_CI
    }

    /**
     * Each period carries its day span and topItemNum, the count of fixed rows before the list.
     * YESTERDAY has the rate totals and the ranking title (2), and the longer periods add the line
     * chart between them (3).
     */
    public enum ReportType {

        YESTERDAY(1, 2),
        SEVEN_DAY(7, 3),
        THIRTY_DAY(30, 3);

        private final int days;
        private final int topItemNum;


        ReportType(int days, int topItemNum) {
            this.days = days;
            this.topItemNum = topItemNum;
        }

        public int getDays() {
            return days;
        }

        public int getTopItemNum() {
            return topItemNum;
        }
    }

    /**
     * Both callbacks fire after the adapter state has changed, so the argument and the getters
     * already hold the new value.
     */
    public interface OnRateActionListener {
        void onSortOrderChanged(boolean ascending);

        void onListTypeChanged(ListType listType);
    }

    /**
     * One holder class serves every row type. viewType records which layout it wraps, and only
     * that type's view fields are looked up, so the rest stay null; binding must read only the
     * fields that match holder.viewType.
     */
    public static class ReportViewHolder extends RecyclerView.ViewHolder {
        int viewType;

        // 利用率情况页面
        TextView deviceRateText;
        TextView deviceOnRateText;
        AppCompatImageView deviceRateInfoIcon;
        AppCompatImageView deviceOnRateInfoIcon;

        // 图表
        LineChartView chartView;

        // 图表排序
        TextView deviceRateRankText;
        TextView deviceBanCiRankText;
        AppCompatImageView sortIcon;
        View dividerView;

        // 列表
        TextView machineNameText;
        TextView shiftText;
        TextProgressBar progressBar;
        TextView rateText;


        /**
         * Takes an ItemView because the holder needs both the inflated view and its type code at
         * construction, before any binding.
         */
        public ReportViewHolder(@NonNull ItemView view) {
            super(view.view);

            View itemView = view.view;

            viewType = view.type;

            // Scales the whole row, empty-state rows included, before its child views are looked
            // up.
            ScreenUtils2.scaleView(itemView);
            // Type 5 and any other code fall through with no lookups; onBindViewHolder has no case
            // for them, so they are never filled with data.
            switch (viewType) {
                case 1:
                    this.deviceRateText = itemView.findViewById(R.id.tv_device_rate);
                    this.deviceOnRateText = itemView.findViewById(R.id.tv_device_on_rate);
                    this.deviceRateInfoIcon = itemView.findViewById(R.id.iv_device_rate_info);
                    this.deviceOnRateInfoIcon = itemView.findViewById(R.id.iv_device_on_rate_info);
                    break;
                case 2:
                    this.chartView = itemView.findViewById(R.id.lineChart);

                    break;
                case 3:
                    this.deviceRateRankText = itemView.findViewById(R.id.tv_device_rate_rank_text);
                    this.deviceBanCiRankText = itemView.findViewById(R.id.tv_device_ban_ci_rate_rank_text);
                    this.sortIcon = itemView.findViewById(R.id.iv_sort);
                    this.dividerView = itemView.findViewById(R.id.v_line);
                    break;

                case 4:
                    this.progressBar = itemView.findViewById(R.id.pb_use_rate);
                    this.machineNameText = itemView.findViewById(R.id.tv_machine_name);
                    this.rateText = itemView.findViewById(R.id.tv_progress);
                    this.shiftText = itemView.findViewById(R.id.tv_shift);
                    break;
            }
        }

        /**
         * Pairs a type code with its inflated view so the holder constructor receives both in one
         * argument.
         */
        public static class ItemView {
            private View view;
            private int type;

            public ItemView(int type, View view) {
                this.type = type;
                this.view = view;
            }

            public View getView() {
                return view;
            }

            public int getType() {
                return type;
            }
        }

    }

    /**
     * Returns the parsed color, or the fixed fallback 0xFF999999 when the string is null, empty or
     * rejected by Color.parseColor, which throws IllegalArgumentException for unknown formats. The
     * exception is logged and not rethrown, so one bad entry cannot stop binding.
     */
    private int parseColorOrDefault(String color) {
        int defaultColor = 0xFF999999;
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            LogUtils.logExceptionDefault(e);
            return defaultColor;
        }
    }

    /**
     * 提取百分比值的方法
     *
     * @param value 输入数据(可能为 null)
     * @return 处理后的百分比值
     */
    private String extractPercentValue(String value) {
        // Returns the text before the first percent sign: "85.3%" gives "85.3", "85.3" with no
        // sign gives "0.0", and "%" alone gives the empty string.
        if (value == null || value.isEmpty()) {
            return "0.0";
        }

        // 查找%号的位置
        int percentSignIndex = value.indexOf("%");

        // 如果没有%号,直接返回0
        if (percentSignIndex == -1) {
            return "0.0";
        }

        // 提取%号之前的内容
        return value.substring(0, percentSignIndex);
    }

    /**
     * Decides which x positions get a date label. With seven points or fewer every label is shown
     * as is. Otherwise only the first index, the last index and every interval-th index keep their
     * date, with interval passed to obtain, and the rest get an empty label; for 30 points and
     * interval 6, indices 0, 6, 12, 18, 24 and 29 are labelled.
     */
    private static AxisLabel buildXAxisLabel(List<ListAllMachineUseRateEntity.WorkingEfficiencyEntity> entities,
                                             int interval,
                                             Integer index) {
        if (entities.size() <= 7) {
            return AxisLabel.obtain(entities.get(index).getDateDesc());
        }

        if (index == 0 || index == entities.size() - 1) {
            return AxisLabel.obtain(entities.get(index).getDateDesc(), interval);
        }

        if (index % interval == 0) {
            return AxisLabel.obtain(entities.get(index).getDateDesc(), interval);
        }

        return AxisLabel.obtain("");
    }

    /**
     * Turns the series into one LineData on the chart: each point's x is its list position and its
     * y is the parsed getPre() value, so every getPre() must be a numeric string or
     * Float.parseFloat throws. A null or empty list clears the chart with updateData(null).
     */
    private void setEfficiencyChartData(LineChart chart,
                                        List<ListAllMachineUseRateEntity.WorkingEfficiencyEntity> list) {
        if (list == null || list.size() == 0) {
            chart.updateData(null);
            return;
        }

        List<LineEntity> entities = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ListAllMachineUseRateEntity.WorkingEfficiencyEntity entity = list.get(i);
            float y = Float.parseFloat(entity.getPre());
            LineEntity lineEntity = new LineEntity(i, y);
            // Keeps the source entity on the point so the renderer's getLabelText can read its
            // date and holiday flag.
            lineEntity.setTag(entity);
            entities.add(lineEntity);

        }

        // One x-axis label slot per data point; the formatter set below decides which slots show
        // text.
        chart.getXAxis().setLabelCount(list.size());

        int xInterval;
        // Keeps about five labels between the endpoints for long series: 8 points give ceil(6/5) =
        // 2, and 30 points give ceil(28/5) = 6.
        if (list.size() <= 7) {
            xInterval = 1;
        } else {
            xInterval = (int) Math.ceil((list.size() - 2) / 5.0f);
        }
        // The lambda captures this call's list and xInterval, so the labels follow the data set in
        // this call.
        chart.getXAxis().setFormatter(index -> buildXAxisLabel(list, xInterval, index));

        LineData lineData = new LineData(entities);
        lineData.setYAxisType(3);
        lineData.setColor(0xFF61B4FE);
        lineData.setLineWidth(ScreenUtils2.scaleSize(3));
        lineData.setHighlighted(true);
        lineData.setPointSize(1431471049);

        List<LineData> list1 = new ArrayList<>();

        list1.add(lineData);
        chart.updateData(list1);
    }

    /**
     * Shows a full-width popup under anchor with the given text. infoDir 0 picks the left layout
     * and any other value the right one; the arrow is then moved so it points at the anchor's
     * horizontal center.
     */
    private void showRateInfoPopup(int infoDir, View anchor, String info) {
        PopupWindow popupWindow = new PopupWindow();

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(infoDir == 0 ? R.layout.pop_rate_info_left : R.layout.pop_rate_info_right
                , null);
        ScreenUtils2.scaleView(contentView);

        TextView infoText = contentView.findViewById(R.id.tv_info);
        ImageView arrowIcon = contentView.findViewById(R.id.iv_arrow);

        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // A background drawable is set, transparent so only the layout shows, which together with
        // setOutsideTouchable lets a touch outside close the popup.
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(colorDrawable);

        popupWindow.setOutsideTouchable(true);

        // The popup is shown first, and the text and arrow margin are then written into the same
        // content view.
        popupWindow.showAsDropDown(anchor, 0, 10);
        infoText.setText(info);

        // The anchor's left and right are relative to its parent, so centerLine is the icon center
        // in parent coordinates. Example: left 100 and right 140 give centerLine 120, and for
        // infoDir 0 the arrow's left margin is 120 minus half of scaleSize(28) minus
        // scaleSize(33).
        int left = anchor.getLeft();
        int infoIconWidth = anchor.getRight() - left;
        int centerLine = left + infoIconWidth / 2;
        int arrowIconWidth = ScreenUtils2.scaleSize(28);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) arrowIcon.getLayoutParams();
        if (infoDir == 0) {
            layoutParams.leftMargin = centerLine - arrowIconWidth / 2 - ScreenUtils2.scaleSize(33);
        } else {
            // The right-hand layout places the arrow with a right margin, taken against half the
            // screen width instead of from the left edge.
            layoutParams.rightMargin = ScreenUtils.getScreenWidth() / 2 - centerLine - arrowIconWidth / 2 - ScreenUtils2.scaleSize(24);
        }

    }

    /**
     * The rate info icon anchors the left-arrow popup, filled with getMacRateDescribe().
     */
    private void showMacRateInfo(ReportViewHolder viewHolder, ReportTotalDataResult dataResult,
                                 View infoView) {
        showRateInfoPopup(0, viewHolder.deviceRateInfoIcon, dataResult.getMacRateDescribe());
    }

    /**
     * The on-rate info icon anchors the right-arrow popup, filled with
     * getProductionRateDescribe().
     */
    private void showProductionRateInfo(ReportViewHolder viewHolder,
                                        ReportTotalDataResult dataResult, View infoView) {
        showRateInfoPopup(1, viewHolder.deviceOnRateInfoIcon, dataResult.getProductionRateDescribe());
    }

    /**
     * Click handlers for the ranking title row, bound by method reference in onBindViewHolder;
     * they only change adapter state and notify the listener.
     */
    private void onDeviceRateRankClick(View view) {

        chooseDeviceRate();
    }

    private void onDeviceBanCiRankClick(View view) {
        chooseDeviceBanCi();
    }

    private void onSortIconClick(View view) {
        toggleSortOrder();
    }


    /**
     * Installs a dashed-axis renderer whose point labels show each point's date above its value,
     * then styles both axes. It runs on every bind of the chart row, so a new renderer is created
     * each time.
     */
    private void setupLineChart(LineChart lineChart) {
        int color = ResourceUtils.getColor(R.color.bg_color_sky_blue);
        lineChart.setRenderer(new DashedLineAxisRender(lineChart, color) {


            @Override
            public CharSequence getLabelText(@NonNull LineEntity entity) {
                Object objectTag = entity.getTag();

                String desc = null;
                boolean isHoliday = false;
                // Points without a WorkingEfficiencyEntity tag get no date line and are never
                // treated as holidays.
                if (objectTag instanceof ListAllMachineUseRateEntity.WorkingEfficiencyEntity) {
                    ListAllMachineUseRateEntity.WorkingEfficiencyEntity tag =
                            (ListAllMachineUseRateEntity.WorkingEfficiencyEntity) objectTag;
                    desc = tag.getDateDesc();
                    isHoliday = tag.isHoliday();

                }
                String labelText;
                // A holiday point with a zero getWidth() is labelled "/" instead of a zero
                // percentage; any other point shows its getWidth() value followed by a percent
                // sign.
                if (isHoliday && entity.getWidth() == 0) {
                    labelText = "/";
                } else {
                    labelText = entity.getWidth() + "%";
                }
                // With a date, the label is the date, a line break, then the value text; without
                // one, it is the value text alone.
                return TextUtils.isEmpty(desc) ? labelText : desc + "\n" + labelText;
            }


            @Override
            public int getLabelTextColor(@NonNull LineEntity entity) {
                // Every point label uses the single color read from bg_color_sky_blue when the
                // chart was set up.
                return color;
            }

            @Override
            public float getLabelTextSize(@NonNull LineEntity entity) {
                return ScreenUtils2.scaleSize(28);
            }
        });

        // Both axes get the same line color, text color and scaled text size; the left axis also
        // turns labels on and sets a grid color.
        AxisConfig xAxis = lineChart.getXAxis();
        xAxis.setLineColor(ResourceUtils.getColor(R.color.text_color_ccc));
        xAxis.setLabelWidth(ScreenUtils2.scaleSize(2));

        xAxis.setTextColor(ResourceUtils.getColor(R.color.text_color_666));
        xAxis.setTextSize(ScreenUtils2.scaleSize(28));

        // 获取左侧Y轴
        AxisConfig leftAxis = lineChart.getLeftAxis();
        leftAxis.setDrawLabels(true);
        leftAxis.setTextColor(ResourceUtils.getColor(R.color.text_color_666));
        leftAxis.setTextSize(ScreenUtils2.scaleSize(28));
        leftAxis.setLineColor(ResourceUtils.getColor(R.color.text_color_ccc));
        leftAxis.setLabelWidth(ScreenUtils2.scaleSize(2));
        leftAxis.setGridColor(ResourceUtils.getColor(R.color.bg_color_gray_ddd));
    }

    /**
     * Plain setters: none of them notifies the listener or rebinds rows, so a change shows only
     * after the rows are bound again.
     */
    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    public void setListType(ListType listType) {
        this.listType = listType;
    }

    public void setListener(OnRateActionListener listener) {
        this.listener = listener;
    }

    public void setReportType(ReportType reportType) {
        this.reportType = reportType;
    }

    /**
     * Counts the fixed header rows plus one row per bottom entry, or plus one empty-state row when
     * there are none. Example: YESTERDAY with 10 entries gives 2 + 10 = 12 rows, and THIRTY_DAY
     * with none gives 3 + 1 = 4.
     */
    @Override
    public int getItemCount() {
        if (getReportEntity() == null
                || getReportEntity().getBottomChartData() == null
                || getReportEntity().getBottomChartData().size() <= 0) {
            return getReportType().getTopItemNum() + 1;
        }
        return getReportType().getTopItemNum() + getReportEntity().getBottomChartData().size();
    }

    /**
     * For topItemNum 2, position 0 is the rate totals (1) and position 1 the ranking title (3);
     * for 3, the chart (2) sits between them. Later positions are list items (4), or the empty row
     * (5) when the bottom list is null or empty. This must agree with getItemCount and with the
     * position offset used in onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {

        if (getReportType().getTopItemNum() == 2) {
            if (position == 0) return 1;
            if (position == 1) return 3;
            if (getReportEntity() == null
                    || getReportEntity().getBottomChartData() == null
                    || getReportEntity().getBottomChartData().size() <= 0) return 5;
            return 4;
        } else if (getReportType().getTopItemNum() == 3) {
            if (position == 0) return 1;
            if (position == 1) return 2;
            if (position == 2) return 3;
            if (getReportEntity() == null
                    || getReportEntity().getBottomChartData() == null
                    || getReportEntity().getBottomChartData().size() <= 0) return 5;
            return 4;
        } else {
            // Taken only for a topItemNum other than 2 or 3; RecyclerView's default type 0 then
            // gets the plain empty layout in onCreateViewHolder.
            return super.getItemViewType(position);
        }
    }

    public int getRankType() {
        return rankType;
    }

    public ListType getListType() {
        return listType;
    }

    public ReportType getReportType() {
        return reportType;
    }

    public UseRateReportEntity getReportEntity() {
        return reportEntity;
    }

    public boolean isAscending() {
        return ascending;
    }

    /**
     * Flips the order and reports the new value, while resetSortOrder restores the default false
     * value without notifying.
     */
    public void toggleSortOrder() {
        ascending = !ascending;
        if (listener != null) {
            listener.onSortOrderChanged(isAscending());
        }
    }

    public void resetSortOrder() {
        ascending = false;
    }

    /**
     * Like resetSortOrder, this resets without notifying the listener.
     */
    public void resetListType() {
        setListType(ListType.DEVICE_RATE);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ReportViewHolder holder, int position) {
        // Binds by the holder's stored type, not by position; type 5 and other codes need no data
        // and are left as inflated.
        switch (holder.viewType) {
            case 1:
                // A null totals object leaves the row's texts and click listeners as they were.
                ReportTotalDataResult totalData = getReportEntity().getTotalData();
                if (totalData != null) {
                    String ratePercent = "";
                    String onRatePercent = "";
                    // Each period reads its own pair of total strings, and extractPercentValue
                    // strips the percent sign, so the texts show bare numbers such as "85.3".
                    switch (getReportType()) {
                        case YESTERDAY:
                            ratePercent = extractPercentValue(totalData.getYesterdayMacRate());
                            onRatePercent = extractPercentValue(totalData.getYesterdayProductionRate());
                            break;
                        case SEVEN_DAY:
                            ratePercent = extractPercentValue(totalData.getWeekMacRate());
                            onRatePercent = extractPercentValue(totalData.getWeekProductionRate());
                            break;
                        case THIRTY_DAY:
                            ratePercent = extractPercentValue(totalData.getMacRateForMonth());
                            onRatePercent = extractPercentValue(totalData.getMonthProductionRate());
                            break;
                    }
                    holder.deviceRateText.setText(ratePercent);
                    holder.deviceOnRateText.setText(onRatePercent);
                    // The listeners are set again on each bind and capture this bind's totalData
                    // for the popup text.
                    holder.deviceRateInfoIcon.setOnClickListener(v ->
                            showMacRateInfo(holder, totalData, v));
                    holder.deviceOnRateInfoIcon.setOnClickListener(v ->
                            showProductionRateInfo(holder, totalData, v));
                }
                break;
            case 2:
                setupLineChart(holder.chartView.getChart());

                ListAllMachineUseRateEntity centerChartData = getReportEntity().getCenterChartData();
                if (centerChartData != null) {
                    // rankType 0 uses the working-efficiency lists and 1 the efficiency lists,
                    // each picking week or month by reportType. If the chosen list is empty, no
                    // update is made and the chart keeps the data it already had.
                    if (getRankType() == 0) {
                        if (getReportType() == ReportType.SEVEN_DAY && centerChartData.getWeekWorkingEfficiency().size() > 0) {
                            setEfficiencyChartData(holder.chartView.getChart(),
                                    centerChartData.getWeekWorkingEfficiency());
                        } else if (getReportType() == ReportType.THIRTY_DAY && centerChartData.getMonthWorkingEfficiency().size() > 0) {
                            setEfficiencyChartData(holder.chartView.getChart(),
                                    centerChartData.getMonthWorkingEfficiency());
                        }
                    } else if (getRankType() == 1) {
                        if (getReportType() == ReportType.SEVEN_DAY && centerChartData.getWeekEfficiency().size() > 0) {
                            setEfficiencyChartData(holder.chartView.getChart(),
                                    centerChartData.getWeekEfficiency());
                        } else if (getReportType() == ReportType.THIRTY_DAY && centerChartData.getMonthEfficiency().size() > 0) {
                            setEfficiencyChartData(holder.chartView.getChart(),
                                    centerChartData.getMonthEfficiency());
                        }
                    }


                }
                break;
            case 3:
                // 设置排序图标
                if (isAscending()) {
                    holder.sortIcon.setImageResource(R.drawable.ic_shengxu_16);
                } else {
                    holder.sortIcon.setImageResource(R.drawable.ic_jiangxu_16);
                }

                // The per-shift option is highlighted only when it is selected and the period is
                // YESTERDAY; for other periods the machine-rate option stays highlighted even if
                // listType is DEVICE_BAN_CI.
                if (getListType() == ListType.DEVICE_BAN_CI
                        && getReportType() == ReportType.YESTERDAY) {
                    holder.deviceRateRankText.setTextColor(ResourceUtils.getColor(R.color.text_color_999));
                    holder.deviceBanCiRankText.setTextColor(ResourceUtils.getColor(R.color.text_color_black));
                } else {
                    holder.deviceRateRankText.setTextColor(ResourceUtils.getColor(R.color.text_color_black));
                    holder.deviceBanCiRankText.setTextColor(ResourceUtils.getColor(R.color.text_color_999));
                }

                if (getReportType() != ReportType.YESTERDAY) {
                    // 七天和30天只有"机台利用率"排序
                    holder.dividerView.setVisibility(View.GONE);

                    holder.deviceBanCiRankText.setVisibility(View.GONE);
                } else {
                    holder.dividerView.setVisibility(View.VISIBLE);
                    holder.deviceBanCiRankText.setVisibility(View.VISIBLE);

                }

                // The first option's text follows rankType, so the same title row reads as use
                // rate or on rate; other rankType values keep the text already there.
                if (getRankType() == 0) {
                    holder.deviceRateRankText.setText(context.getString(R.string.machine_use_rate_ranking));
                } else if (getRankType() == 1) {
                    holder.deviceRateRankText.setText(context.getString(R.string.machine_use_on_rate_ranking));
                }

                // 设置点击事件
                holder.deviceRateRankText.setOnClickListener(this::onDeviceRateRankClick);
                // These handlers only change adapter state and call the listener; the new
                // highlight and sort icon appear only after this row is bound again.
                holder.deviceBanCiRankText.setOnClickListener(this::onDeviceBanCiRankClick);
                holder.sortIcon.setOnClickListener(this::onSortIconClick);

                break;
            case 4:
                // List rows index the bottom data by position minus topItemNum, so with YESTERDAY
                // position 2 reads element 0. An element of the wrong class for the current
                // listType returns early and leaves the row's earlier contents.
                if (getListType() == ListType.DEVICE_RATE) {
                    holder.shiftText.setVisibility(View.GONE);

                    if (getReportEntity().getBottomChartData() == null) {
                        break;
                    }
                    UseRateReportEntity.BaseBottomChartUseRateEntity baseBottomChartUseRateEntity
                            = getReportEntity().getBottomChartData().get(position - getReportType().getTopItemNum());

                    if (!(baseBottomChartUseRateEntity instanceof ListMachineUseRateByDaysEntity)) {
                        return;
                    }
                    ListMachineUseRateByDaysEntity dra =
                            (ListMachineUseRateByDaysEntity) baseBottomChartUseRateEntity;

                    float rate = dra.getUseRate();
                    holder.machineNameText.setText(dra.getName());
                    holder.rateText.setText(NumberFormatUtils.formatFloat(rate, "#0.0") + "%");

                    TextProgressBar bar = holder.progressBar;
                    int c = parseColorOrDefault(dra.getColor());
                    bar.setProgressTextColorFactory((brc, prg) -> prg >= 0 ? Color.WHITE : c);

                    // The progress drawable must be a LayerDrawable with an android.R.id.progress
                    // layer, or the cast or the filter calls throw. Its filter is cleared and set
                    // again on every bind, so a reused bar takes this entry's color.
                    Drawable progressDrawable = bar.getProgressDrawable();
                    Drawable drawable =
                            ((LayerDrawable) progressDrawable).findDrawableByLayerId(android.R.id.progress);
                    drawable.clearColorFilter();
                    drawable.setColorFilter(c, PorterDuff.Mode.SRC_OVER);
                    // The bar takes the rate cut to an int, so a rate of 87.9 shows "87.9%" as
                    // text but progress 87.
                    bar.setProgress((int) rate);

                } else if (getListType() == ListType.DEVICE_BAN_CI) {
                    holder.shiftText.setVisibility(View.VISIBLE);
                    if (getReportEntity().getBottomChartData() == null) {
                        break;
                    }

                    UseRateReportEntity.BaseBottomChartUseRateEntity baseBottomChartUseRateEntity = getReportEntity()
                            .getBottomChartData().get(position - getReportType().getTopItemNum());

                    if (!(baseBottomChartUseRateEntity instanceof ListMacShiftUseRateEntity)) {
                        return;
                    }

                    ListMacShiftUseRateEntity dra = (ListMacShiftUseRateEntity) baseBottomChartUseRateEntity;

                    float rate = dra.getUseRate();
                    holder.machineNameText.setText(dra.getMachineName());
                    holder.shiftText.setText(dra.getShiftType());
                    holder.rateText.setText(NumberFormatUtils.formatFloat(rate, "#0.0") + "%");

                    TextProgressBar bar = holder.progressBar;
                    int c = parseColorOrDefault(dra.getColor());
                    bar.setProgressTextColorFactory((brc, prg) -> prg >= 0 ? Color.WHITE : c);

                    Drawable progressDrawable = bar.getProgressDrawable();
                    Drawable drawable =
                            ((LayerDrawable) progressDrawable).findDrawableByLayerId(android.R.id.progress);
                    drawable.clearColorFilter();
                    drawable.setColorFilter(c, PorterDuff.Mode.SRC_OVER);
                    bar.setProgress((int) rate);

                }
                break;
        }
    }

    /**
     * Inflates one layout per type code with attachToRoot false, since RecyclerView attaches rows
     * itself. Type 5 gets the empty-data layout and any unknown code gets the plain empty layout.
     */
    @NonNull
    @Override
    public ReportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        switch (viewType) {
            case 5:
                return new ReportViewHolder(new ReportViewHolder.ItemView(viewType,
                        LayoutInflater.from(context).inflate(R.layout.empty_data_1, parent
                                , false)));
            case 1:
                return new ReportViewHolder(new ReportViewHolder.ItemView(viewType,
                        LayoutInflater.from(context).inflate(R.layout.item_use_rate_report_rate, parent
                                , false)));
            case 2:
                return new ReportViewHolder(new ReportViewHolder.ItemView(viewType,
                        LayoutInflater.from(context).inflate(R.layout.item_use_rate_report_chart, parent
                                , false)));
            case 3:
                return new ReportViewHolder(new ReportViewHolder.ItemView(viewType,
                        LayoutInflater.from(context).inflate(R.layout.item_use_rate_report_title, parent
                                , false)));
            case 4:
                return new ReportViewHolder(new ReportViewHolder.ItemView(viewType,
                        LayoutInflater.from(context).inflate(R.layout.item_use_rate_report_list, parent
                                , false)));
            default:
                return new ReportViewHolder(new ReportViewHolder.ItemView(viewType,
                        LayoutInflater.from(context).inflate(R.layout.empty, parent
                                , false)));

        }
    }
}
