/*
 * Drives the add-inspection screen through a local backend. open() starts it with checkStatus 1,
 * answers the task chooser it launches at once, and waits until the note shows the loaded "Old"
 * and the list items have been asked for. Each test then edits the note or the conclusion and
 * leaves with back. It reads the saves the backend recorded through saves(), which decodes them so
 * typed text can be matched. setUp gives every test the same answers; the last test swaps them for
 * a second inspection before choosing another task.
 */
package com.belnoria.xiaozhuge.module.qualityinspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belnoria.xiaozhuge.R;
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

/**
 * New inspection (a task chosen, the inspection made): the note saved is the one left on the
 * screen, also when it is put back to the saved text or changes while a save is on its way; the
 * saved conclusion shows checked.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_AddQualityInspectionActivityTest {

    private static final String BASE = "inspection/v2/";
    /**
     * Matched as a substring of each recorded request, so requests to other paths never count as
     * saves.
     */
    private static final String SAVE = BASE + "POST/saveInspectionConclusions";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-216");
        // Cleared once the address and key are set, and again in tearDown, so each test both
        // begins and ends with it cleared.
        Api.clearApi1();
        backend.answer(BASE + "POST/addInspectionOrFirstInspection", "{\"recordId\":\"qi1\"}");
        // The loaded note "Old" is what later edits are compared with; two records leave a next
        // record to move to, and the single conclusion c1 is child 0 of the radio group.
        backend.answer(BASE + "GET/getInspectionDetails", "{\"remarks\":\"Old\",\"rootNodeCheckItemGroup\":"
                + "[{\"inspectionRecordId\":\"r1\"},{\"inspectionRecordId\":\"r2\"}],"
                + "\"optionalConclusion\":[{\"conclusionId\":\"c1\",\"conclusionName\":\"Pass\"}]}");
        backend.answer(BASE + "GET/getQualityInspectionListItems", "[]");
        // Saves get a null body; the tests check what was sent, not the reply.
        backend.answer(SAVE, "null");
    }

    @After
    public void tearDown() {
        // Reset before the backend stops, so a hold taken in one test does not outlast it.
        SlowIo.reset();
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void aNotePutBackToTheSavedTextIsNotSavedOnLeaving() {
        GF_AddQualityInspectionActivity activity = open();
        EditText note = activity.findViewById(R.id.et_note);

        // The note changes and then returns to the loaded "Old", so it matches the saved text
        // again and leaving must send no save.
        note.setText("Old A");
        note.setText("Old");
        activity.onBackPressed();
        // Saves are counted only once the activity is finishing, when leaving has run.
        Wait.orFail(activity::isFinishing, 5000, 20, 20);
        assertEquals(0, saves().size());
    }

    @Test
    public void aNoteTypedOnWhileTheNextRecordSaveIsOnItsWayIsSavedOnLeaving() {
        GF_AddQualityInspectionActivity activity = open();
        EditText note = activity.findViewById(R.id.et_note);

        // From hold() until answer.run(), the save started by the tap stays on its way, so the
        // next setText happens while it is pending.
        Runnable answer = SlowIo.hold();
        note.setText("Old A");
        activity.findViewById(R.id.iv_right2).performClick();
        // Typed after the save of "Old A" was sent, so that save cannot carry it and leaving must.
        note.setText("Old AB");
        answer.run();
        Wait.orFail(() -> saves().size() == 1, 5000, 20, 20);
        // The condition is never true, so this only lets time pass; a save the screen sent on its
        // own meanwhile would become the second save and fail the check on it below.
        Wait.until(() -> false, 300, 20, 20);

        activity.onBackPressed();
        Wait.orFail(() -> saves().size() == 2, 5000, 20, 20);
        List<String> saves = saves();
        // Decoded, the note reads as remarks=Old A; the trailing & ends the value, so a save of
        // "Old AB" cannot pass this check.
        assertTrue(saves.get(0), saves.get(0).contains("remarks=Old A&"));
        assertTrue(saves.get(1), saves.get(1).contains("remarks=Old AB&"));
    }

    @Test
    public void aNoteTypedOnWhileTheConclusionSaveIsOnItsWayIsSavedOnLeaving() {
        GF_AddQualityInspectionActivity activity = open();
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
        // The conclusion save carries the chosen c1 together with the note as it stood at the tap.
        assertTrue(saves.get(0), saves.get(0).contains("conclusionId=c1&remarks=Old A&"));
        assertTrue(saves.get(1), saves.get(1).contains("remarks=Old AB&"));
    }

    @Test
    public void theSavedConclusionOfAnotherTaskWithAsManyOptionsShowsChecked() {
        GF_AddQualityInspectionActivity activity = open();
        // Answers are swapped after the first task has loaded, so only the second choice sees qi2,
        // with note "New" and conclusion c2 already saved.
        backend.answer(BASE + "POST/addInspectionOrFirstInspection", "{\"recordId\":\"qi2\"}");
        backend.answer(BASE + "GET/getInspectionDetails", "{\"remarks\":\"New\",\"conclusionId\":\"c2\","
                + "\"rootNodeCheckItemGroup\":[{\"inspectionRecordId\":\"r3\"}],"
                + "\"optionalConclusion\":[{\"conclusionId\":\"c2\",\"conclusionName\":\"Good\"}]}");

        // Tapping the task row starts the chooser again; its result is fed back as the choice of
        // machine d2 and task T2.
        activity.findViewById(R.id.rl_task).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("returnChosenDeviceId", "d2")
                .putExtra("returnChosenDeviceName", "Press 4").putExtra("returnChosenTaskNo", "T2")
                .putExtra("returnChosenPlanNo", "P2").putExtra("returnChosenProductName", "Lid"));
        EditText note = activity.findViewById(R.id.et_note);
        Wait.orFail(() -> "New".equals(note.getText().toString()), 5000, 20, 20);

        // Both inspections offer one conclusion, so the group has as many buttons before and after
        // the switch; the check must still follow the newly loaded c2.
        RadioButton good = (RadioButton) ((RadioGroup) activity.findViewById(R.id.rg_conclusion)).getChildAt(0);
        assertEquals("Good", good.getText().toString());
        assertTrue(good.isChecked());
    }

    /** The screen as it stands once a task is chosen and its new inspection (note "Old") is shown. */
    private GF_AddQualityInspectionActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_AddQualityInspectionActivity.class)
                .putExtra("checkStatus", 1);
        // setup() takes the screen through creation, which starts the task chooser that
        // getNextStartedActivity picks up below.
        GF_AddQualityInspectionActivity activity = Robolectric.buildActivity(GF_AddQualityInspectionActivity.class, intent).setup().get();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The extras use the names the chooser screen returns, returnChosenDeviceId,
        // returnChosenTaskNo and the rest.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("returnChosenDeviceId", "d1")
                .putExtra("returnChosenDeviceName", "Press 3").putExtra("returnChosenTaskNo", "T1")
                .putExtra("returnChosenPlanNo", "P1").putExtra("returnChosenProductName", "Cap"));
        EditText note = activity.findViewById(R.id.et_note);
        // Waiting for the list-items request as well as the note makes sure loading is done before
        // a test edits anything.
        Wait.orFail(() -> "Old".equals(note.getText().toString())
                && backend.requests().stream().anyMatch(r -> r.contains("getQualityInspectionListItems")), 5000, 20, 20);
        return activity;
    }

    private List<String> saves() {
        // URL-decoding turns encoded spaces back, so checks can match remarks=Old A as it was
        // typed.
        return backend.requests().stream().filter(r -> r.contains(SAVE))
                .map(r -> URLDecoder.decode(r, StandardCharsets.UTF_8)).collect(Collectors.toList());
    }
}
