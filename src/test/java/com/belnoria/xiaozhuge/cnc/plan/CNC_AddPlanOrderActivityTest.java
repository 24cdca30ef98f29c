package com.belnoria.xiaozhuge.cnc.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StandInBackend;

/**
 * CNC > add plan: the "add process" row under the processes shows and adds a process.
 */
@RunWith(RobolectricTestRunner.class)
public class CNC_AddPlanOrderActivityTest {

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
    public void theAddProcessRowShowsAndAddsAProcess() {
        CNC_AddPlanOrderActivity activity = Robolectric.buildActivity(CNC_AddPlanOrderActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView processes = activity.findViewById(R.id.rv_process_order);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) processes.getAdapter();
        processes.measure(0, 0);
        processes.layout(0, 0, 1080, 2000);

        View addRow = adapter.getFooterLayout().getChildAt(0);
        assertTrue(addRow.getHeight() > 0);
        int before = adapter.getData().size();
        addRow.performClick();
        assertEquals(before + 1, adapter.getData().size());
    }
}
