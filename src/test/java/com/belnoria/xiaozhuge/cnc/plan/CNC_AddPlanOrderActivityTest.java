/*
 * Drives CNC_AddPlanOrderActivity on a 400 by 800 dp screen by tapping the add-process label and
 * typing into a process row's quantity field. The first test compares the adapter's entries with
 * the RecyclerView's children to show the add row stays as the extra last child. The second types
 * a quantity, adds another process, and checks that both the entity and the redrawn field still
 * hold it. setUp starts a backend and sets the factory address but registers no answers.
 */
package com.belnoria.xiaozhuge.cnc.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.procedure.model.ProcedureListEntity;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Finger;
import com.belnoria.xiaozhuge.testing.Keys;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.StandInBackend;

/**
 * CNC > add plan: the "add process" row under the processes adds a process at each touch, and a
 * quantity typed into a process row stays that row's quantity.
 */
@RunWith(RobolectricTestRunner.class)
public class CNC_AddPlanOrderActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        // Fresh backend as factory address, with key, CNC business and cleared API holders, before
        // the activity is built.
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

    /** Two touches on the add row give two process rows, the first now deletable, the row still last. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void eachTouchOnTheAddProcessRowAddsAProcess() {
        CNC_AddPlanOrderActivity activity = Robolectric.buildActivity(CNC_AddPlanOrderActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        RecyclerView processes = activity.findViewById(R.id.rv_process_order);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) processes.getAdapter();

        // Finger.tap looks for the add-process label in the whole window, so each tap reaches the
        // add row wherever it has moved to.
        Finger.tap(window, activity.getString(R.string.add_process_text));
        Finger.tap(window, activity.getString(R.string.add_process_text));

        assertEquals(2, adapter.getData().size());
        // Three children for two entries: the two process rows plus the add row.
        assertEquals(3, processes.getChildCount());
        View first = processes.findViewHolderForAdapterPosition(0).itemView;
        // Checked on row 0 after the second add.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_delete).getVisibility());
        // Child 2, the last one, still carries the add-process label.
        assertNotNull(Finger.find(processes.getChildAt(2), activity.getString(R.string.add_process_text)));
    }

    /** A quantity typed into the first process is kept when adding a second redraws that row. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aQuantityTypedIntoAProcessIsKept() {
        CNC_AddPlanOrderActivity activity = Robolectric.buildActivity(CNC_AddPlanOrderActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        RecyclerView processes = activity.findViewById(R.id.rv_process_order);
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<ProcedureListEntity, ?> adapter = (BaseQuickAdapter<ProcedureListEntity, ?>) processes.getAdapter();

        Finger.tap(window, activity.getString(R.string.add_process_text));
        // Types 30 into row 0 before the second tap rebinds that row.
        Keys.type(quantity(processes, 0), "30");
        Finger.tap(window, activity.getString(R.string.add_process_text));

        // The typed value reached the entity as qty, and the rebound field shows it again rather
        // than a blank.
        assertEquals("30", adapter.getData().get(0).getQty());
        assertEquals("30", quantity(processes, 0).getText().toString());
    }

    /**
     * Returns the EditText inside the row's GExtendEditItemView; the row must already be laid out,
     * or findViewHolderForAdapterPosition gives null.
     */
    private static EditText quantity(RecyclerView processes, int row) {
        GExtendEditItemView item = processes.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.eiv_process_qty);
        return item.getEtContent();
    }
}
