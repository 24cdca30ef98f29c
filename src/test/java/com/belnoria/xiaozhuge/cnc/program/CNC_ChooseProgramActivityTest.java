/*
 * Tests the NC program picker against a local backend that answers the program list with one
 * folder and one program before each test. The first test waits for both entries, checks that the
 * first request asked for page 1 of programId 0, lays out the list and taps the program. The
 * result intent must carry that program's id and name. The second test types a blank search and
 * expects a toast and no new screen. Each test opens the activity through open(), which runs it
 * through setup with no extras.
 */
package com.belnoria.xiaozhuge.cnc.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Keys;
import com.belnoria.xiaozhuge.testing.Wait;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Picking an NC program for a new CNC task (CNC_AddTaskActivity > program): the cloud's root
 * folder and the program tapped handed back; an empty search refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CNC_ChooseProgramActivityTest {

    /**
     * The program list path, used for the backend's answer and to find the recorded request.
     */
    private static final String LIST = "highnet_cnc_info_manage/v1/cnc/GET/programDiskList";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-6");
        UserSession.saveBusiness("CNC", "CNC");
        Api.clearCncApi();
        // Two entries, f1 with type "1" and p9 with type "0"; the first row shows f1's name and
        // creator, and the second row, p9, is the one tapped.
        backend.answer(LIST, "[{\"programId\":\"f1\",\"name\":\"Fixtures\",\"type\":\"1\",\"createUseName\":\"Li\"},"
                + "{\"programId\":\"p9\",\"name\":\"O2001.nc\",\"type\":\"0\",\"lastUpdateTime\":\"2026-12-01\"}]");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearCncApi();
    }

    /**
     * Builds the activity with no intent extras and runs it through create, start and resume.
     */
    private static CNC_ChooseProgramActivity open() {
        return Robolectric.buildActivity(CNC_ChooseProgramActivity.class).setup().get();
    }

    @Test
    public void handsBackTheProgramTapped() {
        CNC_ChooseProgramActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertTrue(waitFor(() -> adapter.getData().size() == 2));
        // The first recorded list request, which must ask for pageIndex=1 and programId=0.
        String request = backend.request(LIST);
        // the cloud's root folder, page 1
        assertTrue(request, request.contains("pageIndex=1") && request.contains("programId=0"));
        // Layout is needed before findViewByPosition can return the row views read below.
        layout(list);
        assertEquals("Fixtures", ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_file_name)).getText().toString());
        assertEquals("Li", ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_create_person_name)).getText().toString());
        assertEquals("O2001.nc", ((TextView) list.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_file_name)).getText().toString());

        // Tapping p9's row finishes at once with RESULT_OK, with no confirm step.
        list.getLayoutManager().findViewByPosition(1).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The program's id and name come back under the folder_id and folder_name keys.
        assertEquals("p9", result.getStringExtra("folder_id"));
        assertEquals("O2001.nc", result.getStringExtra("folder_name"));
    }

    @Test
    public void anEmptySearchIsRefused() {
        CNC_ChooseProgramActivity activity = open();
        // The wait only makes sure the first load has been sent before typing, and its result is
        // not asserted.
        waitFor(() -> backend.requests().toString().contains(LIST));

        EditText search = activity.findViewById(R.id.et_search);
        // Two spaces then Enter; the blank text is refused just as an empty one would be.
        Keys.typeAndEnter(search, "  ");
        // Runs the posted main-thread work so the toast has been shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Unlike latestToast in the product test, this reads the toast without a null check, so a
        // toast must have been shown.
        View toast = ShadowToast.getLatestToast().getView();
        TextView message = toast instanceof TextView ? (TextView) toast : toast.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.please_input_search_text), message.getText().toString());
    }

    /**
     * Measures and lays the list out at 1080 by 3000 so both rows get views.
     */
    private static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3000);
    }

    /**
     * Returns Wait.until's result so the size wait can be asserted.
     */
    private static boolean waitFor(BooleanSupplier condition) {
        return Wait.until(condition, 5000, 20, 20);
    }
}
