package com.belnoria.xiaozhuge.module.bom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * BOM: the first parent product is selected and its child parts are shown.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_BomActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-1");
        Api.clearApi1();
        Api.clearCncApi();
    }

    @Test
    public void showsTheChildPartsOfTheFirstProduct() {
        backend.answer("v2/GET/listBomParentProduct", "[{\"nodeId\":\"n1\",\"productId\":\"p1\",\"productName\":\"Pump\"}]");
        backend.answer("v2/GET/listBomChildren", "[{\"nodeId\":\"n2\",\"productId\":\"p2\",\"productName\":\"Impeller\",\"productCount\":\"2\"}]");
        GF_BomActivity activity = Robolectric.setupActivity(GF_BomActivity.class);
        RecyclerView parents = activity.findViewById(R.id.rv_parent_list);
        assertTrue(waitFor(() -> parents.getAdapter().getItemCount() == 1));
        row(parents, 0);
        RecyclerView children = activity.findViewById(R.id.rv_child_list);
        assertTrue(backend.requests().toString(), waitFor(() -> children.getAdapter().getItemCount() > 0));
        int last = children.getAdapter().getItemCount() - 1;
        assertEquals("Impeller", ((TextView) row(children, last).findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals("2", ((TextView) row(children, last).findViewById(R.id.tv_count)).getText().toString());
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
        Api.clearCncApi();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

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
