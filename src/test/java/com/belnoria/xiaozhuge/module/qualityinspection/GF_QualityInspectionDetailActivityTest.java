/*
 * Exercises the inspection details screen opened with qualityInspectionId qi1 and checkStatus 1.
 * The first test leaves the first-visit flag as it is and checks that no details are asked for
 * until a finger taps the hint text, after which the machine name shows and the hint view is gone.
 * The other two go through openWithNote(), which clears the flag, loads the note "Old" and waits
 * for loading to finish. They hold a save with SlowIo, change the note while it is pending, and
 * check that leaving sends the note left on the screen.
 */
package com.belnoria.xiaozhuge.module.qualityinspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Finger;
import com.belnoria.xiaozhuge.testing.SlowIo;
import com.belnoria.xiaozhuge.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import backend.StandInBackend;
import toolkit.SpUtils;

/**
 * Inspection details (Workbench > Quality > Inspection, a row of the list): on a first visit a hint
 * covers the page and the details load once a finger taps it; the note saved is the one left on
 * the screen, also when it changes while a save is on its way.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_QualityInspectionDetailActivityTest {

    /**
     * Substring of the save request that saves() filters on.
     */
    private static final String SAVE = "inspection/v2/POST/saveInspectionConclusions";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-216");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        // Reset before the backend stops, so a hold from one test is not left for the next.
        SlowIo.reset();
        backend.stop();
        Api.clearApi1();
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aFingerOnTheFirstVisitHintLoadsTheDetails() {
        backend.answer("inspection/v2/GET/getInspectionDetails", "{\"deviceName\":\"Press 3\",\"productName\":\"Cap\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_QualityInspectionDetailActivity.class)
                .putExtra("qualityInspectionId", "qi1").putExtra("checkStatus", 1);
        GF_QualityInspectionDetailActivity activity = Robolectric.buildActivity(GF_QualityInspectionDetailActivity.class, intent).setup().get();
        // Running the main looper's pending work first makes the check below meaningful: anything
        // posted on opening has had its chance to ask for details.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        assertTrue(backend.requests().stream().noneMatch(r -> r.contains("getInspectionDetails")));

        // The tap goes to wherever the hint string is shown, rather than a click on a known view
        // id.
        Finger.tap(root, activity.getString(R.string.inspection_detail_first_visit_hint));
        TextView machine = activity.findViewById(R.id.tv_mac_name);
        assertTrue(waitFor(() -> "Press 3".contentEquals(machine.getText())));
        // The qualityInspectionId extra is sent as templateId.
        assertTrue(backend.request("getInspectionDetails").contains("templateId=qi1"));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_click_hint).getVisibility());
    }

    @Test
    public void aNotePutBackWhileTheNextRecordSaveIsOnItsWayIsSavedOnLeaving() {
        GF_QualityInspectionDetailActivity activity = openWithNote();
        EditText note = activity.findViewById(R.id.et_note);

        Runnable answer = SlowIo.hold();
        note.setText("Old A");
        activity.findViewById(R.id.iv_right2).performClick();
        // The note goes back to the loaded "Old", but the last save carried "Old A", so "Old" now
        // differs from what was saved and leaving must send it.
        note.setText("Old");
        answer.run();
        Wait.orFail(() -> saves().size() == 1, 5000, 20, 20);
        // The condition is never true, so this only lets time pass; a save sent on its own
        // meanwhile would become the second save and fail the check on it.
        Wait.until(() -> false, 300, 20, 20);

        activity.onBackPressed();
        Wait.orFail(() -> saves().size() == 2, 5000, 20, 20);
        List<String> saves = saves();
        assertTrue(saves.get(0), saves.get(0).contains("remarks=Old A&"));
        // The & right after Old ends the value, so a save of "Old A" would not pass this check.
        assertTrue(saves.get(1), saves.get(1).contains("remarks=Old&"));
    }

    @Test
    public void aNoteTypedOnWhileTheConclusionSaveIsOnItsWayIsSavedOnLeaving() {
        GF_QualityInspectionDetailActivity activity = openWithNote();
        EditText note = activity.findViewById(R.id.et_note);

        Runnable answer = SlowIo.hold();
        note.setText("Old A");
        ((RadioGroup) activity.findViewById(R.id.rg_conclusion)).getChildAt(0).performClick();
        // Typed after the tap, so the conclusion save cannot carry it.
        note.setText("Old AB");
        answer.run();
        Wait.orFail(() -> saves().size() == 1, 5000, 20, 20);
        Wait.until(() -> false, 300, 20, 20);

        activity.onBackPressed();
        Wait.orFail(() -> saves().size() == 2, 5000, 20, 20);
        List<String> saves = saves();
        // The conclusion save carries c1 and the note as it stood at the tap.
        assertTrue(saves.get(0), saves.get(0).contains("conclusionId=c1&remarks=Old A&"));
        assertTrue(saves.get(1), saves.get(1).contains("remarks=Old AB&"));
    }

    /** The details of an inspection with the note "Old", two records and one conclusion, on a later visit. */
    private GF_QualityInspectionDetailActivity openWithNote() {
        // Marks the first visit as past, so the details load on opening without the hint tap the
        // first test needs.
        SpUtils.putBoolean("sp_key_of_first_into_inspection_detail", false);
        backend.answer("inspection/v2/GET/getInspectionDetails", "{\"remarks\":\"Old\",\"rootNodeCheckItemGroup\":"
                + "[{\"inspectionRecordId\":\"r1\"},{\"inspectionRecordId\":\"r2\"}],"
                + "\"optionalConclusion\":[{\"conclusionId\":\"c1\",\"conclusionName\":\"Pass\"}]}");
        backend.answer("inspection/v2/GET/getQualityInspectionListItems", "[]");
        backend.answer(SAVE, "null");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_QualityInspectionDetailActivity.class)
                .putExtra("qualityInspectionId", "qi1").putExtra("checkStatus", 1);
        GF_QualityInspectionDetailActivity activity = Robolectric.buildActivity(GF_QualityInspectionDetailActivity.class, intent).setup().get();
        EditText note = activity.findViewById(R.id.et_note);
        // Waiting for the list-items request as well makes sure loading has finished before a test
        // edits the note.
        Wait.orFail(() -> "Old".equals(note.getText().toString())
                && backend.requests().stream().anyMatch(r -> r.contains("getQualityInspectionListItems")), 5000, 20, 20);
        return activity;
    }

    private List<String> saves() {
        // Decoding turns encoded spaces back, so checks match the note as typed.
        return backend.requests().stream().filter(r -> r.contains(SAVE))
                .map(r -> URLDecoder.decode(r, StandardCharsets.UTF_8)).collect(Collectors.toList());
    }

    private static boolean waitFor(BooleanSupplier condition) {
        // Returns false rather than failing, so callers wrap it in assertTrue.
        return Wait.until(condition, 5000, 20, 20);
    }
}
