/*
 * Tests of the device alarm screens: the alarm list and one alarm's details, the rule editor, and
 * the rule list. Each runs against a backend started in setUp, which also answers the machine
 * dropdown with one machine, m1 Press 1. The list tests lay out the RecyclerView, read row texts
 * and check the recorded query strings. The editor tests build the edit screen from a rule parsed
 * with Gson and passed as a Parcelable, then check the form fields and the form-encoded save body.
 * The rule-list test taps a row's status control and polls until the row is rebound with the
 * disabled text.
 */
package com.belnoria.xiaozhuge.module.welsavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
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
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;


/**
 * Device alarm (Workbench > Production > Device alarm, code 26): the alarms of the last 7 days and
 * the details of one; the alarm rules (switched off from the list, edited).
 */
@RunWith(RobolectricTestRunner.class)
public class GF_WelsaVanActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-26");
        Api.clearApi1();
        // The machine dropdown holds a single machine, m1 Press 1.
        backend.answer("v2/GET/getNormalDropdownOption", "[{\"dropid\":\"m1\",\"name\":\"Press 1\"}]");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    /**
     * Same polling settings for every wait in this class.
     */
    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        Wait.tries(done, 100, 50, 50);
    }

    @Test
    public void listsTheAlarmsTheServerSends() throws Exception {
        // One alarm, lasting 30min, from 08:00 to 08:30.
        backend.answer("v2/GET/listMachineAlert", "[{\"name\":\"Press 1\",\"alarmContent\":\"Oil low\","
                + "\"alarmStartTime\":\"2026-12-14 08:00\",\"alarmEndTime\":\"2026-12-14 08:30\",\"timeOfUse\":\"30min\"}]");

        GF_WelsaVanActivity activity = Robolectric.buildActivity(GF_WelsaVanActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_content);
        // Rows are read only after both the item count and the adapter's data list are non-empty.
        awaitMain(() -> list.getAdapter().getItemCount() > 0
                && !((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        list.measure(0, 0);
        // Without layout, position 0 has no view to read.
        list.layout(0, 0, 1000, 2000);

        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Press 1", ((TextView) row.findViewById(R.id.tv_machine_name)).getText().toString());
        assertEquals("Oil low", ((TextView) row.findViewById(R.id.tv_alarm_content)).getText().toString());
        assertEquals("30min", ((TextView) row.findViewById(R.id.tv_use_time)).getText().toString());
        String request = backend.request("listMachineAlert");
        // All machines (no machineId), page 1, from 7 days ago up to now.
        assertTrue(request, request.contains("page=1") && request.contains("startTime=") && !request.contains("machineId="));

        // A tap opens the alarm's details with the alarm itself.
        row.performClick();
        // The intent the row tap started is built into the detail activity, which shows it carries
        // the alarm.
        android.content.Intent detail = shadowOf(activity).getNextStartedActivity();
        GF_AlarmDetailActivity details = Robolectric.buildActivity(GF_AlarmDetailActivity.class, detail).setup().get();
        assertEquals("Press 1", ((TextView) details.findViewById(R.id.tv_machine_name)).getText().toString());
        assertEquals("Oil low", ((TextView) details.findViewById(R.id.tv_content)).getText().toString());
        // The end time is shown as the server sent it.
        assertEquals("2026-12-14 08:30", ((TextView) details.findViewById(R.id.tv_end_time)).getText().toString());
    }

    @Test
    public void aServerErrorShowsItsMessageAndNoRows() throws Exception {
        // This answer's message must reach a toast, and the list must stay empty.
        backend.answer("v2/GET/listMachineAlert", "0", "Alarm service down", "null");

        GF_WelsaVanActivity activity = Robolectric.buildActivity(GF_WelsaVanActivity.class).setup().get();
        awaitMain(() -> ShadowToast.getLatestToast() != null);

        View toast = ShadowToast.getLatestToast().getView();
        TextView message = toast instanceof TextView ? (TextView) toast : toast.findViewById(android.R.id.message);
        assertEquals("Alarm service down", message.getText().toString());
        RecyclerView list = activity.findViewById(R.id.rv_content);
        // The adapter's data list must stay empty after the error.
        assertTrue(((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
    }

    @Test
    public void anEditedAlarmRuleIsSavedWithItsMachines() throws Exception {
        // A null body is all the save needs to succeed.
        backend.answer("v2/POST/changeMachineAlertRule", "null");
        // The rule as the rule list has it (from the server) and passes it on for editing.
        com.belnoria.xiaozhuge.module.welsavan.model.ListMachineAlertRuleResult rule = new com.google.gson.Gson().fromJson(
                "{\"ruleId\":\"r1\",\"recycle\":\"0#4\",\"repeatCount\":\"3\",\"alarmStartTime\":\"08:00\",\"alarmEndTime\":\"20:00\","
                        + "\"alarmContent\":\"Cycle over 40s\",\"status\":\"1\",\"isAllMac\":\"0\","
                        + "\"machineids\":[{\"machineId\":\"m1\",\"machineName\":\"Press 1\"},{\"machineId\":\"m2\",\"machineName\":\"Press 2\"}]}",
                com.belnoria.xiaozhuge.module.welsavan.model.ListMachineAlertRuleResult.class);
        // The parsed rule goes in as welsaVanRuleData, with isEditParameterRule set to false.
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), GF_AddWelsaVanRuleActivity.class)
                .putExtra("welsaVanRuleData", (android.os.Parcelable) rule).putExtra("isEditParameterRule", false);
        GF_AddWelsaVanRuleActivity activity = Robolectric.buildActivity(GF_AddWelsaVanRuleActivity.class, intent).setup().get();

        assertEquals("Cycle over 40s", ((TextView) activity.findViewById(R.id.tv_alarm_content)).getText().toString());
        // Start and end times are joined with " - ".
        assertEquals("08:00 - 20:00", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.et_repeat_count)).getText().toString());
        // Machine names appear in their list order, joined by the separator shown.
        assertEquals("Press 1、Press 2", ((TextView) activity.findViewById(R.id.tv_machine_name)).getText().toString());

        activity.findViewById(R.id.btn_save).performClick();
        // The screen finishes after the save is answered, so its request has been recorded by
        // then.
        awaitMain(activity::isFinishing);

        String save = backend.request("changeMachineAlertRule");
        // The body is URL-encoded: # becomes %23, so 0#4 is sent as 0%234; : becomes %3A; and the
        // ids m1 and m2 are joined with a comma sent as %2C.
        assertTrue(save, save.contains("ruleId=r1&recycle=0%234&repeatCount=3&alarmStartTime=08%3A00&alarmEndTime=20%3A00")
                && save.contains("machineIds=m1%2Cm2"));
        // The editor returns RESULT_OK to whoever opened it.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aNewRuleWithoutContentIsRefused() throws Exception {
        GF_AddWelsaVanRuleActivity activity = Robolectric.buildActivity(GF_AddWelsaVanRuleActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), GF_AddWelsaVanRuleActivity.class)
                        .putExtra("isEditParameterRule", false)).setup().get();

        // Saving with no alarm content entered.
        activity.findViewById(R.id.btn_save).performClick();
        // Runs the posted work so the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        View toast = ShadowToast.getLatestToast().getView();
        TextView message = toast instanceof TextView ? (TextView) toast : toast.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.please_input_alert_content), message.getText().toString());
        // Both rule endpoints contain AlertRule, so this proves no save was sent.
        assertTrue(backend.requests().stream().noneMatch(r -> r.contains("AlertRule")));
    }

    @Test
    public void theAlarmRulesCanBeSwitchedOff() throws Exception {
        // One rule with status 1, which the row shows as normal.
        backend.answer("v2/GET/listMachineAlertRule", "[{\"ruleId\":\"r1\",\"alarmContent\":\"Cycle over 40s\",\"repeatCount\":\"3\","
                + "\"alarmStartTime\":\"08:00\",\"alarmEndTime\":\"20:00\",\"status\":\"1\",\"isAllMac\":\"0\","
                + "\"machineids\":[{\"machineId\":\"m1\",\"machineName\":\"Press 1\"}]}]");
        backend.answer("v2/POST/changeMachineAlertRuleStatus", "null");

        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), GF_WelsaVanRuleActivity.class)
                .putExtra("isEditParameterRule", false);
        GF_WelsaVanRuleActivity activity = Robolectric.buildActivity(GF_WelsaVanRuleActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_content);
        awaitMain(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Cycle over 40s", ((TextView) row.findViewById(R.id.tv_alarm_content)).getText().toString());
        assertEquals("Press 1", ((TextView) row.findViewById(R.id.tv_machine_name)).getText().toString());
        // Status 1 is shown as the normal text.
        assertEquals(activity.getString(R.string.normal), ((TextView) row.findViewById(R.id.tv_machine_status)).getText().toString());

        // Tapping the status control of a normal rule asks the server to disable it.
        row.findViewById(R.id.ll_change_status).performClick();
        // the request is seen before its answer is handed to the list: wait for the row to change
        String disable = activity.getString(R.string.disable);
        // Lays the list out on every poll, because the row is rebound only after the answer
        // arrives.
        awaitMain(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            return disable.contentEquals(((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_machine_status)).getText());
        });

        String change = backend.request("changeMachineAlertRuleStatus");
        // Disabling sends status=0 for rule r1.
        assertTrue(change, change.contains("ruleId=r1&status=0"));
        // Looked up again, because the rebound row may be a different view.
        row = list.getLayoutManager().findViewByPosition(0);
        assertEquals(activity.getString(R.string.disable), ((TextView) row.findViewById(R.id.tv_machine_status)).getText().toString());
    }
}
