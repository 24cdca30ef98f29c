package com.belnoria.xiaozhuge.assembly.machinemanage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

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
import org.robolectric.shadows.ShadowDialog;

import backend.StandInBackend;

/**
 * Assembly > add production line: the note on where the line's status comes from opens and
 * closes again.
 */
@RunWith(RobolectricTestRunner.class)
public class ASSY_AddProductionLineActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-1");
        UserSession.saveBusiness("ASSEMBLY", "Assembly");
        Api.clearApi1();
        Api.clearAssembleApi();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
        Api.clearAssembleApi();
    }

    @Test
    public void theStatusSourceNoteOpensAndCloses() {
        ASSY_AddProductionLineActivity activity = Robolectric.buildActivity(ASSY_AddProductionLineActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.iv_production_line_status_origin_notice).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        assertTrue(note.isShowing());
        note.findViewById(R.id.tv_ok).performClick();
        assertFalse(note.isShowing());
    }
}
