package chart.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.belnoria.chart.impl.axis.impl.bar.BarChartView;

import chart.axis.ChartTouchHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The bar chart of the task reports: one group a day, bar heights scaled by the y axis. */
@RunWith(RobolectricTestRunner.class)
public class BarChartTest {

    @Test
    public void drawsBarsAndLabelsScaledByTheYAxisAndFindsTheTouchedBar() {
        BarChartView view = new BarChartView(RuntimeEnvironment.getApplication());
        BarChart chart = view.getChart();
        chart.getXAxis().setLabelCount(2);
        chart.getYAxis().setLabelCount(3);
        chart.getYAxis().setMin(0f);
        chart.getYAxis().setMax(200f);

        List<BarGroup> groups = new ArrayList<>();
        BarHighlight half = new BarHighlight(50f);
        BarHighlight full = new BarHighlight(100f);
        groups.add(new BarGroup(Collections.singletonList(half)));
        groups.add(new BarGroup(Collections.singletonList(full)));
        BarData data = new BarData();
        data.setGroups(groups);
        chart.updateData(data);

        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);
        view.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));

        // The axis drawn at the left is the one set: its labels read its range, not the data's top (100).
        assertEquals("200", chart.getLeftAxis().getEntries().get(2).getText());

        // Both bars stand on the same base; the full one is twice as tall and one slot further right.
        assertEquals(half.getBounds().bottom, full.getBounds().bottom, 0.01f);
        assertEquals(2 * half.getBounds().height(), full.getBounds().height(), 0.01f);
        assertEquals(half.getBounds().width(), full.getBounds().width(), 0.01f);
        assertTrue(half.getBounds().height() > 0f);
        assertTrue(full.getBounds().left >= half.getBounds().right);

        ChartTouchHandler<BarChart, List<BarHighlight>> touch = chart.getTouchHandler();
        List<BarHighlight> hit = touch.findItem(full.getBounds().centerX(), full.getBounds().centerY(), false);
        assertSame(full, hit.get(0));
        // Above the short bar nothing is hit unless y is ignored.
        assertNull(touch.findItem(half.getBounds().centerX(), half.getBounds().top - 5f, false));
        assertSame(half, touch.findItem(half.getBounds().centerX(), half.getBounds().top - 5f, true).get(0));
    }
}
