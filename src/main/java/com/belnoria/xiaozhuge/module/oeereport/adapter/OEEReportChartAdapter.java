/*
 * Renders one card per OEE chart entry: a title picked by its cId and the app language, its
 * average value, and a line chart of its points. Styling is applied once per created holder, and
 * convert rebinds titles and data each time a holder is reused. The y-axis formatter reads back
 * the range that bindChartData derives, so the labels follow the latest binding.
 */
package com.belnoria.xiaozhuge.module.oeereport.adapter;

import android.graphics.Color;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.chart.impl.axis.impl.line.LineChartView;
import com.belnoria.chart.impl.axis.impl.line.LineData;
import com.belnoria.chart.impl.axis.impl.line.LineChart;
import com.belnoria.chart.impl.axis.impl.line.LineEntity;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.module.oeereport.model.CountOEEReportDataEntity;

import chart.label.CenteredTextLabel;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import chart.axis.AxisConfig;
import chart.axis.AxisLabel;
import chart.axis.LinearYAxis;

import screen.ScreenUtils2;

public class OEEReportChartAdapter extends
		BaseQuickAdapter<CountOEEReportDataEntity.ChartDataEntity, BaseViewHolder> {

	public OEEReportChartAdapter(List<CountOEEReportDataEntity.ChartDataEntity> data) {
		super(R.layout.rv_item_oee_report_chart, data);
	}

	/**
	 * Plots one point per entry at x equal to its index and sets the y range. With null or empty
	 * data it clears the chart and returns before touching the axes, so the axis range from an
	 * earlier binding stays in place.
	 */
	private void bindChartData(LineChart chart, List<CountOEEReportDataEntity.ChartDataEntity
			.DataEntity> data, String cId) {
		if (data == null || data.size() <= 0) {
			chart.setData(null);
			return;
		}
		chart.getXAxis().setLabelCount(data.size());

		List<LineEntity> entities = new ArrayList<>();
		// Both extremes start at 0, so the y range always includes 0. Values 20 and 80 give maxNum
		// 80 and minNum 0, and only negative values lower the minimum.
		float maxNum = 0;
		float minNum = 0;
		for (int i = 0; i < data.size(); i++) {
			CountOEEReportDataEntity.ChartDataEntity.DataEntity dataEntity = data.get(i);
			entities.add(new LineEntity(i, dataEntity.getValue()));
			if (maxNum < dataEntity.getValue()) {
				maxNum = dataEntity.getValue();
			}
			if (minNum > dataEntity.getValue()) {
				minNum = dataEntity.getValue();
			}
		}
		// Scrap rate ("3") scales to its own maximum; the others use at least 100
		float max;
		// Traced: cId "3" with maxNum 2.3 gives max 3, and with no positive value gives 1. cId "2"
		// is pinned to 100 even when values reach 120. Any other cId gives 105 for maxNum 104.2
		// and 100 for 80.
		if ("3".equals(cId)) {
			if (maxNum <= 0) {
				max = 1;
			} else {
				max = (float) Math.ceil(maxNum);
			}
		} else if ("2".equals(cId) || maxNum < 100) {
			max = 100;
		} else {
			max = (float) Math.ceil(maxNum);
		}
		chart.getYAxis().setMax(max);
		chart.getYAxis().setMin(minNum);

		// Labels are looked up by index in this binding's data list; indexes past its end get an
		// empty label.
		chart.getXAxis().setFormatter(integer -> xAxisLabel(data, integer));

		LineData lineData = new LineData(entities);
		lineData.setLineWidth(ScreenUtils2.scale(3));
		lineData.setYAxisType(3);
		lineData.setColor(0xFF61B4FE);
		lineData.setHighlighted(true);
		lineData.setPointDrawable(ContextCompat.getDrawable(getContext(), R.drawable.line_one_shape));
		List<LineData> dataSets = new ArrayList<>();
		dataSets.add(lineData);
		chart.setData(dataSets);
	}

	private static AxisLabel xAxisLabel(List<CountOEEReportDataEntity.ChartDataEntity
			.DataEntity> data, Integer value) {
		if (value >= data.size()) {
			return AxisLabel.obtain("");
		}
		return AxisLabel.obtain(data.get(value).getMonth());
	}

	/**
	 * Builds the label for y grid index value from the axis's current min and max. Index 0, or a
	 * lone label, shows the min; the last index shows the max; inner indexes interpolate evenly.
	 * With min 0, max 100 and five labels the interval is 25, so index 2 shows 50. Handling a lone
	 * label first keeps the division by labelCount - 1 from dividing by zero. "#0.#" with FLOOR
	 * turns 33.36 into 33.3.
	 */
	private static AxisLabel yAxisLabel(LinearYAxis yAxis, Integer value) {
		int yAxisLabelCount = yAxis.getLabelCount();
		if (yAxisLabelCount == 1 || value == 0) {
			return AxisLabel.obtain(NumberFormatUtils.formatFloatWithRounding(yAxis.getMin(), "#0.#", RoundingMode.FLOOR));
		} else if (value == yAxisLabelCount - 1) {
			return AxisLabel.obtain(NumberFormatUtils.formatFloatWithRounding(yAxis.getMax(), "#0.#", RoundingMode.FLOOR));
		} else {
			float interval = Math.max(0, (yAxis.getMax() - yAxis.getMin()) / (yAxisLabelCount - 1));
			return AxisLabel.obtain(NumberFormatUtils.formatFloatWithRounding(yAxis.getMin() + value * interval,"#0.#", RoundingMode.FLOOR));
		}
	}

	/**
	 * Runs once per created holder. The x axis is styled but hidden, and the y range of -100 to
	 * 100 holds only until bindChartData sets it from the data.
	 */
	private void initChartStyle(LineChart chart) {
		chart.setValueFormatter(null);
		chart.setUnderlay(new CenteredTextLabel(ResourceUtils.getString(R.string.no_data_text), ScreenUtils2.scale(32), Color.rgb(247, 189, 51)));
		AxisConfig xAxis = chart.getXAxis();
		xAxis.setTextSize(ScreenUtils2.scale(31));
		xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_666));
		xAxis.setLineColor(Color.LTGRAY);
		xAxis.setLabelWidth(ScreenUtils2.scale(2));
		xAxis.setPaddingBottom(ScreenUtils2.scale(24));
		xAxis.setVisible(false);

		LinearYAxis yAxis = chart.getYAxis();
		yAxis.setTextSize(ScreenUtils2.scale(31));
		yAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_666));
		yAxis.setLineColor(Color.LTGRAY);
		yAxis.setLabelWidth(ScreenUtils2.scale(2));
		yAxis.setMin(-100f);
		yAxis.setMax(100);
		yAxis.setDrawGrid(true);
		// The formatter closes over this axis object, so it uses the min and max current when
		// labels are built, not the values set here.
		yAxis.setFormatter(integer -> yAxisLabel(yAxis, integer));
	}

	@Override
	protected void convert(@NonNull BaseViewHolder helper, CountOEEReportDataEntity.ChartDataEntity item) {

		// cId must be non-null, because a switch on a null String throws NullPointerException.
		// Language mode 2 shows only the English title with an empty subtitle. Other modes show
		// the localized title with the English name as the subtitle, and unknown ids show the
		// un_know string.
		switch (item.getCId()) {
			case "0":
				if(UserUtils.getLanguageMode() == 2) {
					helper.setText(R.id.tv_title, getContext().getString(R.string.oee_en))
							.setText(R.id.tv_sub_title, "");
				}else {
					helper.setText(R.id.tv_title, getContext().getString(R.string.oee))
							.setText(R.id.tv_sub_title, getContext().getString(R.string.oee_en));
				}
				break;
			case "1":
				if(UserUtils.getLanguageMode() == 2) {
					helper.setText(R.id.tv_title, getContext().getString(R.string.efficency_en))
							.setText(R.id.tv_sub_title, "");
				}else{
					helper.setText(R.id.tv_title, getContext().getString(R.string.efficency))
							.setText(R.id.tv_sub_title, getContext().getString(R.string.efficency_en));
				}
				break;
			case "2":
				if(UserUtils.getLanguageMode() == 2) {
					helper.setText(R.id.tv_title, getContext().getString(R.string.time_availability_en))
							.setText(R.id.tv_sub_title, "");
				}else {
					helper.setText(R.id.tv_title, getContext().getString(R.string.time_availability))
							.setText(R.id.tv_sub_title, getContext().getString(R.string.time_availability_en));
				}
				break;
			case "3":
				if(UserUtils.getLanguageMode() == 2) {
					helper.setText(R.id.tv_title, getContext().getString(R.string.scrap_rate_en))
							.setText(R.id.tv_sub_title, "");
				}else{
					helper.setText(R.id.tv_title, getContext().getString(R.string.scrap_rate))
							.setText(R.id.tv_sub_title, getContext().getString(R.string.scrap_rate_en));
				}
				break;
			default:
				helper.setText(R.id.tv_title, getContext().getString(R.string.un_know))
						.setText(R.id.tv_sub_title, "");
				break;

		}

		helper.setText(R.id.tv_avg, item.getAvgValue());

		LineChartView lineChartView = helper.getView(R.id.line_chart);
		bindChartData(lineChartView.getChart(), item.getData(), item.getCId());
	}

	@NonNull
	@Override
	protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
		BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
		ScreenUtils2.scaleView(holder.itemView);
		LineChartView lineChartView = holder.itemView.findViewById(R.id.line_chart);
		initChartStyle(lineChartView.getChart());
		return holder;
	}

}
