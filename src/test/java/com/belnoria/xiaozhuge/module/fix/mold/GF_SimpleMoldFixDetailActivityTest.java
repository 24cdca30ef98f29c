/*
 * Opens the simple mold repair detail screen with the extras of a scanned record and checks the
 * form it fills from the server's answer. It covers the values shown, an empty form after a failed
 * load, the place of values beside their names in view mode, and custom text typed after switching
 * to edit. launch builds every activity with record R7 and progress type 2. requestTo and waitFor
 * read the backend's recorded requests while running the main looper. setUp answers the spare-part
 * list with an empty array before each test.
 */
package com.belnoria.xiaozhuge.module.fix.mold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Finger;
import com.belnoria.xiaozhuge.testing.Wait;
import com.belnoria.xiaozhuge.ui.widget.custom.CustomItemView;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * A simple mold repair record opened from a scanned record code: the form shows the record the
 * server sends, helpers joined, and the spare parts used as their summary text; in view mode
 * (arrows hidden) each value stands at its row's end, clear of its name.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_SimpleMoldFixDetailActivityTest {

    private static final String PATH = "moldFix/v2/GET/getMoldFixRecordDetails";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-1");
        Api.clearApi1();
        // Every test gets an empty spare-part list, so that call has an answer whichever test
        // runs.
        backend.answer("v1/GET/getSparePartRecordList", "[]");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void showsTheRecordTheServerSends() {
        backend.answer(PATH, "{\"fixRecordId\":\"R7\",\"fixMoldId\":\"M3\",\"fixMoldName\":\"Mold 3\",\"mainFixMan\":\"Li\",\"mainFixManId\":\"u1\","
                + "\"helpFixMan\":[{\"personId\":\"u2\",\"personName\":\"Wang\"},{\"personId\":\"u3\",\"personName\":\"Zhao\"}],"
                + "\"faultDescription\":\"Cracked insert\",\"sparePartInformation\":\"Insert x2\"}");

        GF_SimpleMoldFixDetailActivity activity = launch();
        assertTrue(waitFor(() -> "Mold 3".equals(text(activity, R.id.tv_fix_device))));

        String request = requestTo(PATH);
        // Both values come from the launch extras: recordId R7 goes out as fixRecordId and the
        // progress type 2 as processType.
        assertTrue(request, request.contains("fixRecordId=R7") && request.contains("processType=2"));
        assertEquals("Li", text(activity, R.id.tv_main_fix_person));
        // The two helper names are joined with the ideographic comma, in answer order.
        assertEquals("Wang、Zhao", text(activity, R.id.tv_help_fix_person));
        assertEquals("Cracked insert", text(activity, R.id.et_fault_phenomenon));
        assertEquals("Insert x2", text(activity, R.id.tv_spare_part));
    }

    @Test
    public void failedLoadLeavesAnEmptyForm() {
        // Answer with "0", a message and no data; the form must stay empty.
        backend.answer(PATH, "0", "no record", null);

        GF_SimpleMoldFixDetailActivity activity = launch();
        assertTrue(waitFor(() -> !requestTo(PATH).isEmpty()));
        // First the request must go out; then 300 ms of looper time let any late binding happen
        // before the checks.
        waitFor(() -> false, Duration.ofMillis(300));

        assertEquals("", text(activity, R.id.tv_fix_device));
        assertEquals("", text(activity, R.id.tv_main_fix_person));
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void inViewModeTheValuesStandClearOfTheirNames() {
        backend.answer(PATH, "{\"fixRecordId\":\"R7\",\"fixMoldId\":\"M3\",\"fixMoldName\":\"Mold 3\",\"mainFixMan\":\"Zhao\",\"mainFixManId\":\"u1\"}");

        GF_SimpleMoldFixDetailActivity activity = launch();
        Wait.orFail(() -> "Mold 3".equals(text(activity, R.id.tv_fix_device)), 5000, 50, 10);

        // the arrows are hidden in view mode: each value still ends its row, after its name
        View root = activity.getWindow().getDecorView();
        // The label is found by its text and the value by its id; the value must begin after the
        // label ends.
        assertClear(Finger.find(root, activity.getString(R.string.main_fix_person_text)), activity.findViewById(R.id.tv_main_fix_person));
        // In the device row the name is the view with id anchor.
        assertClear(activity.findViewById(R.id.anchor), activity.findViewById(R.id.tv_fix_device));
    }

    @Test
    public void aCustomTextTypedAfterTappingEditIsSaved() {
        UserSession.saveBusiness("IMM", "IMM");
        backend.answer(PATH, "{\"fixRecordId\":\"R7\",\"fixMoldId\":\"M3\",\"fixMoldName\":\"Mold 3\","
                + "\"customs\":[{\"key\":\"c1\",\"name\":\"Batch\",\"type\":0}]}");

        GF_SimpleMoldFixDetailActivity activity = launch();
        RecyclerView custom = activity.findViewById(R.id.custom_rv_custom);
        // One child means the single custom field, Batch, has been bound.
        Wait.orFail(() -> custom.getChildCount() == 1, 5000, 50, 10);
        ((TitleBar) activity.findViewById(R.id.title_bar)).getLlRight().performClick();
        // Idling after the tap on the title bar's right button lets edit mode take effect before
        // typing.
        shadowOf(Looper.getMainLooper()).idle();

        ((TextView) custom.getChildAt(0).findViewById(R.id.et_content)).setText("B-12");
        // The widget's JSON must carry what was typed, the data that saving takes.
        String sent = ((CustomItemView) activity.findViewById(R.id.civ_view)).getCustomDataJsonArrayString();
        assertTrue(sent, sent.contains("B-12"));
    }

    private static void assertClear(View label, View value) {
        int[] l = new int[2];
        int[] v = new int[2];
        label.getLocationInWindow(l);
        value.getLocationInWindow(v);
        // Compares x positions in the window: the value's left edge must be at or past the label's
        // right edge. For a label at 16 with width 120, the value must start at 136 or more; the
        // message shows both numbers.
        assertTrue(((TextView) label).getText() + " ends at " + (l[0] + label.getWidth()) + ", its value starts at " + v[0],
                v[0] >= l[0] + label.getWidth());
    }

    private static GF_SimpleMoldFixDetailActivity launch() {
        // the extras GlobalScanParseUtils puts for a scanned repair record
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_SimpleMoldFixDetailActivity.class)
                .putExtra("recordId", "R7")
                .putExtra("currentFixProgressType", "2");
        return Robolectric.buildActivity(GF_SimpleMoldFixDetailActivity.class, intent).setup().get();
    }

    private static String text(GF_SimpleMoldFixDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first recorded request that contains the path, or an empty string when there is
     * none, so callers can test isEmpty without a null check.
     */
    private String requestTo(String path) {
        for (String r : backend.requests()) {
            if (r.contains(path)) {
                return r;
            }
        }
        return "";
    }

    private static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, Duration.ofSeconds(5));
    }

    /**
     * Polls until the condition holds or the timeout passes, running 50 ms of the main looper each
     * round. With a condition that is never true, it runs the looper for the whole timeout and
     * returns false.
     */
    private static boolean waitFor(BooleanSupplier condition, Duration timeout) {
        long end = System.currentTimeMillis() + timeout.toMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }
}
