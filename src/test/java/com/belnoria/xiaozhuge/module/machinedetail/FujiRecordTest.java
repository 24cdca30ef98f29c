/*
 * Robolectric tests for the two auxiliary-machine record screens against a local backend. firstRow
 * opens either screen with auxiliaryId aux5, waits until the backend's answer fills its list and
 * returns the first row's view. Each test then checks that row's texts and the text of the request
 * the screen sent.
 */
package com.belnoria.xiaozhuge.module.machinedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Wait;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInBackend;


/** Machine details > auxiliary machine: its alarm records and its parameter changes ("auxiliaryId"). */
@RunWith(RobolectricTestRunner.class)
public class FujiRecordTest {

    /**
     * Started fresh in setUp and stopped in tearDown; the app is pointed at its address with the
     * key k-11.
     */
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-11");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    /**
     * Polls the condition through Wait.tries with the same counts as the other screen tests.
     */
    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        Wait.tries(done, 100, 50, 50);
    }

    /**
     * Serves either record activity, since both show their list in R.id.rv; the id is passed as
     * the intent extra auxiliaryId.
     */
    private static <A extends Activity> View firstRow(Class<A> screen) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("auxiliaryId", "aux5");
        A activity = Robolectric.buildActivity(screen, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        awaitMain(() -> !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        // An UNSPECIFIED measure and then a 1000x2000 layout bind the rows, so the first row
        // exists as a view.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getLayoutManager().findViewByPosition(0);
    }

    private static String text(View row, int id) {
        // Both record rows put their main text in tv_content.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void alarmRecordsOfTheAuxiliaryMachine() throws Exception {
        // One alarm with its content and time.
        backend.answer("highnet_equ_rinfo/v2/GET/getAlarmRecordAuxiliaryMac",
                "[{\"alertContent\":\"Dryer over temperature\",\"alarmTime\":\"2026-12-14 06:40\"}]");

        View row = firstRow(GF_FujiAlarmRecordActivity.class);

        assertEquals("Dryer over temperature", text(row, R.id.tv_content));
        assertEquals("2026-12-14 06:40", text(row, R.id.tv_time));
        // The list is asked for page 1, with the auxiliary id right after it.
        assertTrue(backend.request("getAlarmRecordAuxiliaryMac"), backend.request("getAlarmRecordAuxiliaryMac").contains("pageIndex=1&auxiliaryId=aux5"));
    }

    @Test
    public void parameterChangesOfTheAuxiliaryMachine() throws Exception {
        backend.answer("highnet_equ_rinfo/v2/GET/getModifyRecordAuxiliaryMacParameter",
                "[{\"modifyContent\":\"Set point 80 -> 85\",\"revisionTime\":\"2026-12-13 15:00\"}]");

        // Only the revise row's content is checked, along with the id in the request.
        View row = firstRow(GF_FujiReviseRecordActivity.class);

        assertEquals("Set point 80 -> 85", text(row, R.id.tv_content));
        assertTrue(backend.request("getModifyRecordAuxiliaryMacParameter"), backend.request("getModifyRecordAuxiliaryMacParameter").contains("auxiliaryId=aux5"));
    }
}
