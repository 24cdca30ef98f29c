package com.belnoria.xiaozhuge.assembly.reportwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_ReportTaskRecordEntity;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Finger;
import com.belnoria.xiaozhuge.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import backend.StandInBackend;

/**
 * Assembly report work > choose production record, opened by the report form for one record.
 */
@RunWith(RobolectricTestRunner.class)
public class ASSY_ChooseProductionRecordActivityTest {

    /**
     * Started in setUp and stopped in tearDown; its url serves as the factory address.
     */
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-210");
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

    /** Choosing one record (a touch returns it), the rows show no tick boxes. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void theSingleChoiceShowsNoTickBoxes() {
        ASSY_ChooseProductionRecordActivity activity = openPicker(false);
        View window = activity.getWindow().getDecorView();

        RecyclerView list = activity.findViewById(R.id.rv);
        // With isMultiChoose false, the first row's tick box is GONE, not merely unchecked.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.check_box).getVisibility());
    }

    /** Choosing several, a finger on a row's tick box chooses the record: Confirm returns it. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aFingerOnTheTickBoxChoosesTheRecord() {
        ASSY_ChooseProductionRecordActivity activity = openPicker(true);
        View window = activity.getWindow().getDecorView();

        RecyclerView list = activity.findViewById(R.id.rv);
        // The box is tapped with Finger on the decor view instead of performClick, matching the
        // finger on the box that the doc comment above describes.
        Finger.tap(window, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.check_box));
        // Confirm is found on screen by its confirm_text string.
        Finger.tap(window, activity.getString(R.string.confirm_text));

        // The result comes back as a parcelable list under recordData. Tapping the first box must
        // put exactly its record, ar1, in that list.
        ArrayList<ASSY_ReportTaskRecordEntity> chosen = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("recordData");
        assertEquals(1, chosen.size());
        assertEquals("ar1", chosen.get(0).getProductionRecordId());
    }

    /** Opens the records picker of line l1 (two records), one choice or several, once its rows show. */
    private ASSY_ChooseProductionRecordActivity openPicker(boolean multiChoose) {
        backend.answer("highnet_cnc_produce_task/v1/assembly/GET/getReportProductionRecords",
                "[{\"productionRecordId\":\"ar1\",\"macName\":\"Line 1\"},{\"productionRecordId\":\"ar2\",\"macName\":\"Line 2\"}]");
        // The component is set by class name with the app package, not through a Context.
        Intent intent = new Intent().putExtra("macId", "l1").putExtra("isMultiChoose", multiChoose)
                .setClassName("com.belnoria.xiaozhuge", ASSY_ChooseProductionRecordActivity.class.getName());
        // setup() takes the screen through create, start and resume before the rows are awaited.
        ASSY_ChooseProductionRecordActivity activity = Robolectric.buildActivity(ASSY_ChooseProductionRecordActivity.class, intent).setup().get();
        View window = activity.getWindow().getDecorView();
        // Fails after 5000 ms if the first row never shows, so the tests always work on loaded
        // rows.
        Wait.orFail(() -> Finger.find(window, "Line 1") != null, 5000, 20, 20);
        return activity;
    }
}
