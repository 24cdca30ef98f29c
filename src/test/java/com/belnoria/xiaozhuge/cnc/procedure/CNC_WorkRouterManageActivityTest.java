/*
 * Opens the route picker with different intent extras and checks the route query and what is
 * handed back as the result. setUp answers the routes path with two routes, r1 and r2, before each
 * test, so the route request is answered in both tests. open() completes a bare intent with the
 * package and activity class and runs the activity through setup. The first test picks r1 while r2
 * was chosen before and expects both back. The second takes the no-route entry and expects a
 * nameless id.
 */
package com.belnoria.xiaozhuge.cnc.procedure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_ChosenWorkRouterEntity;
import com.belnoria.xiaozhuge.cnc.procedure.model.GetTddocRouteListEntity;
import com.belnoria.xiaozhuge.common.utils.UserSession;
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

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Process route picker of a CNC company: several routes for a new product (CNC_AddProductActivity),
 * the route picked before coming back chosen; and "no route" for a new task (CNC_AddTaskActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class CNC_WorkRouterManageActivityTest {

    /**
     * The routes path, used both for the backend's answer and to find the recorded request.
     */
    private static final String ROUTES = "highnet_cnc_info_manage/v1/cnc/GET/getTddocRouteList";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-1");
        UserSession.saveBusiness("CNC", "CNC");
        Api.clearCncApi();
        // r1 has two procedures and r2 one; the rows are expected to show the route name and the
        // comma-joined procedure names as sent.
        backend.answer(ROUTES, "[{\"tdDocRouteId\":\"r1\",\"tdDocRouteName\":\"Turn then mill\",\"procedureNames\":\"Turning,Milling\"},"
                + "{\"tdDocRouteId\":\"r2\",\"tdDocRouteName\":\"Mill only\",\"procedureNames\":\"Milling\"}]");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearCncApi();
    }

    private static CNC_WorkRouterManageActivity open(Intent intent) {
        // The tests pass intents with only extras; setting the package and class here lets
        // Robolectric build the activity from them.
        intent.setClassName("com.belnoria.xiaozhuge", CNC_WorkRouterManageActivity.class.getName());
        return Robolectric.buildActivity(CNC_WorkRouterManageActivity.class, intent).setup().get();
    }

    @Test
    public void picksSeveralRoutesKeepingTheOneChosenBefore() {
        // choose, multiple and isJustCheckDoneData are true, with r2 passed as dataInput; the
        // assertions below expect examFilter=1 and r2 already marked chosen.
        CNC_WorkRouterManageActivity activity = open(new Intent().putExtra("choose", true).putExtra("multiple", true)
                .putExtra("isJustCheckDoneData", true).putExtra("showWu", false).putExtra("dataInput", "r2"));
        RecyclerView list = activity.findViewById(R.id.rv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertTrue(waitFor(() -> adapter.getData().size() == 2));
        // only checked routes are asked for
        assertTrue(backend.request(ROUTES), backend.request(ROUTES).contains("examFilter=1"));
        // With showWu false, the no-route entry is expected to be hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_router).getVisibility());
        list.measure(0, 0);
        // Layout gives the layout manager the row views that findViewByPosition returns.
        list.layout(0, 0, 1080, 3000);

        // The row position is looked up by route id rather than taken from the order of the reply.
        int turn = position(adapter, "r1");
        View row = list.getLayoutManager().findViewByPosition(turn);
        assertEquals("Turn then mill", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Turning,Milling", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
        assertTrue(((GetTddocRouteListEntity) adapter.getData().get(position(adapter, "r2"))).isChosen());

        // Tapping r1 and then tv_ok finishes with RESULT_OK.
        row.performClick();
        activity.findViewById(R.id.tv_ok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<CNC_ChosenWorkRouterEntity> chosen = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("chooseDataList");
        // The list holds two entries, r1 newly tapped plus the earlier r2, so the earlier choice
        // is kept alongside the new one; entries are matched by id, not by position.
        assertEquals(2, chosen.size());
        assertTrue(chosen.stream().anyMatch(r -> "r1".equals(r.getRouterId()) && "Turn then mill".equals(r.getRouterName())));
        assertTrue(chosen.stream().anyMatch(r -> "r2".equals(r.getRouterId())));
    }

    @Test
    public void noRouteIsHandedBackAsANamedEmptyChoice() {
        // Only choose is set, so none of the extras used in the first test apply.
        CNC_WorkRouterManageActivity activity = open(new Intent().putExtra("choose", true));
        // The wait's result is not asserted; the next line checks the request itself and prints it
        // on failure.
        waitFor(() -> backend.requests().toString().contains(ROUTES));
        // Without the first test's extras, the route request carries examFilter=0 instead of 1.
        assertTrue(backend.request(ROUTES), backend.request(ROUTES).contains("examFilter=0"));

        // The no-route entry finishes the screen at once and returns a single chooseData rather
        // than a list.
        activity.findViewById(R.id.tv_no_router).performClick();
        assertTrue(activity.isFinishing());
        CNC_ChosenWorkRouterEntity none = shadowOf(activity).getResultIntent().getParcelableExtra("chooseData");
        // The empty choice has a null router id but still carries the wu_text string as its name.
        assertNull(none.getRouterId());
        assertEquals(activity.getString(R.string.wu_text), none.getRouterName());
    }

    /**
     * Scans the adapter's data for the route whose tdDocRouteId matches the id and returns its
     * index, or -1 when none matches.
     */
    private static int position(BaseQuickAdapter<?, ?> adapter, String id) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (id.equals(((GetTddocRouteListEntity) adapter.getData().get(i)).getTdDocRouteId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns Wait.until's result so the size wait can be asserted.
     */
    private static boolean waitFor(BooleanSupplier condition) {
        return Wait.until(condition, 5000, 20, 20);
    }
}
