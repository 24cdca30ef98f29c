/*
 * Drives the no-record report work screen against a test backend whose replies are set per
 * endpoint before the activity is built. setUp points the factory address and key at that backend
 * before any activity starts, and tearDown stops it; Api is cleared at both ends so whatever it
 * holds from one test does not reach the next. One test checks that eight custom fields all come
 * back as laid-out rows. The other checks that a task filled in by a scan is freed for a new
 * choice once a submit has gone through.
 */
package com.belnoria.xiaozhuge.module.reportwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;


import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.module.task.GF_ChooseTaskListActivity;
import com.belnoria.xiaozhuge.testing.Finger;
import com.belnoria.xiaozhuge.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInBackend;


/** Report work without a record (report list > add, quantity mode): the form's custom fields. */
@RunWith(RobolectricTestRunner.class)
public class GF_NoRecordReportWorkActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        // Started fresh for each test, so no canned answer from one test is seen by another.
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-22");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void everyCustomFieldShowsItsRow() throws Exception {
        StringBuilder fields = new StringBuilder();
        // Builds eight comma-joined field objects: i=1 gives {"key":"c1","name":"Field
        // 1","type":"0","enabled":"1"} with no leading comma, and each later object is prefixed
        // with a comma.
        for (int i = 1; i <= 8; i++) {
            fields.append(i > 1 ? "," : "").append("{\"key\":\"c").append(i).append("\",\"name\":\"Field ").append(i)
                    .append("\",\"type\":\"0\",\"enabled\":\"1\"}");
        }
        backend.answer("v1/GET/getProduceReportEntryCustom", "[" + fields + "]");
        GF_NoRecordReportWorkActivity activity = Robolectric.buildActivity(GF_NoRecordReportWorkActivity.class).setup().get();

        RecyclerView custom = activity.findViewById(R.id.rv_custom);
        Wait.tries(() -> custom.getAdapter().getItemCount() >= 8, 100, 50, 50);
        assertEquals(8, custom.getAdapter().getItemCount());
        // Matching the child count shows all eight rows were laid out as views, not merely held by
        // the adapter.
        assertEquals(8, custom.getChildCount());
    }

    @Test
    public void afterAScannedTasksReportAnotherTaskCanBeChosen() {
        UserSession.setUserId("u1");
        UserSession.setUserName("Ann");
        backend.answer("v1/GET/getProduceReportEntryCustom", "[]");
        backend.answer("v2/GET/getNormalDropdownOption", "[{\"dropid\":\"s1\",\"name\":\"Day\"}]");
        // Answered so that the submit made later in this test gets a reply.
        backend.answer("v2/POST/addNoRecordReportWork", "{}");
        // As the task scan opens it: the scanned task fills and locks the task row.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_NoRecordReportWorkActivity.class)
                .putExtra("taskScan", true).putExtra("taskNo", "T-7").putExtra("productName", "Cap").putExtra("tour", "s1");
        GF_NoRecordReportWorkActivity activity = Robolectric.buildActivity(GF_NoRecordReportWorkActivity.class, intent).setup().get();
        RecyclerView shifts = activity.findViewById(R.id.rv_shift);
        // The one dropdown option answered above must reach the shift list before the form is
        // filled in.
        Wait.orFail(() -> shifts.getAdapter().getItemCount() == 1, 5000, 20, 20);

        ((TextView) activity.findViewById(R.id.et_hege_qty)).setText("5");
        activity.findViewById(R.id.btn_submit).performClick();
        TextView task = activity.findViewById(R.id.tv_task);
        // An emptied task text is the sign that the submit went through and the scanned task was
        // released from the row.
        Wait.orFail(() -> task.getText().length() == 0, 5000, 20, 20);

        // Finger.tap is given the window's root view as well as the row; an activity started
        // afterwards shows the row is no longer locked.
        Finger.tap(activity.getWindow().getDecorView(), activity.findViewById(R.id.ll_task));
        // Robolectric returns null here when no activity was started, which the assertion below
        // reports with its message.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the task row took no tap", next);
        assertEquals(GF_ChooseTaskListActivity.class.getName(), next.getComponent().getClassName());
    }
}
