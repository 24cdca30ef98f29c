/*
 * Checks the production report screen against a local backend whose answer each test sets before
 * the activity is created. setUp points UserUtils at a fresh backend's url with key k-41 and calls
 * Api.clearApi1. tearDown stops the backend and calls Api.clearApi1 again. Each test waits until
 * the screen shows the outcome: the formatted total, or the failure toast. It then reads the
 * request the backend received and inspects the list adapter and the ring chart's data through
 * small helpers.
 */
package com.belnoria.xiaozhuge.module.producereport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.chart.impl.pie.impl.normal.PieChartView;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.module.producereport.adapter.ProduceReportAdapter;
import com.belnoria.xiaozhuge.module.producereport.model.ProductReportEntity;
import com.belnoria.xiaozhuge.testing.Wait;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

/**
 * Reports > Production (menu code 41): the overview asks the server for the product report and
 * shows the total produced count, and the top products in its ring chart and list.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_ProduceReportActivityTest {

    /**
     * The report's path as the backend matches it. answer, request and the asserted request line
     * all use the same string, the last with a leading slash.
     */
    private static final String PATH = "v2/GET/getProductReport";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        // A fresh backend for each test. Each test calls answer before setupActivity, because the
        // screen asks for the report while it is being set up.
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-41");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void showsTheTotalAndTheTopSixProducts() {
        // Seven products are answered so the cut to six is visible: Pin, the seventh, must not
        // show. The second has an empty name, to check the Other label. The total 1234567 should
        // read 1,234,567, with thousands separators.
        backend.answer(PATH, "{\"total\":\"1234567\",\"productSort\":["
                + "{\"name\":\"Cap\",\"ratio\":\"40%\",\"num\":400},"
                + "{\"name\":\"\",\"ratio\":\"20%\",\"num\":200},"
                + "{\"name\":\"Lid\",\"ratio\":\"10%\",\"num\":100},"
                + "{\"name\":\"Cup\",\"ratio\":\"10%\",\"num\":100},"
                + "{\"name\":\"Box\",\"ratio\":\"10%\",\"num\":100},"
                + "{\"name\":\"Tray\",\"ratio\":\"5%\",\"num\":50},"
                + "{\"name\":\"Pin\",\"ratio\":\"5%\",\"num\":50}]}");

        GF_ProduceReportActivity activity = Robolectric.setupActivity(GF_ProduceReportActivity.class);
        TextView total = activity.findViewById(R.id.tv_total_count);
        // The formatted total is the only thing awaited, so the list and chart checks below rely
        // on being filled by the same answer.
        waitFor(() -> "1,234,567".contentEquals(total.getText()));

        String request = backend.request(PATH);
        // The whole request is the failure message, so a failed check shows what was sent. The
        // query string must follow the path and carry the user's key.
        assertTrue(request, request.startsWith("GET /" + PATH + "?"));
        assertTrue(request, request.contains("key=k-41"));
        // Only the first six products are shown; a blank name reads "Other"; each keeps its colour.
        List<ProductReportEntity.ProductSortEntity> rows = adapter(activity).getData();
        // Six rows out of seven: row 5 is Tray, the sixth product, and Pin is dropped.
        assertEquals(6, rows.size());
        assertEquals("Cap", rows.get(0).getName());
        assertEquals(activity.getString(R.string.other), rows.get(1).getName());
        assertEquals("Tray", rows.get(5).getName());
        // Row colours follow the position, so row 5 takes barColors[5].
        assertEquals(ProduceReportAdapter.barColors[5], rows.get(5).getColor());
        // The chart gets one entry per shown row, the same six.
        assertEquals(6, pieData(activity).size());
    }

    @Test
    public void aFailedAnswerLeavesTheChartAndListEmpty() {
        // The four-argument answer gives a status of 0, the message no report today and null data.
        // The test expects that message as a toast and no report shown.
        backend.answer(PATH, "0", "no report today", "null");

        GF_ProduceReportActivity activity = Robolectric.setupActivity(GF_ProduceReportActivity.class);
        // The toast is the only visible sign that the failed answer was handled, so the wait is on
        // its text.
        waitFor(() -> "no report today".equals(latestToastText()));

        assertEquals(0, adapter(activity).getData().size());
        // After the failure the chart's data stays null, while the adapter holds an empty list.
        assertNull(pieData(activity));
        // The total field is never filled, so it reads as an empty string.
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_total_count)).getText().toString());
    }

    /** The app's toasts carry their own view: the text is read from it. */
    private static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        // With no toast, or a toast without its own view, the text comes from ShadowToast instead.
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        View view = toast.getView();
        // The custom view may itself be the TextView, or hold the text under android.R.id.message.
        // When neither holds it, null is returned.
        TextView text = view instanceof TextView ? (TextView) view : view.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }

    private static ProduceReportAdapter adapter(GF_ProduceReportActivity activity) {
        // The top list is the layout library's AdapterView. Its adapter is cast to
        // ProduceReportAdapter to read the rows it was given.
        return (ProduceReportAdapter) ((AdapterView) activity.findViewById(R.id.av_top)).getAdapter();
    }

    private static List<?> pieData(GF_ProduceReportActivity activity) {
        return ((PieChartView) activity.findViewById(R.id.pie_chart)).getChart().getData();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Both tests wait through this one helper, so the arguments passed to Wait.orFail are set
        // in one place.
        Wait.orFail(condition, 10000, 50, 20);
    }
}
