/*
 * Opens the downtime record screen against a backend answer on the record path and checks what the
 * list shows and what the screen asks the server for. Each test sets its answer before the
 * activity starts and waits with waitFor until the screen reaches the expected state. It then
 * reads the adapter, the window's views or the recorded request. requestTo picks the first GET
 * request to a path. idle advances the looper and also sleeps in real time, so background threads
 * can deliver answers.
 */
package com.belnoria.xiaozhuge.module.stop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.module.stop.adapter.MachineDetailStopRvAdapter;
import com.belnoria.xiaozhuge.testing.Finger;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.StandInBackend;

/**
 * Workbench > Production > Stop record (menu code 25): the machines' downtime records, first page,
 * all machines.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_StopRecordActivityTest {

    /**
     * The list's GET route, used both to set the answer and to find the request.
     */
    private static final String PATH = "v2/GET/downtimeRecord";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-25");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void listsTheDowntimeRecords() {
        backend.answer(PATH, "["
                + "{\"downtimeId\":\"d-1\",\"deviceName\":\"IMM-01\",\"reason\":\"Mold change\",\"stopDuration\":\"35min\"},"
                + "{\"downtimeId\":\"d-2\",\"deviceName\":\"IMM-04\",\"reason\":\"\",\"stopDuration\":\"5min\"}]");

        GF_StopRecordActivity activity = Robolectric.setupActivity(GF_StopRecordActivity.class);
        MachineDetailStopRvAdapter adapter = adapter(activity);
        // the list first shows what an earlier screen cached, then this answer
        waitFor(() -> adapter.getData().size() == 2 && "IMM-04".equals(adapter.getData().get(1).getDeviceName()));

        assertEquals("IMM-01", adapter.getData().get(0).getDeviceName());
        assertEquals("d-2", adapter.getData().get(1).getDowntimeId());
        String request = requestTo(PATH);
        // The first page is requested, and the key from setUp travels as a query parameter.
        assertTrue(request, request.contains("page=1"));
        assertTrue(request, request.contains("key=k-25"));
    }

    /** The list of all machines says on each stop which machine stopped. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void eachStopOfTheAllMachinesListNamesItsMachine() {
        backend.answer(PATH, "[{\"downtimeId\":\"d-1\",\"deviceName\":\"IMM-01\",\"stopDuration\":\"35min\"},"
                + "{\"downtimeId\":\"d-2\",\"deviceName\":\"IMM-04\",\"stopDuration\":\"5min\"}]");
        GF_StopRecordActivity activity = Robolectric.setupActivity(GF_StopRecordActivity.class);
        View window = activity.getWindow().getDecorView();
        // Waiting for the second stop's duration text means its row is drawn before its machine
        // name is looked up.
        waitFor(() -> Finger.find(window, "5min") != null);

        assertNotNull(Finger.find(window, "IMM-04"));
    }

    /** Two machines chosen on an earlier visit are asked for again, each by its own id. */
    @Test
    public void theMachinesChosenEarlierAreAskedForAgain() {
        backend.answer(PATH, "[]");
        // Ids are stored separated by ';' and names by ','; the request must join the ids with
        // commas.
        UserUtils.setStopRecordMacs("m-1;m-2", "IMM-01,IMM-02");

        Robolectric.setupActivity(GF_StopRecordActivity.class);
        waitFor(() -> backend.requests().toString().contains(PATH));

        // Decoded first because the comma may arrive encoded as %2C; once decoded, the stored
        // "m-1;m-2" must appear as macId=m-1,m-2.
        String request = URLDecoder.decode(requestTo(PATH), StandardCharsets.UTF_8);
        assertTrue(request, request.contains("macId=m-1,m-2"));
    }

    @Test
    public void aFailedAnswerShowsNoRecords() {
        // The answer is given with the extra values "0" and a message alongside a record, yet the
        // list must end empty.
        backend.answer(PATH, "0", "query failed", "[{\"downtimeId\":\"d-1\"}]");

        GF_StopRecordActivity activity = Robolectric.setupActivity(GF_StopRecordActivity.class);
        waitFor(() -> backend.requests().toString().contains(PATH));
        // A sent request does not mean its answer was handled, so the looper runs a while longer
        // before the count is read.
        idle();

        assertEquals(0, adapter(activity).getData().size());
    }

    private String requestTo(String path) {
        for (String request : backend.requests()) {
            // Matched on the start of the request line, so a request to another path that merely
            // mentions this one is not picked.
            if (request.startsWith("GET /" + path)) {
                return request;
            }
        }
        // The failure lists every recorded request, so a wrong path is easy to spot.
        throw new AssertionError("no request to " + path + ": " + backend.requests());
    }

    private static MachineDetailStopRvAdapter adapter(GF_StopRecordActivity activity) {
        return (MachineDetailStopRvAdapter) ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter();
    }

    private static void idle() {
        // Ten rounds of 50 ms looper time and 20 ms real sleep give about 200 ms of wall time per
        // call for network threads to post their results.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + Duration.ofSeconds(10).toMillis();
        // The condition is checked before any idling, so a state already reached returns at once.
        // Past the 10 s deadline the test fails with an AssertionError.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the screen did not get there in time");
            }
            idle();
        }
    }
}
