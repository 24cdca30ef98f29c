/*
 * Shows one bar chart per report entry in a RecyclerView list. Each row gets the entry's name, an
 * icon chosen by the iconType given at construction, and a chart built from the entry's values.
 * onCreateDefViewHolder scales each new holder's layout and applies fixed axis styling once;
 * convert runs on every bind and passes the data to bindChart. The category titles in the shared
 * useRateReport label the x axis of every row, and setUseRateReport replaces those titles and the
 * row list together.
 */
package com.belnoria.xiaozhuge.module.producereport.adapter;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.chart.impl.axis.impl.bar.BarChartView;
import com.belnoria.chart.impl.axis.impl.line.LineDataStyle;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.data.api.entity.UseRateReportFormData;

import java.util.ArrayList;
import java.util.List;

import chart.axis.AxisConfig;
import chart.axis.AxisLabel;
import chart.bar.BarChart;
import chart.bar.BarData;
import chart.bar.BarGroup;
import chart.bar.BarHighlight;
import chart.label.CenteredTextLabel;
import chart.axis.LinearYAxis;

import screen.ScreenUtils2;

public class DeviceOutputChartRvAdapter extends BaseQuickAdapter<UseRateReportFormData.ReportData, BaseViewHolder> {

    /**
     * Kept beside the row list because its category titles label every row's x axis. When it is
     * null the adapter's list is null as well, so convert, which reads it without a check, is not
     * reached.
     */
    private UseRateReportFormData useRateReport;

    /**
     * Selects the row icon: 1 and 2 each map to their own drawable, and any other value falls back
     * to the third.
     */
    private final int iconType;

    public DeviceOutputChartRvAdapter(UseRateReportFormData useRateReport, int iconType) {
        // A null report hands the base adapter a null list, which leaves it with no rows.
        super(R.layout.rv_item_device_output_chart, useRateReport == null ? null : useRateReport.getReportData());

        this.useRateReport = useRateReport;
        this.iconType = iconType;
    }

    @Override
    protected void convert(BaseViewHolder helper, UseRateReportFormData.ReportData item) {

        helper.setText(R.id.tv_mac_name, item.getName());
        if (iconType == 1){
            helper.setImageResource(R.id.iv_icon, R.drawable.ic_chanping);
        }else if(iconType == 2){
            helper.setImageResource(R.id.iv_icon, R.drawable.ic_moju);
        }else {
            helper.setImageResource(R.id.iv_icon, R.drawable.jitai);
        }
        // Styling was applied once when the holder was created. Each bind overwrites only the
        // data, the y maximum, the x labels and the average line, so a recycled holder shows the
        // new entry.
        BarChartView barChartView = helper.getView(R.id.line_chart);
        bindChart(item.getData(), useRateReport.getReportCate(), barChartView.getChart(),
                item.getMaxValue(), item.getAvgValue());
    }

