package com.belnoria.xiaozhuge.assembly.qualityinspection;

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
 * Assembly inspection details: the note left on the screen is the one saved, also when it changes
 * while a save made on going to the next record or on choosing a conclusion is on its way.
 */
@RunWith(RobolectricTestRunner.class)
public class ASSY_QualityInspectionDetailActivityTest {

    /**
     * Path prefix shared by the details, list-items and save endpoints the backend answers.
     */
    private static final String BASE = "kq_cnc_product_inspection/v1/assembly/";
    /**
     * saves() picks requests by this path, so only save calls are counted.
     */
    private static final String SAVE = BASE + "POST/saveInspectionConclusions";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own backend, and its url becomes the factory address so the screen's
        // requests reach it.
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-216");
        UserSession.saveBusiness("ASSEMBLY", "Assembly");
        SpUtils.putBoolean("sp_key_of_first_into_inspection_detail", false);
        Api.clearApi1();
        // The two records r1 and r2 give the screen a next record to go to. The single conclusion
        // c1 is the first radio child clicked in the second test. "Old" is the remark the note
        // starts with.
        backend.answer(BASE + "GET/getInspectionDetails", "{\"remarks\":\"Old\",\"rootNodeCheckItemGroup\":"
                + "[{\"inspectionRecordId\":\"r1\"},{\"inspectionRecordId\":\"r2\"}],"
                + "\"optionalConclusion\":[{\"conclusionId\":\"c1\",\"conclusionName\":\"Pass\"}]}");
        backend.answer(BASE + "GET/getQualityInspectionListItems", "[]");
        // The save is answered with a null body.
        backend.answer(SAVE, "null");
    }

    @After
    public void tearDown() {
        SlowIo.reset();
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void aNotePutBackWhileTheNextRecordSaveIsOnItsWayIsSavedOnLeaving() {
        ASSY_QualityInspectionDetailActivity activity = open();
        EditText note = activity.findViewById(R.id.et_note);

        // From here until answer.run() the answer to the save started below is held back, which
        // both tests rely on.
        Runnable answer = SlowIo.hold();
        note.setText("Old A");
        // Going to the next record sends the first save, which carries "Old A".
        activity.findViewById(R.id.iv_right2).performClick();
        // The note is put back to the loaded "Old" while that save is out, and leaving must still
        // save this value.
        note.setText("Old");
        answer.run();
        Wait.orFail(() -> saves().size() == 1, 5000, 20, 20);
        // The condition never holds, so this only lets 300 ms pass, which leaves room for any
        // further save to show up before leaving.
        Wait.until(() -> false, 300, 20, 20);

        // Leaving the screen is what sends the second save.
        activity.onBackPressed();
        Wait.orFail(() -> saves().size() == 2, 5000, 20, 20);
        List<String> saves = saves();
        // The trailing & ends the value, so "remarks=Old&" in the next check cannot match a body
        // carrying "Old A".
        assertTrue(saves.get(0), saves.get(0).contains("remarks=Old A&"));
        assertTrue(saves.get(1), saves.get(1).contains("remarks=Old&"));
        // Once the screen is finishing the count is still 2, so leaving sends no third save.
        Wait.orFail(activity::isFinishing, 5000, 20, 20);
        assertEquals(2, saves().size());
    }

    @Test
    public void aNoteTypedOnWhileTheConclusionSaveIsOnItsWayIsSavedOnLeaving() {
        ASSY_QualityInspectionDetailActivity activity = open();
        EditText note = activity.findViewById(R.id.et_note);

        Runnable answer = SlowIo.hold();
        note.setText("Old A");
        ((RadioGroup) activity.findViewById(R.id.rg_conclusion)).getChildAt(0).performClick();
        // This text is typed while the conclusion save is held, so only the save on leaving can
        // carry it.
        note.setText("Old AB");
        answer.run();
        Wait.orFail(() -> saves().size() == 1, 5000, 20, 20);
        Wait.until(() -> false, 300, 20, 20);

        activity.onBackPressed();
        Wait.orFail(() -> saves().size() == 2, 5000, 20, 20);
        List<String> saves = saves();
        // The conclusion and the remark it was chosen with go in one body, with conclusionId
        // before remarks.
        assertTrue(saves.get(0), saves.get(0).contains("conclusionId=c1&remarks=Old A&"));
        assertTrue(saves.get(1), saves.get(1).contains("remarks=Old AB&"));
    }

    /**
     * Opens record qi1 with checkStatus 1. Returns once the note shows the server's "Old" and the
     * list-items request has gone out, so each test starts from a loaded screen.
     */
    private ASSY_QualityInspectionDetailActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ASSY_QualityInspectionDetailActivity.class)
                .putExtra("qualityInspectionId", "qi1").putExtra("checkStatus", 1);
        ASSY_QualityInspectionDetailActivity activity = Robolectric.buildActivity(ASSY_QualityInspectionDetailActivity.class, intent).setup().get();
        EditText note = activity.findViewById(R.id.et_note);
        Wait.orFail(() -> "Old".equals(note.getText().toString())
                && backend.requests().stream().anyMatch(r -> r.contains("getQualityInspectionListItems")), 5000, 20, 20);
        return activity;
    }

    private List<String> saves() {
        // Each request is URL-decoded as UTF-8 so that form-encoded spaces, as in "Old A", match
        // the plain text of the checks.
        return backend.requests().stream().filter(r -> r.contains(SAVE))
                .map(r -> URLDecoder.decode(r, StandardCharsets.UTF_8)).collect(Collectors.toList());
    }
}
