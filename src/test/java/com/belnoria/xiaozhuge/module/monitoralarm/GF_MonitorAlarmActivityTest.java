/*
 * Opens the monitor-alarm list for category temp_alarm against a backend that answers two alarms,
 * then checks the rows, the mark-all-read requests and the trip to an alarm's details and back.
 * setUp registers the list answer that every test uses; open builds the activity and blocks in
 * awaitMain until the adapter holds data, so each test starts from a loaded list. The details test
 * builds the details activity from the intent the list started, then hands its result back with
 * receiveResult, the order a real return takes.
 */
package com.belnoria.xiaozhuge.module.monitoralarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Wait;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInBackend;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;


/**
 * Monitor alarms of one category (opened from the alarm categories with "categoryName"), and the
 * details of one alarm, which leave it read.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_MonitorAlarmActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-ma");
        Api.clearApi1();
        // w1 is unread with content and w2 is read with an empty content, so the two rows cover
        // both states of the unread marker and of the content line.
        backend.answer("highnet_alert/v2/GET/new_getAlertMessageDataUnderACategory",
                "[{\"warningId\":\"w1\",\"categoryNameMac\":\"Overheat\",\"content\":\"Press 1 at 95C\",\"isRead\":false},"
                        + "{\"warningId\":\"w2\",\"categoryNameMac\":\"Overheat\",\"content\":\"\",\"isRead\":true}]");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    /**
     * Every wait in this file goes through here, with the same Wait.tries arguments.
     */
    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        Wait.tries(done, 100, 50, 50);
    }

    private GF_MonitorAlarmActivity open() throws InterruptedException {
        // The categoryName extra comes back in the list request as categoryName and, when marking
        // read, as msgTypeId.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_MonitorAlarmActivity.class)
                .putExtra("categoryName", "temp_alarm");
        GF_MonitorAlarmActivity activity = Robolectric.buildActivity(GF_MonitorAlarmActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        awaitMain(() -> !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        return activity;
    }

    @Test
    public void listsTheAlarmsOfTheCategoryWithUnreadMarked() throws Exception {
        GF_MonitorAlarmActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv);
        // A measure with unspecified sizes and a fixed layout make the RecyclerView create its row
        // views, which findViewByPosition needs.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        View unread = list.getLayoutManager().findViewByPosition(0);
        View read = list.getLayoutManager().findViewByPosition(1);
        assertEquals("Overheat", ((TextView) unread.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Press 1 at 95C", ((TextView) unread.findViewById(R.id.tv_content)).getText().toString());
        // The unread w1 shows its v_state marker; the read w2 keeps the marker's space but hides
        // it (INVISIBLE), and its empty content removes tv_content from the layout (GONE).
        assertEquals(View.VISIBLE, unread.findViewById(R.id.v_state).getVisibility());
        assertEquals(View.INVISIBLE, read.findViewById(R.id.v_state).getVisibility());
        assertEquals(View.GONE, read.findViewById(R.id.tv_content).getVisibility());
        // The first load asks for page 1 of the category; the failure message prints the whole
        // request.
        assertTrue(backend.request("new_getAlertMessageDataUnderACategory"), backend.request("new_getAlertMessageDataUnderACategory").contains("categoryName=temp_alarm")
                && backend.request("new_getAlertMessageDataUnderACategory").contains("pageIndex=1"));
    }

    @Test
    public void markAllReadSendsTheCategoryAndReloads() throws Exception {
        backend.answer("v2/POST/setMsgToReadOfType", "null");
        GF_MonitorAlarmActivity activity = open();
        // Counting the requests after the load lets the checks below index only the new ones:
        // with, say, 1 earlier request, the mark is at index 1 and the reload at index 2.
        int before = backend.requests().size();

        ((TitleBar) activity.findViewById(R.id.title_bar)).getLlRight().performClick();
        // Two new requests are expected, the mark and then the reload; waiting for both avoids
        // reading an index that is not there yet.
        awaitMain(() -> backend.requests().size() >= before + 2);

        String mark = backend.requests().get(before);
        assertTrue(mark, mark.startsWith("POST /v2/POST/setMsgToReadOfType") && mark.contains("msgTypeId=temp_alarm"));
        assertTrue(backend.requests().get(before + 1).contains("new_getAlertMessageDataUnderACategory"));
        // Marking all read sets RESULT_OK on the list, so the screen that opened it can tell that
        // something changed.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void readingAnAlarmsDetailsLeavesItRead() throws Exception {
        backend.answer("highnet_alert/v2/GET/new_getAlertDetails", "[{\"key\":\"Machine\",\"value\":\"Press 1\"},"
                + "{\"key\":\"Temperature\",\"value\":\"95C\"}]");
        GF_MonitorAlarmActivity list = open();
        RecyclerView rows = list.findViewById(R.id.rv);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // A click on row 0 asks to open the details of w1; Robolectric does not start it, so the
        // intent is taken from the shadow's started activities.
        rows.getLayoutManager().findViewByPosition(0).performClick();
        Intent toDetails = shadowOf(list).getNextStartedActivity();
        assertEquals("w1", toDetails.getStringExtra("warningId"));

        GF_MonitorAlarmDetailsActivity details = Robolectric.buildActivity(GF_MonitorAlarmDetailsActivity.class, toDetails).setup().get();
        RecyclerView detailRows = details.findViewById(R.id.rv);
        awaitMain(() -> !((BaseQuickAdapter<?, ?>) detailRows.getAdapter()).getData().isEmpty());
        detailRows.measure(0, 0);
        detailRows.layout(0, 0, 1000, 2000);
        // Position 1 is the second key/value pair of the answer, Temperature with 95C.
        View second = detailRows.getLayoutManager().findViewByPosition(1);
        assertEquals("Temperature", ((TextView) second.findViewById(R.id.tv_key)).getText().toString());
        assertEquals("95C", ((TextView) second.findViewById(R.id.tv_value)).getText().toString());
        // The details screen already holds RESULT_OK once its rows are loaded, with no user
        // action, and the list takes that result as the alarm being read.
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());

        // Back on the list with that result: the alarm no longer shows as unread.
        shadowOf(list).receiveResult(toDetails, Activity.RESULT_OK, null);
        // The list is laid out again so the row view reflects the data the result changed.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals(View.INVISIBLE, rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.v_state).getVisibility());
    }
}
