package com.belnoria.xiaozhuge.module.fixreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInBackend;

/**
 * Reports > Device repair (code 45) and Mold repair (code 49): a cell of the report table opens the
 * repairs behind it (reportType, timeType, fixId, fixTime of the cell).
 */
@RunWith(RobolectricTestRunner.class)
public class FixTableInfoTest {

    private static final String REPAIRS = "[{\"name\":\"%s\",\"fixPerson\":\"Wu\",\"fixTime\":\"2026-11\",\"timeLength\":\"2h\","
            + "\"problemType\":\"Hydraulic\",\"fixResult\":\"Fixed\",\"describe\":\"Leaking seal\"}]";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-45");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <A extends Activity> View firstRow(Class<A> screen) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("reportType", "1")
                .putExtra("timeType", "0").putExtra("fixId", "q3").putExtra("fixTime", "2026-11");
        A activity = Robolectric.buildActivity(screen, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        awaitMain(() -> !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getLayoutManager().findViewByPosition(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void deviceRepairsOfACell() throws Exception {
        backend.answer("deviceFix/v2/GET/getDeviceFixReportDetail", String.format(REPAIRS, "Press 8"));

        View row = firstRow(com.belnoria.xiaozhuge.module.fixreport.mac.GF_FixTableInfoActivity.class);

        assertEquals("Press 8", text(row, R.id.tv_mac_name));
        assertEquals("Wu", text(row, R.id.tv_person));
        assertEquals("2h", text(row, R.id.tv_duration));
        assertEquals("Leaking seal", text(row, R.id.tv_fault_desc));
        String request = backend.requests().get(0);
        assertTrue(request, request.contains("reportType=1&fixId=q3&time=2026-11&timeType=0"));
    }

    @Test
    public void moldRepairsOfACell() throws Exception {
        backend.answer("moldFix/v2/GET/getMoldFixReportDetail", String.format(REPAIRS, "Mold A"));

        View row = firstRow(com.belnoria.xiaozhuge.module.fixreport.mold.GF_FixTableInfoActivity.class);

        assertEquals("Mold A", text(row, R.id.tv_mac_name));
        assertEquals("Fixed", text(row, R.id.tv_fix_result));
        assertTrue(backend.requests().get(0), backend.requests().get(0).contains("fixId=q3"));
    }
}
