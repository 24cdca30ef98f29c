/*
 * Draws one filled line chart for each report row. A single form object holds both the rows and
 * the category titles used as x-axis labels. The constructor and setFormData both take the adapter
 * list from formData, which keeps the two paired. Each chart is styled once when its holder is
 * created. Then convert passes the row's points, the shared categories and the row's average to
 * renderChart. renderChart sets the axis ranges, the average limit line, the label formatter and
 * the line data. convert reads formData directly, so binding any row requires formData to be
 * non-null.
 */
package com.belnoria.xiaozhuge.module.useratereport.adapter;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.data.api.entity.UseRateReportFormData;
import com.belnoria.xiaozhuge.ui.widget.chart.GLineChart;

import java.util.ArrayList;
import java.util.List;

import screen.ScreenUtils2;

public class UseRateChartRvAdapter extends BaseQuickAdapter<UseRateReportFormData.ReportData, BaseViewHolder> {

    /**
     * Holds the category titles that every bind reads. setFormData replaces it together with the
     * list.
     */
    private UseRateReportFormData formData;

    public UseRateChartRvAdapter(UseRateReportFormData formData) {
        // A null form gives the base adapter a null list instead of failing inside the super call.
        super(R.layout.rv_item_use_rate_with_year_chart, formData == null ? null : formData.getReportData());
        this.formData = formData;
    }

    @Override
    protected void convert(BaseViewHolder helper, UseRateReportFormData.ReportData item) {
        helper.setText(R.id.tv_mac_name, item.getName());
        LineChart lineChart = helper.getView(R.id.line_chart);
        renderChart(item.getData(), formData.getReportCate(), lineChart, item.getMaxValue(), item.getAvgValue());
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.scaleView(baseViewHolder.itemView);
        LineChart lineChart = baseViewHolder.itemView.findViewById(R.id.line_chart);
        if (lineChart != null) {
            // The cast requires the layout's chart to be a GLineChart. This styling runs once per
            // holder, and renderChart changes only per-item settings.
            applyChartStyle((GLineChart) lineChart);
        }

        return baseViewHolder;
    }

    public void setFormData(@Nullable UseRateReportFormData formData) {
        this.formData = formData;
        // Passing null also clears the list, so no row can bind while formData is null.
        setList(this.formData == null ? null : this.formData.getReportData());
    }

    /**
     * 图表样式设置
     */
    private void applyChartStyle(GLineChart chart) {
        chart.setExtraOffsets(5, 5, 5, 5);

        chart.getXAxis().setTextSizeInPixel(ScreenUtils2.scaleSize(31));
        chart.getXAxis().setTextColor(0xff666666);
        chart.getXAxis().setAxisLineColor(0xffcccccc);
        chart.getXAxis().setAxisLineWidth(1f);
        // Both axes start at 0, and renderChart later sets only their maximums.
        chart.getXAxis().setAxisMinimum(0f);
        chart.getXAxis().setCustomCalculateXOffset(true);

        chart.getAxisLeft().setTextSizeInPixel(ScreenUtils2.scaleSize(31));
        chart.getAxisLeft().setTextColor(0xff666666);
        chart.getAxisLeft().setAxisLineColor(0xffcccccc);
        chart.getAxisLeft().setAxisLineWidth(1f);
        chart.getAxisLeft().setAxisMinimum(0f);
        chart.getAxisLeft().setCustomCalculateYOffset(true);
    }

