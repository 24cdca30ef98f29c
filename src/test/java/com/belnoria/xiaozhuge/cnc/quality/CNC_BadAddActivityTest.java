/*
 * Checks that a defect record entered from a machine reaches the server with the task and the
 * chosen reason. The activity opens with a macId and loads that machine's tasks and the reason
 * dropdown from the StandInBackend. The test waits until the task row and the defect row both
 * exist, opens the reason pop-up from the defect row and picks its first reason. It then taps OK
 * and checks that the qualityTypeIn request carries taskNo T-7 and reason id r7.
 */
package com.belnoria.xiaozhuge.cnc.quality;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * CNC quality > add a defect record from a machine: the machine's task, a reason picked for the
 * defect row, sent with qualityTypeIn.
 */
@RunWith(RobolectricTestRunner.class)
public class CNC_BadAddActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-1");
        UserSession.saveBusiness("CNC", "CNC");
        Api.clearApi1();
        Api.clearCncApi();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
        Api.clearCncApi();
    }

    @Test
    public void aDefectWithItsReasonIsSent() {
        backend.answer("highnet_cnc_produce_task/v1/cnc/GET/getAListTasksOnMac", "[{\"taskNo\":\"T-7\",\"planNo\":\"P-7\",\"productName\":\"Shaft\"}]");
        backend.answer("highnet_cnc_info_manage/v1/cnc/GET/getNormalDropdownOption", "[{\"dropid\":\"r7\",\"name\":\"Burr\"}]");
        // The save path is answered too, so the OK tap gets a reply.
        backend.answer("highnet_cnc_produce_task/v1/cnc/POST/qualityTypeIn", "null");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CNC_BadAddActivity.class).putExtra("macId", "M1");
        // visible() attaches the window, which the later pop-up needs.
        CNC_BadAddActivity activity = Robolectric.buildActivity(CNC_BadAddActivity.class, intent).setup().visible().get();
        RecyclerView tasks = activity.findViewById(R.id.rv_task);
        assertTrue(backend.requests().toString(), waitFor(() -> tasks.getAdapter().getItemCount() == 1));

        // the defect row shows and its reason is picked from the pop-up
        RecyclerView defects = activity.findViewById(R.id.av_bad);
        // Row views exist only once both lists have been laid out on the looper, so the test waits
        // for view holders and not just item counts.
        assertTrue(waitFor(() -> tasks.findViewHolderForAdapterPosition(0) != null && defects.findViewHolderForAdapterPosition(0) != null));
        defects.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_reason).performClick();
        // The pop-up appears after the click is handled, so the test polls for the latest pop-up
        // window.
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        RecyclerView reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv);
        // The pop-up's list is measured and laid out by hand so its first row gets a view holder
        // to click.
        reasons.measure(0, 0);
        reasons.layout(0, 0, 800, 1000);
        reasons.findViewHolderForAdapterPosition(0).itemView.performClick();

        activity.findViewById(R.id.btn_ok).performClick();
        assertTrue(backend.requests().toString(), waitFor(() -> backend.requests().toString().contains("qualityTypeIn")));
        String sent = backend.request("qualityTypeIn");
        // taskNo=T-7 comes from the single task row and r7 is the dropid of the single reason
        // "Burr", so both show that the picks were sent.
        assertTrue(sent, sent.contains("taskNo=T-7") && sent.contains("r7"));
    }

    /**
     * Polls for up to five seconds of real time, idling the main looper 50 ms per pass, and
     * returns false on timeout so the assertion reports the failure.
     */
    private static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + Duration.ofSeconds(5).toMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }
}
