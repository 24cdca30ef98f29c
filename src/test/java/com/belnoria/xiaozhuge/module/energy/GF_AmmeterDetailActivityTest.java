/*
 * Exercises the meter details screen against a StandInBackend. Each test registers a canned
 * getMeterDetails reply, launches GF_AmmeterDetailActivity with an Intent carrying id and
 * sometimes title, and waits through awaitMain until a view shows loaded data. The first test
 * checks the title bar, name, status, reading, weekly totals and the request's key. The second
 * answers with a failure first, then swaps in a success and taps the retry text. The third draws
 * the line chart into a bitmap and checks the axis and the point bounds against the view.
 */
package com.belnoria.xiaozhuge.module.energy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.belnoria.chart.impl.axis.impl.line.LineChart;
import com.belnoria.chart.impl.axis.impl.line.LineChartView;
import com.belnoria.chart.impl.axis.impl.line.LineData;
import com.belnoria.chart.impl.axis.impl.line.LineEntity;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Finger;
import com.belnoria.xiaozhuge.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.StandInBackend;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;


/** Energy (Workbench > Production > Energy, code 218): the details of one electric meter ("id", "title"). */
@RunWith(RobolectricTestRunner.class)
public class GF_AmmeterDetailActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        // The first test checks that the request carries key=k-218, so changing this value means
        // changing that assertion too.
        UserUtils.setKey("k-218");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Every test in this class waits with the same tries, delay and pause settings passed to
        // Wait.tries.
        Wait.tries(done, 100, 50, 50);
    }

    private static String text(GF_AmmeterDetailActivity activity, int id) {
        // Casts to TextView directly: an id missing from the layout throws a NullPointerException
        // rather than failing an assertion.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheMeterAndItsWeek() throws Exception {
        // The reply's name, currentValue, lastWeekValue and currWeekValue are the exact strings
        // asserted below, and workType 1 goes with the online label expected in tv_status.
        backend.answer("highnet_equ_rinfo/v2/GET/getMeterDetails", "{\"id\":\"e1\",\"name\":\"Line 1 main\",\"workType\":\"1\","
                + "\"currentValue\":\"10234.5\",\"updateValueTime\":\"2026-12-14 08:00\",\"lastWeekValue\":\"812\","
                + "\"currWeekValue\":\"640\",\"list\":[{\"date\":\"12-13\",\"last\":110,\"current\":95},"
                + "{\"date\":\"12-14\",\"last\":120,\"current\":101}]}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_AmmeterDetailActivity.class)
                .putExtra("id", "e1").putExtra("title", "Line 1 main");
        GF_AmmeterDetailActivity activity = Robolectric.buildActivity(GF_AmmeterDetailActivity.class, intent).setup().get();
        // Waits on the name view alone, because every field asserted afterwards comes from the
        // same reply.
        awaitMain(() -> text(activity, R.id.tv_ammeter_name).length() > 0);

        assertEquals("Line 1 main", ((TitleBar) activity.findViewById(R.id.title_bar)).getTvTitle().getText().toString());
        assertEquals("Line 1 main", text(activity, R.id.tv_ammeter_name));
        assertEquals(activity.getString(R.string.online_label), text(activity, R.id.tv_status));
        assertEquals("10234.5", text(activity, R.id.tv_current_ammeter_degree));
        assertEquals("812", text(activity, R.id.tv_pre_week_total));
        assertEquals("640", text(activity, R.id.tv_current_week_total));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_click_retry).getVisibility());
        // The literal getMeterDetails?key=k-218 also checks that key is the first query parameter,
        // directly after the path.
        assertTrue(backend.request("getMeterDetails"), backend.request("getMeterDetails").contains("getMeterDetails?key=k-218"));
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aFailedLoadCanBeRetried() throws Exception {
        // The four-argument answer registers a failing reply for this path; the wait below expects
        // the retry text to appear after it.
        backend.answer("highnet_equ_rinfo/v2/GET/getMeterDetails", "0", "failed", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_AmmeterDetailActivity.class).putExtra("id", "e1");
        GF_AmmeterDetailActivity activity = Robolectric.buildActivity(GF_AmmeterDetailActivity.class, intent).setup().get();
        awaitMain(() -> activity.getString(R.string.click_retry_label).equals(text(activity, R.id.tv_click_retry)));

        // The success body replaces the failure before the tap, so the retried request receives
        // it.
        backend.answer("highnet_equ_rinfo/v2/GET/getMeterDetails", "{\"id\":\"e1\",\"name\":\"Line 1 main\"}");
        // Finger.tap looks through the whole decor view for a view showing the retry label.
        Finger.tap(activity.getWindow().getDecorView(), activity.getString(R.string.click_retry_label));
        awaitMain(() -> text(activity, R.id.tv_ammeter_name).length() > 0);

        assertEquals("Line 1 main", text(activity, R.id.tv_ammeter_name));
        // A successful retry must hide the retry text again, not just fill the name.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_click_retry).getVisibility());
    }

    /** The screen sets no y range: the axis spans the week's values, so every point lies on the chart. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void theWeekChartSpansItsValues() throws Exception {
        // Six values over three days: the largest is 320 (current on 12-13) and the smallest is
        // 100 (last on 12-12).
        backend.answer("highnet_equ_rinfo/v2/GET/getMeterDetails", "{\"id\":\"e1\",\"name\":\"Line 1 main\",\"workType\":\"1\","
                + "\"list\":[{\"date\":\"12-12\",\"last\":100,\"current\":180},{\"date\":\"12-13\",\"last\":240,\"current\":320},"
                + "{\"date\":\"12-14\",\"last\":150,\"current\":210}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_AmmeterDetailActivity.class).putExtra("id", "e1");
        GF_AmmeterDetailActivity activity = Robolectric.buildActivity(GF_AmmeterDetailActivity.class, intent).setup().get();
        LineChartView view = activity.findViewById(R.id.line_chart);
        LineChart chart = view.getChart();
        // The chart's data becomes non-null once the reply has been bound, which is the signal
        // that it is ready to draw.
        awaitMain(() -> chart.getData() != null);

        // Axis entries and point bounds are read only after this draw into an off-screen bitmap of
        // the view's own size.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));

        // The last left-axis entry must read 320, the maximum of 180, 320, 210, 100, 240 and 150,
        // so the axis ends exactly at the data's top.
        assertEquals("320", chart.getLeftAxis().getEntries().get(chart.getLeftAxis().getEntries().size() - 1).getText());
        float top = Float.MAX_VALUE;
        for (LineData line : chart.getData()) {
            for (LineEntity point : line.getValues()) {
                // A negative top would place a point above the view's drawing area.
                assertTrue("a point above the chart: " + point.getBounds().top, point.getBounds().top >= 0f);
                top = Math.min(top, point.getBounds().top);
            }
        }
        // the highest point (320) reaches the top of the axis
        assertTrue(top < view.getHeight() / 2f);
    }
}
