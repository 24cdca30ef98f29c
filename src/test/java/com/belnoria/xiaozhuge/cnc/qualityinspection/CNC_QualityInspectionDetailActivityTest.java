package com.belnoria.xiaozhuge.cnc.qualityinspection;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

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
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import backend.StandInBackend;
import toolkit.SpUtils;

/**
 * CNC inspection details: a note put back to the saved text is not saved again.
 */
@RunWith(RobolectricTestRunner.class)
public class CNC_QualityInspectionDetailActivityTest {

    private static final String BASE = "kq_cnc_product_inspection/v1/cnc/";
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
        backend.answer(BASE + "GET/getInspectionDetails", "{\"remarks\":\"Old\",\"rootNodeCheckItemGroup\":"
                + "[{\"inspectionRecordId\":\"r1\"},{\"inspectionRecordId\":\"r2\"}],"
                + "\"optionalConclusion\":[{\"conclusionId\":\"c1\",\"conclusionName\":\"Pass\"}]}");
        backend.answer(BASE + "GET/getQualityInspectionListItems", "[]");
        backend.answer(SAVE, "null");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void aNotePutBackToTheSavedTextIsNotSavedOnLeaving() {
        CNC_QualityInspectionDetailActivity activity = open();
        EditText note = activity.findViewById(R.id.et_note);

        note.setText("Old A");
        note.setText("Old");
        activity.onBackPressed();
        Wait.orFail(activity::isFinishing, 5000, 20, 20);
        assertEquals(0, saves().size());
    }

    private CNC_QualityInspectionDetailActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CNC_QualityInspectionDetailActivity.class)
                .putExtra("qualityInspectionId", "qi1").putExtra("checkStatus", 1);
        CNC_QualityInspectionDetailActivity activity = Robolectric.buildActivity(CNC_QualityInspectionDetailActivity.class, intent).setup().get();
        EditText note = activity.findViewById(R.id.et_note);
        Wait.orFail(() -> "Old".equals(note.getText().toString())
                && backend.requests().stream().anyMatch(r -> r.contains("getQualityInspectionListItems")), 5000, 20, 20);
        return activity;
    }

    private List<String> saves() {
        return backend.requests().stream().filter(r -> r.contains(SAVE))
                .map(r -> URLDecoder.decode(r, StandardCharsets.UTF_8)).collect(Collectors.toList());
    }
}
