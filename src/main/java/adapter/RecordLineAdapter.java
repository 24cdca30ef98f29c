/*
 * Binds each production-record series to a card. fillData sets the title, then rebuilds the card's
 * line chart from the series' points, with one LineEntity per point and the point's index as x.
 * The y axis top is the largest value rounded up, and the x axis gets one label per point, taken
 * from the point's name. A missing or empty point list clears the chart instead.
 */
package adapter;

import android.content.Context;

import com.belnoria.chart.impl.axis.impl.line.LineChart;
import com.belnoria.chart.impl.axis.impl.line.LineChartView;
import com.belnoria.chart.impl.axis.impl.line.LineData;
import com.belnoria.chart.impl.axis.impl.line.LineEntity;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.producerecord.model.RecordLineEntity;

import java.util.ArrayList;
import java.util.List;

import chart.axis.AxisLabel;
import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;

/**
 * One card per recorded series of the production-record line screen: its title and a line chart
 * of its points, labelled below with the points' names (the times).
 */
public class RecordLineAdapter extends RvBaseAdapter<RecordLineEntity> {

    public RecordLineAdapter(Context context, List<RecordLineEntity> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int itemType) {
        return R.layout.rv_item_oee_report_chart;
    }

    @Override
    protected void fillData(ViewHolder holder, RecordLineEntity item, int position) {
        holder.setText(R.id.tv_title, item.getTitle());
        LineChart chart = ((LineChartView) holder.getView(R.id.line_chart)).getChart();
        List<RecordLineEntity.DataEntity> points = item.getList();
        if (points == null || points.isEmpty()) {
            // The chart view is reused from an earlier row, so its old data must be cleared rather
            // than left showing.
            chart.setData(null);
            return;
        }
        List<LineEntity> entities = new ArrayList<>();
        // Starting at 0 keeps the axis from ever going below 0; if every value is negative, the
        // top stays 0.
        float max = 0;
        for (int i = 0; i < points.size(); i++) {
            float value = points.get(i).getValue();
            // x is the position in the list, so the points are evenly spaced whatever their times
            // are.
            entities.add(new LineEntity(i, value));
            max = Math.max(max, value);
        }
        // Example: values 3.2, 7.5 and 5 give a max of 7.5, which Math.ceil turns into an axis top
        // of 8.
        chart.getYAxis().setMax((float) Math.ceil(max));
        chart.getXAxis().setLabelCount(points.size());
        // The lambda captures this card's own point list. Indexes past its end get an empty label
        // instead of throwing.
        chart.getXAxis().setFormatter(index -> AxisLabel.obtain(index < points.size() ? points.get(index).getName() : ""));
        List<LineData> lines = new ArrayList<>();
        lines.add(new LineData(entities));
        chart.setData(lines);
    }
}
