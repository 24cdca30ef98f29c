/*
 * Drives the CNC inspection detail screen under Robolectric against a StandInBackend that serves
 * an inspection whose saved note is "Old", with two records and one conclusion. The test then
 * counts and decodes the save requests the backend receives. Each test opens the screen through
 * open(), which waits until the loaded note shows. It then edits the note field and triggers saves
 * by moving to the next record, choosing a conclusion or leaving. SlowIo.hold() is taken before a
 * save starts and released only after a further edit, so that edit falls while the save is
 * pending; tearDown resets SlowIo, stops the backend and clears Api.
 */
package com.belnoria.xiaozhuge.cnc.qualityinspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.SlowIo;
import com.belnoria.xiaozhuge.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import backend.StandInBackend;
import toolkit.SpUtils;

/**
 * CNC inspection details: the note saved is the one left on the screen, also when it is put back
 * to the saved text or changes while a save (on going to the next record or on choosing a
 * conclusion) is on its way.
 */
@RunWith(RobolectricTestRunner.class)
public class CNC_QualityInspectionDetailActivityTest {

    private static final String BASE = "kq_cnc_product_inspection/v1/cnc/";
    /**
     * Path marker shared with saves(): every recorded request whose text contains it counts as one
     * save.
     */
    private static final String SAVE = BASE + "POST/saveInspectionConclusions";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-216");
        UserSession.saveBusiness("CNC", "CNC");
        SpUtils.putBoolean("sp_key_of_first_into_inspection_detail", false);
        Api.clearApi1();
        // The remarks "Old" are the note the screen starts from; two records give iv_right2 a next
        // record to move to, and conclusion c1 is the one the first child of rg_conclusion picks.
        backend.answer(BASE + "GET/getInspectionDetails", "{\"remarks\":\"Old\",\"rootNodeCheckItemGroup\":"
                + "[{\"inspectionRecordId\":\"r1\"},{\"inspectionRecordId\":\"r2\"}],"
                + "\"optionalConclusion\":[{\"conclusionId\":\"c1\",\"conclusionName\":\"Pass\"}]}");
        backend.answer(BASE + "GET/getQualityInspectionListItems", "[]");
        // The save endpoint answers null; the tests inspect only the requests sent to it.
        backend.answer(SAVE, "null");
    }

    @After
    public void tearDown() {
        SlowIo.reset();
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void aNotePutBackToTheSavedTextIsNotSavedOnLeaving() {
        CNC_QualityInspectionDetailActivity activity = open();
        EditText note = activity.findViewById(R.id.et_note);

        // The note goes to "Old A" and back to "Old", equal to the loaded remarks, so leaving
        // finds nothing changed and no save request may be sent.
        note.setText("Old A");
        note.setText("Old");
        activity.onBackPressed();
        Wait.orFail(activity::isFinishing, 5000, 20, 20);
        assertEquals(0, saves().size());
    }

    @Test
    public void aNoteTypedOnWhileTheNextRecordSaveIsOnItsWayIsSavedOnLeaving() {
        CNC_QualityInspectionDetailActivity activity = open();
        EditText note = activity.findViewById(R.id.et_note);

        // Taken before the click, so the save the click starts waits until answer.run(); "Old AB"
        // is typed in between.
        Runnable answer = SlowIo.hold();
        note.setText("Old A");
        activity.findViewById(R.id.iv_right2).performClick();
        note.setText("Old AB");
        answer.run();
        // Once the first save is seen, a further wait on a condition that never holds only lets
        // time pass, so the screen finishes handling that save before leaving.
        Wait.orFail(() -> saves().size() == 1, 5000, 20, 20);
        Wait.until(() -> false, 300, 20, 20);

        activity.onBackPressed();
        Wait.orFail(() -> saves().size() == 2, 5000, 20, 20);
        List<String> saves = saves();
        // The trailing & pins the whole value: "remarks=Old A&" does not match a request carrying
        // "Old AB". So the first save holds the note at the click, and the second holds the note
        // typed afterwards.
        assertTrue(saves.get(0), saves.get(0).contains("remarks=Old A&"));
        assertTrue(saves.get(1), saves.get(1).contains("remarks=Old AB&"));
    }

    @Test
    public void aNoteTypedOnWhileTheConclusionSaveIsOnItsWayIsSavedOnLeaving() {
        CNC_QualityInspectionDetailActivity activity = open();
        EditText note = activity.findViewById(R.id.et_note);

        Runnable answer = SlowIo.hold();
        note.setText("Old A");
        ((RadioGroup) activity.findViewById(R.id.rg_conclusion)).getChildAt(0).performClick();
        note.setText("Old AB");
        answer.run();
        Wait.orFail(() -> saves().size() == 1, 5000, 20, 20);
        Wait.until(() -> false, 300, 20, 20);

        activity.onBackPressed();
        Wait.orFail(() -> saves().size() == 2, 5000, 20, 20);
        List<String> saves = saves();
        // The conclusion save sends conclusionId and remarks next to each other, in this order.
        assertTrue(saves.get(0), saves.get(0).contains("conclusionId=c1&remarks=Old A&"));
        assertTrue(saves.get(1), saves.get(1).contains("remarks=Old AB&"));
    }

    private CNC_QualityInspectionDetailActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CNC_QualityInspectionDetailActivity.class)
                .putExtra("qualityInspectionId", "qi1").putExtra("checkStatus", 1);
        CNC_QualityInspectionDetailActivity activity = Robolectric.buildActivity(CNC_QualityInspectionDetailActivity.class, intent).setup().get();
        EditText note = activity.findViewById(R.id.et_note);
        // Waiting for both the "Old" text and the list-items request means every test edit comes
        // after the loaded note is in place.
        Wait.orFail(() -> "Old".equals(note.getText().toString())
                && backend.requests().stream().anyMatch(r -> r.contains("getQualityInspectionListItems")), 5000, 20, 20);
        return activity;
    }

    private List<String> saves() {
        // Requests are URL-decoded, so a note such as "Old A" appears with its space and the
        // contains checks work on plain text.
        return backend.requests().stream().filter(r -> r.contains(SAVE))
                .map(r -> URLDecoder.decode(r, StandardCharsets.UTF_8)).collect(Collectors.toList());
    }
}
