/*
 * Checks the quality record list: the first page of defect records, and the tap that opens one
 * record's details. setUp gives each test a fresh backend with key k-23 and calls Api.clearApi1;
 * tearDown stops the backend and calls it again. waitFor polls a condition for up to ten seconds
 * and runs the main looper between checks through idle. The answer shows up in the adapter only
 * once the main looper has run.
 */
package com.belnoria.xiaozhuge.module.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.module.quality.adapter.MachineDetailQualityRvAdapter;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StandInBackend;

/**
 * Workbench > Quality > Quality record (menu code 23): the defect records, first page; a tapped
 * record opens its details.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_QualityRecordActivityTest {

    /**
     * The list path; the empty-page test also looks for it in the backend's request log.
     */
    private static final String PATH = "v2/GET/getQualityList";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-23");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void listsTheRecordsAndOpensOne() {
        // One page holding two records; currentPage and generalPage are both 1.
        backend.answer(PATH, "{\"currentPage\":\"1\",\"generalPage\":\"1\",\"dataArray\":["
                + "{\"rejectsId\":\"q-1\",\"machineName\":\"IMM-01\",\"rejectsReason\":\"Flash\",\"rejectsNumber\":\"3\"},"
                + "{\"rejectsId\":\"q-2\",\"machineName\":\"IMM-02\",\"rejectsReason\":\"Burn\",\"rejectsNumber\":\"1\"}]}");

        GF_QualityRecordActivity activity = Robolectric.setupActivity(GF_QualityRecordActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv);
        // The adapter is fetched once and then polled; its data fills in when the answer is
        // handled.
        MachineDetailQualityRvAdapter adapter = (MachineDetailQualityRvAdapter) list.getAdapter();
        waitFor(() -> adapter.getData().size() == 2);

        assertEquals("IMM-02", adapter.getData().get(1).getMachineName());
        // The first page is requested as page=1.
        assertTrue(backend.requests().toString(), backend.requests().toString().contains("page=1"));

        // Row 1 is q-2. The started intent must target the details screen and carry that record's
        // rejectsId.
        row(list, 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GF_QualityDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("q-2", next.getStringExtra("rejectsId"));
    }

    @Test
    public void anEmptyPageShowsNoRecords() {
        backend.answer(PATH, "{\"currentPage\":\"1\",\"generalPage\":\"1\",\"dataArray\":[]}");

        GF_QualityRecordActivity activity = Robolectric.setupActivity(GF_QualityRecordActivity.class);
        // An empty list gives nothing to wait for, so the wait is on the request having been made.
        // idle then gives the answer time to be handled before the size is checked.
        waitFor(() -> backend.requests().toString().contains(PATH));
        idle();

        assertEquals(0, ((MachineDetailQualityRvAdapter) ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter()).getData().size());
    }

    /** The list's rows; the list is laid out on a phone-sized area first (the test has no screen). */
    private static View row(RecyclerView list, int position) {
        // EXACTLY specs fix the list at 1080 by 1920 so rows get views.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // position must fit in that area.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void idle() {
        // Ten rounds, each advancing the main looper by 50 ms and then sleeping 20 ms of real
        // time. Work posted from the backend's thread during a sleep runs in a later round. In all
        // this is 500 ms of looper time.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is set again so the interruption is not lost.
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void waitFor(BooleanSupplier condition) {
        // A ten-second wall-clock limit. The condition is checked before each idle, so a condition
        // already true returns at once. A condition still false past the limit fails with an
        // AssertionError.
        long end = System.currentTimeMillis() + Duration.ofSeconds(10).toMillis();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the screen did not get there in time");
            }
            idle();
        }
    }
}
