package com.belnoria.xiaozhuge.cnc.productmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;


import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.productmanage.adapter.CNC_ProductListAdapter;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Product management of a CNC company (menu 32): the list the server sends, with the products
 * already chosen marked, searched by number, and the chosen product handed back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class CNC_ProductManageListActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-1");
        Api.clearCncApi();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearCncApi();
    }

    @Test
    public void choosingAProductFromTheServersList() {
        backend.answer("v4/cnc/GET/getProductList", "["
                + "{\"productId\":\"p1\",\"productName\":\"Bracket\",\"productNo\":\"B-100\"},"
                + "{\"productId\":\"p2\",\"productName\":\"Cover\",\"productNo\":\"C-200\"},"
                + "{\"productId\":\"p3\",\"productName\":\"Axle\",\"productNo\":\"A-300\"}]");
        Intent intent = new Intent()
                .putExtra("choose", true)
                .putStringArrayListExtra("chosenData", new ArrayList<>(Arrays.asList("p2")));
        ActivityController<CNC_ProductManageListActivity> controller =
                Robolectric.buildActivity(CNC_ProductManageListActivity.class, intent.setClassName(
                        "com.belnoria.xiaozhuge", CNC_ProductManageListActivity.class.getName())).setup();
        CNC_ProductManageListActivity activity = controller.get();
        SwipeRecyclerView list = activity.findViewById(R.id.rv);
        CNC_ProductListAdapter adapter = (CNC_ProductListAdapter) list.getOriginAdapter();

        assertTrue(waitFor(() -> adapter.getData().size() == 3));
        String suffix = activity.getString(R.string.how_many_product);
        assertEquals("3" + suffix, footer(list));
        assertTrue(backend.request("getProductList"), backend.request("getProductList").startsWith("GET /v4/cnc/GET/getProductList?"));
        // the product the caller had chosen comes back marked
        for (int i = 0; i < adapter.getData().size(); i++) {
            assertEquals(adapter.getData().get(i).getProductId().equals("p2"), adapter.getData().get(i).isChosen());
        }

        ((EditText) activity.findViewById(R.id.et_search)).setText("C-2");
        idle();
        assertEquals(1, adapter.getData().size());
        assertEquals("1" + suffix, footer(list));
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_product_name);
        assertEquals("Cover", name.getText().toString());
        assertTrue(((CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_choose)).isChecked());
        // a product is no device: its row shows no under-repair dot
        assertFalse(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_dot).isShown());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("p2", result.getStringExtra("productId"));
        assertEquals("C-200", result.getStringExtra("productNo"));
        assertFalse(result.getBooleanExtra("isRelationData", true));
    }

    @Test
    public void aServerErrorLeavesTheListEmpty() {
        backend.answer("v4/cnc/GET/getProductList", "0", "no rights", "[]");
        Intent intent = new Intent().putExtra("choose", true).setClassName(
                "com.belnoria.xiaozhuge", CNC_ProductManageListActivity.class.getName());
        CNC_ProductManageListActivity activity =
                Robolectric.buildActivity(CNC_ProductManageListActivity.class, intent).setup().get();
        SwipeRecyclerView list = activity.findViewById(R.id.rv);

        assertTrue(waitFor(() -> backend.requests().toString().contains("getProductList")));
        idle();
        assertEquals(0, ((CNC_ProductListAdapter) list.getOriginAdapter()).getData().size());
        assertEquals("0" + activity.getString(R.string.how_many_product), footer(list));
    }

    private static String footer(SwipeRecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return ((TextView) ((CNC_ProductListAdapter) list.getOriginAdapter()).getFooterLayout().findViewById(R.id.tv_foot)).getText().toString();
    }

    private static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
