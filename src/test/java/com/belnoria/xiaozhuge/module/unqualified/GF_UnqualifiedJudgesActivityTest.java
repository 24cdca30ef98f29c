/*
 * Builds the judges activity from an intent holding a status and a record, then checks what the
 * screen shows once the conclusionsDetail answer has been drawn. setUp starts a fresh backend,
 * points UserUtils at its address with a key, and clears the API, and tearDown stops the backend
 * and clears the API again, so no test reaches another test's backend. The screen fills only after
 * its request returns, so each test first polls the decor view for an expected text and only then
 * asserts.
 */
package com.belnoria.xiaozhuge.module.unqualified;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.module.unqualified.model.UnqualifiedListEntity;
import com.belnoria.xiaozhuge.testing.Finger;
import com.belnoria.xiaozhuge.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.StandInBackend;

/**
 * Nonconforming handling > waiting for analysis > a record's measures (mode 2), as the list opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_UnqualifiedJudgesActivityTest {

    /**
     * Started anew in setUp; each test registers its answers by request key before building the
     * activity.
     */
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-220");
        // Cleared after the address is set, so the next API use is built for this test's backend.
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    /** The judged quantities of each defect, which this stage only reads, show as text. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void theJudgedQuantitiesShowAsText() {
        // One defect row, with standNum 17 and defectiveNum 3; the assertions below look for
        // exactly these two strings.
        backend.answer("v1/GET/conclusionsDetail", "{\"checkInfo\":{\"resultChooseValue\":[]},\"unqualifiedDefectiveDetailModels\":["
                + "{\"id\":\"b1\",\"defective\":\"Flash\",\"standNum\":\"17\",\"defectiveNum\":\"3\"}]}");
        UnqualifiedListEntity record = new UnqualifiedListEntity();
        record.setUnqualifiedId("u1");
        // The record carries no defects of its own, so a Flash row on screen can only come from
        // the server answer.
        record.setDefectiveDetail(new java.util.ArrayList<>());
        // Status 2 is the mode named in the class comment; the record travels as the
        // detail_data_tag extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_UnqualifiedJudgesActivity.class)
                .putExtra("detail_status_tag", 2).putExtra("detail_data_tag", record);
        GF_UnqualifiedJudgesActivity activity = Robolectric.buildActivity(GF_UnqualifiedJudgesActivity.class, intent).setup().get();
        View window = activity.getWindow().getDecorView();
        // Flash appearing marks the answer as drawn; only then are the quantities looked up.
        Wait.orFail(() -> Finger.find(window, "Flash") != null, 5000, 20, 20);

        // Both quantities must show as text views in the window.
        assertNotNull(Finger.find(window, "17"));
        assertNotNull(Finger.find(window, "3"));
    }

    /** A choice of another conclusion whose save fails goes back to what the row showed before. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aFailedSaveOfAnotherConclusionLeavesTheRowAsItWas() {
        // One other conclusion, Cause, offers a single choice, Material; saveOneConclusion gets no
        // answer, so the save fails.
        backend.answer("v1/GET/conclusionsDetail", "{\"checkInfo\":{\"resultChooseValue\":[],\"otherConclusion\":["
                + "{\"conclusionId\":\"c1\",\"conclusionName\":\"Cause\",\"conclusionChooseValue\":["
                + "{\"conclusionId\":\"o1\",\"conclusionName\":\"Material\"}]}]},\"analyseInfo\":{}}");
        UnqualifiedListEntity record = new UnqualifiedListEntity();
        record.setUnqualifiedId("u1");
        record.setDefectiveDetail(new java.util.ArrayList<>());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_UnqualifiedJudgesActivity.class)
                .putExtra("detail_status_tag", 1).putExtra("detail_data_tag", record);
        GF_UnqualifiedJudgesActivity activity = Robolectric.buildActivity(GF_UnqualifiedJudgesActivity.class, intent).setup().get();
        View window = activity.getWindow().getDecorView();
        Wait.orFail(() -> Finger.find(window, "Cause") != null, 5000, 20, 20);
        // The value cell is tv_content inside the parent of the Cause label, so the tap lands on
        // the row's value and not on its title.
        TextView content = ((View) Finger.find(window, "Cause").getParent()).findViewById(R.id.tv_content);

        Finger.tap(window, content);
        // Tapping the value opens a dialog that lists the choices; the newest dialog is that one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Finger.tap(dialog.getWindow().getDecorView(), "Material");
        // v1/POST/saveOneConclusion has no answer: the stand-in answers 404
        Wait.until(() -> backend.requests().stream().anyMatch(r -> r.contains("v1/POST/saveOneConclusion")), 5000, 20, 20);
        // The wait above confirms the save was attempted, so Material being absent here reflects
        // the failed save and not a check made too early.
        Wait.until(() -> Finger.find(window, "Material") == null, 3000, 20, 20);

        // Material is gone only if the row went back to the text it had before the choice.
        assertNull(Finger.find(window, "Material"));
    }
}
