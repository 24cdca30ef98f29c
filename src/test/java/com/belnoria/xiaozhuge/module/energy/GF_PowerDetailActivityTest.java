/*
 * Checks the power detail screen's combined chart against a canned getMeterDataAGroupOfget reply
 * of three days. The test launches GF_PowerDetailActivity with an id and title and waits until the
 * chart has data. It then draws the view into a bitmap and compares, for each day, the bar's
 * bounds with the view's width and with the x position of the same day's line point.
 */
package com.belnoria.xiaozhuge.module.energy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.belnoria.chart.impl.axis.impl.combined.CombinedChartView;
import com.belnoria.chart.impl.axis.impl.line.LineEntity;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.StandInBackend;
import chart.bar.BarGroup;
import chart.combined.CombinedChart;

/** Energy > Power: the use of one electric meter ("id", "title"), this period's bars over the same period's line. */
@RunWith(RobolectricTestRunner.class)
public class GF_PowerDetailActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-218");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    /** The chart is in line mode: each day's bar stands at its label, where the line's point is, and all lie on the chart. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void eachBarStandsAtItsDayInsideTheChart() throws Exception {
        // Both arrays list the same three times in the same order, so bar i and line point i
        // belong to the same day.
        backend.answer("highnet_equ_rinfo/v2/GET/getMeterDataAGroupOfget", "{\"nowDataAry\":[{\"time\":\"12-12\",\"value\":180},"
                + "{\"time\":\"12-13\",\"value\":320},{\"time\":\"12-14\",\"value\":210}],\"samePeriodDataAry\":["
                + "{\"time\":\"12-12\",\"value\":100},{\"time\":\"12-13\",\"value\":240},{\"time\":\"12-14\",\"value\":150}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_PowerDetailActivity.class)
                .putExtra("id", "e1").putExtra("title", "Line 1 main");
        GF_PowerDetailActivity activity = Robolectric.buildActivity(GF_PowerDetailActivity.class, intent).setup().get();
        CombinedChartView view = activity.findViewById(R.id.combined_chart);
        CombinedChart chart = view.getChart();
        // The chart's data turns non-null once the reply is bound; bounds are only meaningful
        // after the draw that follows.
        Wait.tries(() -> chart.getData() != null, 100, 50, 50);

        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));

        // One BarGroup per day is read from the bar chart, and the point list from the first line
        // of the line chart.
        List<BarGroup> days = chart.getBarChart().getData().getGroups();
        List<LineEntity> points = chart.getLineChart().getData().get(0).getValues();
        assertEquals(3, days.size());
        for (int i = 0; i < 3; i++) {
            // The bounds of the group's first highlight are taken as the bar's rectangle.
            RectF bar = days.get(i).getHighlights().get(0).getBounds();
            // A zero width would mean the bar was never drawn, so width is checked along with both
            // edges.
            assertTrue("bar " + i + " leaves the chart: " + bar, bar.left >= 0f && bar.right <= view.getWidth() && bar.width() > 0f);
            // Only the point's horizontal position is compared; it must fall between the bar's
            // edges with one pixel of slack on either side.
            float point = points.get(i).getBounds().left;
            // (the line's step spans the axis line's pixel too)
            assertTrue("bar " + i + " " + bar + " does not stand at its day (" + point + ")", bar.left - 1f <= point && point <= bar.right + 1f);
        }
    }
}
