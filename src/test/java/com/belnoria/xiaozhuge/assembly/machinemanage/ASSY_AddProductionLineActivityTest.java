package com.belnoria.xiaozhuge.assembly.machinemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Finger;
import com.belnoria.xiaozhuge.testing.PictureStore;
import com.belnoria.xiaozhuge.testing.SlowPictures;
import com.belnoria.xiaozhuge.testing.Wait;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import backend.StandInBackend;

/**
 * Assembly > add production line: the note on where the line's status comes from opens and
 * closes again; a line whose picture failed to upload is not added, and a line added with a
 * picture keeps it in the picture store.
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
    public void tearDown() throws Exception {
        backend.stop();
        Api.clearApi1();
        Api.clearAssembleApi();
        SlowPictures.forgetGlide();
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

    /**
     * A new line with a picture that the picture store does not take: the save stops and says so,
     * the line is not added without its picture and the screen stays open.
     */
    @Test
    public void aLineWhosePictureFailsToUploadIsNotAdded() throws Exception {
        backend.answer("highnet_cnc_info_manage/v1/assembly/GET/getWorkCenterList", "[{\"workCenterId\":\"wc1\",\"workCenterName\":\"Press\"}]");
        backend.answer("highnet_cnc_info_manage/v3/assembly/POST/addMonitorDevice", "null");
        // the picture store's folder cannot be made, so the upload fails
        File photo = PictureStore.refusedPhoto("line.jpg");

        ASSY_AddProductionLineActivity activity = Robolectric.buildActivity(ASSY_AddProductionLineActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((GExtendEditItemView) activity.findViewById(R.id.eiv_production_line_name)).setText("Line A");
        activity.findViewById(R.id.civ_work_center).performClick();
        Wait.orFail(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000, 100, 20);
        Finger.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Press");
        activity.onPhotoChosen(Uri.fromFile(photo.getPath()));
        activity.findViewById(R.id.tv_save).performClick();

        String failed = activity.getString(R.string.save_failed);
        Wait.orFail(() -> failed.equals(latestToast()) || activity.isFinishing(), 5000, 100, 20);
        assertFalse(activity.isFinishing());
        assertFalse(backend.requests().toString(), backend.requests().toString().contains("POST /highnet_cnc_info_manage/v3/assembly/POST/addMonitorDevice"));
    }

    /**
     * A new line added with its picture: once the line is saved, the picture it was saved with
     * stays in the picture store.
     */
    @Test
    public void aNewLineKeepsItsPictureOnceAdded() throws Exception {
        backend.answer("highnet_cnc_info_manage/v1/assembly/GET/getWorkCenterList", "[{\"workCenterId\":\"wc1\",\"workCenterName\":\"Press\"}]");
        backend.answer("highnet_cnc_info_manage/v3/assembly/POST/addMonitorDevice", "null");
        File photo = PictureStore.photo("line.jpg");

        ASSY_AddProductionLineActivity activity = Robolectric.buildActivity(ASSY_AddProductionLineActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((GExtendEditItemView) activity.findViewById(R.id.eiv_production_line_name)).setText("Line A");
        activity.findViewById(R.id.civ_work_center).performClick();
        Wait.orFail(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000, 100, 20);
        Finger.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Press");
        activity.onPhotoChosen(Uri.fromFile(photo.getPath()));
        activity.findViewById(R.id.tv_save).performClick();

        Wait.orFail(activity::isFinishing, 5000, 100, 20);
        // the store's work after the save is done in the background
        Wait.until(() -> PictureStore.storedPictures().isEmpty(), 2000, 20, 20);
        List<String> kept = PictureStore.storedPictures();
        assertEquals(1, kept.size());
        String sent = backend.request("POST /highnet_cnc_info_manage/v3/assembly/POST/addMonitorDevice");
        assertTrue(sent, sent.contains(java.net.URLEncoder.encode(new File(kept.get(0)).getName(), "UTF-8")));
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
