/*
 * Checks the product group picker. The backend answers the group list, the activity is built, and
 * a tap on a row must finish it with that group's id and name as its result. setUp gives each test
 * a fresh backend with key k-32 and calls Api.clearApi1; tearDown stops the backend and calls it
 * again. The list is measured and laid out only after the adapter has data, because rows exist as
 * views only after layout.
 */
package com.belnoria.xiaozhuge.module.productmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import backend.StandInBackend;


/** Product management (code 32): the product group picker of the product details; a tap returns the group. */
@RunWith(RobolectricTestRunner.class)
public class GF_ProductClassifyActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-32");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The only wait in this class goes through this helper with fixed arguments to Wait.tries.
        Wait.tries(done, 100, 50, 50);
    }

    @Test
    public void listsTheGroupsAndReturnsTheOneTapped() throws Exception {
        // Two groups, so the tapped one, the second, differs from the first. The expected result
        // is g2 and Covers.
        backend.answer("v4/imm/GET/getProductGroupList", "[{\"id\":\"g1\",\"groupName\":\"Housings\"},{\"id\":\"g2\",\"groupName\":\"Covers\"}]");

        GF_ProductClassifyActivity activity = Robolectric.buildActivity(GF_ProductClassifyActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        // Waits on the adapter's data rather than on views, since no row is laid out yet.
        awaitMain(() -> !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        // A MeasureSpec of 0 is UNSPECIFIED with size 0. The layout call then gives the list a
        // 1000 by 2000 area, so both rows get views and findViewByPosition(1) is not null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        View second = list.getLayoutManager().findViewByPosition(1);
        assertEquals("Covers", ((TextView) second.findViewById(R.id.tv_group)).getText().toString());
        // The key must be the first query parameter of the group list request.
        assertTrue(backend.request("getProductGroupList"), backend.request("getProductGroupList").contains("getProductGroupList?key=k-32"));

        // performClick runs the row's click handling directly. The result code, the extras and the
        // finishing state are then read from the activity and its shadow.
        second.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("g2", result.getStringExtra("groupId"));
        assertEquals("Covers", result.getStringExtra("groupName"));
        assertTrue(activity.isFinishing());
    }
}
