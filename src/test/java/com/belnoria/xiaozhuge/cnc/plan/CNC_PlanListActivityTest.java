/*
 * Opens the CNC plan list against a local backend answering planList with two plans and checks the
 * query, the row texts, the marks and where each tap leads. The activity loads asynchronously, so
 * the test waits until the adapter holds both plans and then lays the list out by hand to bind the
 * rows. Each tap is followed by getNextStartedActivity, which takes the next started intent. The
 * three taps are therefore read in the order they are made. setUp and tearDown clear the CNC Api
 * state around each test.
 */
package com.belnoria.xiaozhuge.cnc.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Wait;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Plan list of a CNC company (Workbench > Production > Plan, code 21): the not yet allocated plans
 * the server lists with their state, a BOM plan opening the BOM allocation and a plain one the
 * procedure allocation and its details.
 */
@RunWith(RobolectricTestRunner.class)
public class CNC_PlanListActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        // A fresh backend per test, whose url() is stored as the factory IP so planList goes to
        // it.
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-21");
        UserSession.saveBusiness("CNC", "CNC");
        Api.clearCncApi();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearCncApi();
    }

    @Test
    public void listsThePlansAndOpensTheAllocationOfOne() {
        // p1 is a BOM plan with statusCode 0, and p2 is a plain, urgent plan with statusCode 1;
        // the assertions expect 0 to show non_allocation and 1 to show done_allocation.
        backend.answer("highnet_cnc_produce_task/v1/cnc/GET/planList", "["
                + "{\"planId\":\"p1\",\"planNo\":\"PL-001\",\"productName\":\"Gearbox\",\"qty\":\"40\",\"orderNo\":\"SO-9\",\"statusCode\":\"0\",\"isBom\":true},"
                + "{\"planId\":\"p2\",\"planNo\":\"PL-002\",\"productName\":\"Shaft\",\"qty\":\"120\",\"orderNo\":\"SO-10\",\"statusCode\":\"1\",\"isBom\":false,\"urgent\":true}]");

        CNC_PlanListActivity activity = Robolectric.buildActivity(CNC_PlanListActivity.class).setup().get();
        SwipeRecyclerView list = activity.findViewById(R.id.rv);
        // getOriginAdapter returns the adapter that the SwipeRecyclerView wraps, whose getData
        // holds the parsed plans.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getOriginAdapter();
        assertTrue(waitFor(() -> adapter.getData().size() == 2));
        list.measure(0, 0);
        // Layout is needed before findViewHolderForAdapterPosition can return holders for the two
        // rows.
        list.layout(0, 0, 1080, 4000);

        // The recorded planList request as text; its query must hold state=1 and pageIndex=1, and
        // the request text is the failure message.
        String request = backend.request("planList");
        // the list opens on the plans not yet allocated, page 1
        assertTrue(request, request.contains("state=1") && request.contains("pageIndex=1"));
        // each row sits in the list's swipe-menu frame; its content view takes the taps
        View first = (View) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_plan_no).getParent();
        View second = (View) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_plan_no).getParent();
        assertEquals("PL-001", ((TextView) first.findViewById(R.id.tv_plan_no)).getText().toString());
        assertEquals("Gearbox", ((TextView) first.findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals(activity.getString(R.string.non_allocation), ((TextView) first.findViewById(R.id.tv_state)).getText().toString());
        assertEquals("120", ((TextView) second.findViewById(R.id.tv_plan_qty)).getText().toString());
        assertEquals(activity.getString(R.string.done_allocation), ((TextView) second.findViewById(R.id.tv_state)).getText().toString());
        // the urgent plan shows its mark, the BOM plan its word, and neither shows the other's
        View haste = second.findViewById(R.id.iv_haste);
        // The mark must be on screen and have a non-zero size after layout, not only be set
        // visible.
        assertTrue(haste.isShown() && haste.getWidth() > 0 && haste.getHeight() > 0);
        assertEquals(View.GONE, first.findViewById(R.id.iv_haste).getVisibility());
        TextView bomWord = first.findViewById(R.id.tv_is_bom);
        assertTrue(bomWord.isShown());
        assertEquals(activity.getString(R.string.bom_text), bomWord.getText().toString());
        assertEquals(View.GONE, second.findViewById(R.id.tv_is_bom).getVisibility());

        // The BOM plan p1 opens CNC_MeldeTorAssignActivity with its planId.
        first.performClick();
        Intent bom = shadowOf(activity).getNextStartedActivity();
        assertEquals(CNC_MeldeTorAssignActivity.class.getName(), bom.getComponent().getClassName());
        assertEquals("p1", bom.getStringExtra("planId"));

        // The plain plan p2 opens CNC_PlanAssignActivity instead, again carrying its planId.
        second.performClick();
        Intent plain = shadowOf(activity).getNextStartedActivity();
        assertEquals(CNC_PlanAssignActivity.class.getName(), plain.getComponent().getClassName());
        assertEquals("p2", plain.getStringExtra("planId"));

        // Tapping the details link of p2, whose statusCode 1 showed it as allocated, passes
        // canEditWorkRoute false; the default of true makes a missing extra fail too.
        second.findViewById(R.id.tv_details).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(CNC_PlanDetailActivity.class.getName(), details.getComponent().getClassName());
        // only a plan not yet allocated lets its work route be edited
        assertEquals(false, details.getBooleanExtra("canEditWorkRoute", true));
    }

    /**
     * Returns Wait.until's result so the size wait above can be asserted.
     */
    private static boolean waitFor(BooleanSupplier condition) {
        return Wait.until(condition, 5000, 20, 20);
    }
}