    /**
     * 绑定图表数据
     */
    private void bindChart(List<UseRateReportFormData.ReportData.Data> list, List<UseRateReportFormData.ReportCate> lable,
                           BarChart chart, float maxValue, float avgValue) {
        // A null or empty value list sets null data on the chart, so a recycled row does not keep
        // bars from a previous entry.
        if (list != null && list.size() > 0) {
            BarData data = new BarData();
            List<BarGroup> groups = new ArrayList<>();
            int color = ResourceUtils.getColor(R.color.bg_color_sky_blue_tint);
            for (int i = 0; i < list.size(); i++) {
                // Each value string is parsed to a float. One group holding a single highlight is
                // built per entry, so bar i sits at x index i and lines up with category i.
                float val = NumberFormatUtils.parseFloat(list.get(i).getValue());
                BarHighlight barHighlight = new BarHighlight(val);
                barHighlight.setBarWidth(0.6f);
                barHighlight.setColor(color);
                List highlights = new ArrayList<>();
                highlights.add(barHighlight);
                BarGroup barGroup = new BarGroup(highlights);
                groups.add(barGroup);
            }
            data.setGroups(groups);

            LinearYAxis yAxisConfig = chart.getYAxis();
            // The top of the y axis is the maximum supplied with the entry, not a value derived
            // from the bars.
            yAxisConfig.setMax(maxValue);

            AxisConfig xAxisConfig = chart.getXAxis();
            // The axis gets one more label slot than there are bars. With 7 values it asks for 8
            // labels, and index 7, being at or past 7 categories, gets an empty label from
            // getCateLabel.
            xAxisConfig.setLabelCount(list.size() + 1);

            xAxisConfig.setFormatter((obj) -> getCateLabel(lable, obj));

            List highlightList = new ArrayList<>();
            String avgStr = NumberFormatUtils.formatFloatShort(avgValue);
            // The average is drawn as a dashed limit line with 10 px dashes and 10 px gaps. Its
            // label is the avg string followed by the short-formatted value.
            LineDataStyle Avg = new LineDataStyle(avgValue);
            Avg.setLabel(getContext().getString(R.string.avg) + "：" + avgStr);
            Avg.setTextColor(ResourceUtils.getColor(R.color.text_color_green));
            Avg.setTextSize(ScreenUtils2.dpToPx(31));
            Avg.setColor(ResourceUtils.getColor(R.color.bg_color_green_light));
            Avg.setStrokeWidth(ScreenUtils2.dpToPx(2));
            Avg.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
            highlightList.add(Avg);
            data.setLimitLines(highlightList);
            chart.setData(data);
        } else {
            chart.setData(null);
        }
    }

    /**
     * 初始化空图表
     */
    private void initEmptyChart(BarChart chart) {

        // Clears any value formatter, then sets the centered no-data text as the chart's underlay.
        chart.setValueFormatter(null);

        chart.setUnderlay(new CenteredTextLabel(ResourceUtils.getString(R.string.no_data_text),
                ScreenUtils2.dpToPx(32), Color.rgb(0xf7, 0xbd, 0x33)));

        /**
         * x轴
         */
        AxisConfig xAxisConfig = chart.getXAxis();

        // Both axes get the same text size, colors and label width; this runs once per view
        // holder, not once per bind.
        xAxisConfig.setTextSize(ScreenUtils2.dpToPx(31));
        xAxisConfig.setTextColor(ResourceUtils.getColor(R.color.text_color_666));
        xAxisConfig.setLineColor(ResourceUtils.getColor(R.color.line_color_gray_white));
        xAxisConfig.setLabelWidth(ScreenUtils2.dpToPx(2));

        /**
         * y轴
         */
        AxisConfig yAxisConfig = chart.getYAxis();

        yAxisConfig.setTextSize(ScreenUtils2.dpToPx(31));
        yAxisConfig.setTextColor(ResourceUtils.getColor(R.color.text_color_666));
        yAxisConfig.setLineColor(ResourceUtils.getColor(R.color.line_color_gray_white));
        yAxisConfig.setLabelWidth(ScreenUtils2.dpToPx(2));
    }

    public void setUseRateReport(@Nullable UseRateReportFormData useRateReport) {
        this.useRateReport = useRateReport;
        // The field is assigned before setList so that any rebind reads the new category titles.
        setList(useRateReport == null ? null : useRateReport.getReportData());
    }

    /**
     * Maps an x index to its category title. Null or empty categories, or an index at or past
     * their count, give an empty label; for example, with 3 categories index 3 yields an empty
     * label.
     */
    private static AxisLabel getCateLabel(List<UseRateReportFormData.ReportCate> list, Integer idx) {
        if (list == null || list.size() == 0 || (idx >= list.size())) {
            return AxisLabel.obtain();
        }
        return AxisLabel.obtain(list.get(idx).getTitle());
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateDefViewHolder(parent, viewType);

        // 调整布局
        ScreenUtils2.scaleView(viewHolder.itemView);

        // 初始化空图表
        initEmptyChart(((BarChartView) viewHolder.itemView.findViewById(R.id.line_chart)).getChart());

        return viewHolder;
    }
}