    private void renderChart(List<UseRateReportFormData.ReportData.Data> dataList, List<UseRateReportFormData.ReportCate> cateList,
                             LineChart chart, float max, float avg) {
        // A null or empty point list clears the chart, so a reused chart does not keep another
        // row's line.
        if (dataList == null || dataList.size() <= 0) {
            chart.clear();
            return;
        }

        // Points sit at x = 0 to size-1, so the range ends at size-1. A single point would make
        // the range zero wide, so it uses 1 instead. E.g. 12 points give xMax 11 with 11 labels,
        // and 1 point gives xMax 1.
        int xMax = dataList.size() == 1 ? 1 : dataList.size() - 1;
        chart.getXAxis().setAxisMaximum(xMax);
        chart.getXAxis().setLabelCount(xMax);
        YAxis yAxis = chart.getAxisLeft();
        // The y range is fixed at 0 to 100 whatever the data, with five labels.
        yAxis.setAxisMaximum(100f);
        yAxis.setLabelCount(5);
        yAxis.setValueFormatter((value, axis) -> {
            return NumberFormatUtils.formatFloatShort(value * axis.getAxisMaximum() / 5);
        });

        List<Entry> lineDataList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            UseRateReportFormData.ReportData.Data data = dataList.get(i);
            // Each string value is parsed and plotted at its list index, so x positions follow
            // list order.
            float value = NumberFormatUtils.parseFloat(data.getValue());
            lineDataList.add(new Entry(i, value));
        }

        String avgStr = NumberFormatUtils.formatFloatShort(avg);
        // If the chart already has a limit line, its label and position are updated. A reused
        // chart therefore shows one average line and never stacks a second.
        if (yAxis.getLimitLines() != null && yAxis.getLimitLines().size() > 0) {
            LimitLine limitLine = yAxis.getLimitLines().get(0);
            limitLine.setLabel(getContext().getString(R.string.avg) + "：" + avgStr + "%");
            limitLine.setLimit(avg);
        } else {
            LimitLine specificColor = new LimitLine(avg, getContext().getString(R.string.avg) + "：" + avgStr + "%");
            specificColor.setLineColor(0xff6bd98d);
            specificColor.setLineWidth(1f);
            specificColor.setTextColor(0xff6bd98d);
            specificColor.setTextSizeInPixel(ScreenUtils2.scaleSize(31));
            chart.getAxisLeft().addLimitLine(specificColor);
        }

        // Above 11 intervals, only every n-th label is shown, where n = ceil((xMax-2)/10). E.g. 31
        // points give xMax 30 and n = ceil(2.8) = 3.
        int offSetLabelCount = 1;
        if (xMax > 11) {
            offSetLabelCount = (int) Math.ceil((xMax - 2) / 10f);
        }
        int finalXMax = xMax;
        int finalOffSetLabelCount = offSetLabelCount;

        // Titles are read at index+1, so the first category is never used as a label, and point i
        // takes the title after it. An index with no title there gets an empty label.
        chart.getXAxis().setValueFormatter((value, axis) -> {
            int index = (int) value;

            if (cateList == null || cateList.size() <= index + 1) {
                return "";
            }

            if (finalXMax <= 11) {
                return cateList.get(index + 1).getTitle();
            }

            // In the thinned case, this labels index 0, index cateList.size()-2 (the last index
            // whose index+1 title exists) and every multiple of the step.
            if (index == 0 || index == cateList.size() - 2 || (index % finalOffSetLabelCount == 0)) {
                return cateList.get(index + 1).getTitle();
            }
            return "";
        });

        LineDataSet lineDataSet = new LineDataSet(lineDataList, "");

        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawHighlightIndicators(false);
        lineDataSet.setDrawValues(false);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setLineWidth(1f);
        // Circles, values and highlight lines are turned off, so only the smoothed, filled curve
        // is drawn.
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        lineDataSet.setColor(0xff61b4fe);
        lineDataSet.setDrawFilled(true);
        lineDataSet.setValueTextSize(ScreenUtils2.scaleSize(31));

        // From API 18 the fill uses a drawable resource. Older versions get a flat light-blue fill
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.line_one_shape);
            lineDataSet.setFillDrawable(drawable);
        } else {
            lineDataSet.setFillColor(0xffd0e8fe);
        }

        // invalidate redraws the chart at once with the new data and axis settings.
        chart.setData(new LineData(lineDataSet));
        chart.invalidate();
    }
}
