package com.belnoria.xiaozhuge.assembly.machinemanage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

    @Test
    public void anEmptyWorkCenterAnswerLeavesTheScreenUsable() {
        backend.answer("highnet_cnc_info_manage/v1/assembly/GET/getWorkCenterList", "null");
        ASSY_AddProductionLineActivity activity = Robolectric.buildActivity(ASSY_AddProductionLineActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.civ_work_center).performClick();
        // The screen tells that there is no work center to choose instead of crashing.
        String hint = activity.getString(R.string.no_choose_work_center_label);
        Wait.orFail(() -> hint.equals(latestToast()), 5000, 100, 20);
    }

    private static String latestToast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        View view = ShadowToast.getLatestToast().getView();
        TextView message = view instanceof TextView ? (TextView) view : view.findViewById(android.R.id.message);
        return message.getText().toString();
    }
}
