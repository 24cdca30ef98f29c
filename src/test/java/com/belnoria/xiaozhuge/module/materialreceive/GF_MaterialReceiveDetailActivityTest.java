/*
 * Opens a receive document's details with the delete action shown, asks to delete from the title
 * bar, and cancels the question. It then checks that the dialog is gone, the screen stays open,
 * and no delete request reached the backend.
 */
package com.belnoria.xiaozhuge.module.materialreceive;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.StandInBackend;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;


/** A material receive document's details (the receive list > a document offered for deleting). */
@RunWith(RobolectricTestRunner.class)
public class GF_MaterialReceiveDetailActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-24");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    /** Cancel in the delete question only closes the question: the details stay and nothing is deleted. */
    @Test
    public void cancellingTheDeleteKeepsTheDetailsOpen() throws Exception {
        // material_receive_show_delete true asks for the delete action; id r7 and status 2 are
        // passed as they stand.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_MaterialReceiveDetailActivity.class)
                .putExtra("material_receive_id", "r7").putExtra("material_receive_status", 2)
                .putExtra("material_receive_show_delete", true);
        GF_MaterialReceiveDetailActivity activity = Robolectric.buildActivity(GF_MaterialReceiveDetailActivity.class, intent).setup().get();

        ((TitleBar) activity.findViewById(R.id.title_bar)).getLlRight().performClick();
        // Idling lets the dialog show, so getLatestDialog returns the delete question.
        shadowOf(Looper.getMainLooper()).idle();
        // tv_left is the question's cancel button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        // The backend's whole request log is searched for deleteMaterialReceive, so a delete sent
        // in the background would also fail the test.
        assertTrue(backend.requests().stream().noneMatch(r -> r.contains("deleteMaterialReceive")));
    }
}
