/*
 * Opens the process-flow detail screen for process p1 and relative m2 and checks which detail path
 * it calls and how it shows the answer. open fills the intent with the ids and waits until the
 * list adapter holds data, so both tests start from a loaded screen. A pending item calls
 * getProcessDetails with the two ids; adding a flowLogId and isDone true switches the call to
 * getProcessedProcessDetails. The shared DETAIL answer supplies a bigTitle for the title bar and
 * two subContent entries for the list.
 */
package com.belnoria.xiaozhuge.module.processflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;


/** Process flow details (Workbench process counts: a pending, handled or launched process). */
@RunWith(RobolectricTestRunner.class)
public class GF_ProcessFlowDetailActivityTest {

    /**
     * Two subContent entries mean two list rows, which the handled-process test counts.
     */
    private static final String DETAIL = "{\"bigTitle\":\"Repair of Press 2\",\"subContent\":["
            + "{\"title\":\"Reporter\",\"content\":\"Chen\",\"contentType\":\"0\"},"
            + "{\"title\":\"Fault\",\"content\":\"No heat\",\"contentType\":\"0\"}]}";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-pf");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        Wait.tries(done, 100, 50, 50);
    }

    /**
     * The caller's intent keeps any extras it already has, such as flowLogId and isDone; only the
     * class and the two ids are added here.
     */
    private static GF_ProcessFlowDetailActivity open(Intent intent) throws InterruptedException {
        intent.setClass(RuntimeEnvironment.getApplication(), GF_ProcessFlowDetailActivity.class)
                .putExtra("processId", "p1").putExtra("relativeId", "m2");
        GF_ProcessFlowDetailActivity activity = Robolectric.buildActivity(GF_ProcessFlowDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        // Waiting on the adapter's data rather than on child views works before the list has been
        // laid out.
        awaitMain(() -> !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        return activity;
    }

    @Test
    public void aPendingProcessShowsItsTitleAndFields() throws Exception {
        backend.answer("processHandle/v2/GET/getProcessDetails", DETAIL);

        GF_ProcessFlowDetailActivity activity = open(new Intent());
        RecyclerView list = activity.findViewById(R.id.rv);
        // The list is measured and laid out by hand so the layout manager has child views;
        // findViewByPosition returns only laid-out children.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        assertEquals("Repair of Press 2", ((TitleBar) activity.findViewById(R.id.titleBar)).getTvTitle().getText().toString());
        // Position 1 is the second subContent entry, Fault with No heat.
        View second = list.getLayoutManager().findViewByPosition(1);
        assertEquals("Fault", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("No heat", ((TextView) second.findViewById(R.id.tv_content)).getText().toString());
        // The contains check matches an exact substring, so the ids must arrive in this order,
        // joined by &.
        assertTrue(backend.request("getProcessDetails"), backend.request("getProcessDetails").contains("processId=p1&relativeId=m2"));
    }

    @Test
    public void aHandledProcessAsksForTheHandledDetailsOfItsLog() throws Exception {
        backend.answer("processHandle/v2/GET/getProcessedProcessDetails", DETAIL);

        GF_ProcessFlowDetailActivity activity = open(new Intent().putExtra("flowLogId", "f5").putExtra("isDone", true));

        String request = backend.request("getProcessedProcessDetails");
        // The logged request starts with the method and path, so this shows a GET to the
        // handled-details path with the log id in the query.
        assertTrue(request, request.startsWith("GET /processHandle/v2/GET/getProcessedProcessDetails?") && request.contains("flowLogId=f5"));
        assertEquals(2, ((BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter()).getData().size());
    }
}
