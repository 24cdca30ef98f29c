/*
 * Covers the hand stop record list of machine m5, the hand stop detail screen and the stop
 * screening settings screen. Each screen is started through an intent against a backend whose
 * answers the test sets first. The list and detail tests wait with awaitMain for data to show,
 * then read rows, text fields, toasts or the next started activity. The settings tests build their
 * intent extras with Gson in openSettings, and a save is checked through the POST body the backend
 * recorded. Three tests fix the screen size and tap with Finger by visible text, and the last one
 * also draws real pixels to compare row fills.
 */
package com.belnoria.xiaozhuge.module.stop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Finger;
import com.belnoria.xiaozhuge.testing.Wait;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;


/**
 * Stop record (Workbench > Production > Stop record, code 25, and the machine details' stop tab):
 * the hand stop records of a machine ("macId"), the details of one record, and the stop screening
 * settings.
 */
@RunWith(RobolectricTestRunner.class)
public class StopTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-25");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    /**
     * Every main-thread wait in these tests goes through Wait.tries with the same timing values;
     * callers declare InterruptedException because this method does.
     */
    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        Wait.tries(done, 100, 50, 50);
    }

    private static GF_HandStopRecordActivity openList() {
        // The macId extra is what the list request must carry as machineId=m5.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_HandStopRecordActivity.class).putExtra("macId", "m5");
        return Robolectric.buildActivity(GF_HandStopRecordActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheHandStopsAndOpensTheDetailsOfOne() throws Exception {
        // The list answer is an array of page objects whose data holds the records; here that is
        // one page with one record.
        backend.answer("v2/GET/getMachineStopRecordList", "[{\"pageIndex\":\"1\",\"pageCount\":\"1\",\"data\":["
                + "{\"stopRecordId\":\"s7\",\"machineName\":\"Press 5\",\"recordTime\":\"2026-12-14 07:10\",\"stopTime\":\"25min\","
                + "\"stopReason\":\"Mold change\",\"recordUserName\":\"Zhao\"}]}]");

        GF_HandStopRecordActivity activity = openList();
        RecyclerView list = activity.findViewById(R.id.rv);
        // This only waits for data in the adapter; the rows themselves are created by the measure
        // and layout below.
        awaitMain(() -> !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        // A zero spec means UNSPECIFIED with size 0; the explicit 1000 by 2000 layout then gives
        // the list room to bind its first row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Press 5", ((TextView) row.findViewById(R.id.tv_mac_name)).getText().toString());
        assertEquals("Mold change", ((TextView) row.findViewById(R.id.tv_stop_reason)).getText().toString());
        assertEquals("25min", ((TextView) row.findViewById(R.id.tv_stop_duration)).getText().toString());
        assertTrue(backend.request("getMachineStopRecordList"), backend.request("getMachineStopRecordList").contains("machineId=m5")
                && backend.request("getMachineStopRecordList").contains("indexPage=1"));

        // The record's stopRecordId s7 must reach the detail screen as its downtimeId extra, with
        // isHandStop set.
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GF_StopDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s7", next.getStringExtra("downtimeId"));
        assertTrue(next.getBooleanExtra("isHandStop", false));
    }

    @Test
    public void handStopDetailsShowTheRecord() throws Exception {
        // One answer feeds every field. workerName must appear in both the operator and
        // record-person fields, and endOperatorName and downtimeEnd in the terminating person and
        // end time.
        backend.answer("v2/GET/handStopDetails", "{\"deviceName\":\"Press 5\",\"workerName\":\"Zhao\",\"stopReason\":\"Mold change\","
                + "\"stopDuration\":\"25min\",\"downtimeStart\":\"2026-12-14 07:10\",\"downtimeEnd\":\"2026-12-14 07:35\","
                + "\"endOperatorName\":\"Qian\",\"note\":\"planned\"}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_StopDetailActivity.class)
                .putExtra("downtimeId", "s7").putExtra("isHandStop", true);
        GF_StopDetailActivity activity = Robolectric.buildActivity(GF_StopDetailActivity.class, intent).setup().get();
        TextView device = activity.findViewById(R.id.tv_device_name);
        // The device name is checked first, so a non-empty value means the answer has been
        // applied.
        awaitMain(() -> device.getText().length() > 0);

        assertEquals("Press 5", device.getText().toString());
        assertEquals("Zhao", ((TextView) activity.findViewById(R.id.tv_operator)).getText().toString());
        assertEquals("Zhao", ((TextView) activity.findViewById(R.id.tv_stop_record_person)).getText().toString());
        assertEquals("Qian", ((TextView) activity.findViewById(R.id.tv_stop_terminate_person)).getText().toString());
        assertEquals("2026-12-14 07:35", ((TextView) activity.findViewById(R.id.tv_stop_end_time)).getText().toString());
        assertTrue(backend.requests().toString(), backend.requests().toString().contains("handStopDetails"));
    }

    @Test
    public void noHandStopsSaysNoData() throws Exception {
        backend.answer("v2/GET/getMachineStopRecordList", "[{\"pageIndex\":\"1\",\"pageCount\":\"1\",\"data\":[]}]");

        GF_HandStopRecordActivity activity = openList();
        awaitMain(() -> ShadowToast.getLatestToast() != null);

        View toast = ShadowToast.getLatestToast().getView();
        // A toast's view is either the TextView itself or a layout holding android.R.id.message,
        // so both shapes are handled.
        TextView message = toast instanceof TextView ? (TextView) toast : toast.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.no_data_text), message.getText().toString());
        assertTrue(((BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter()).getData().isEmpty());
    }

    /** As the stop record list opens its settings: the stop reasons and the current screening (both from the server). */
    private static GF_StopSettingActivity openSettings(String isItNecessary) {
        // Gson turns the two JSON texts into the reason list and the saved setting, which the
        // screen reads from its intent under stopReasonList and settingData.
        com.google.gson.Gson gson = new com.google.gson.Gson();
        java.util.ArrayList<com.belnoria.xiaozhuge.module.stop.model.StopReasonResult> reasons = gson.fromJson(
                "[{\"stopReasonId\":\"r1\",\"stopReason\":\"Mold change\"},{\"stopReasonId\":\"r2\",\"stopReason\":\"No material\"}]",
                new com.google.gson.reflect.TypeToken<java.util.ArrayList<com.belnoria.xiaozhuge.module.stop.model.StopReasonResult>>() {
                }.getType());
        // isItNecessary comes from the caller; the saved reason list names only r1.
        com.belnoria.xiaozhuge.module.stop.model.GetShutdownScreeningResult setting = gson.fromJson(
                "{\"showDefault\":\"0\",\"isItNecessary\":\"" + isItNecessary + "\",\"stopDuration\":\"30\",\"timeUnit\":\"3\","
                        + "\"judgeSymbol\":\"-1\",\"stopReasonList\":[{\"stopReasonId\":\"r1\",\"stopReasonName\":\"Mold change\"}]}",
                com.belnoria.xiaozhuge.module.stop.model.GetShutdownScreeningResult.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_StopSettingActivity.class)
                .putParcelableArrayListExtra("stopReasonList", reasons).putExtra("settingData", (android.os.Parcelable) setting);
        return Robolectric.buildActivity(GF_StopSettingActivity.class, intent).setup().get();
    }

    @Test
    public void theScreeningSettingsShowAndAreSavedAsTheyAre() throws Exception {
        backend.answer("v2/POST/shutdownScreening", "null");
        GF_StopSettingActivity activity = openSettings("0");

        assertEquals("Mold change", ((TextView) activity.findViewById(R.id.tv_stop_reason)).getText().toString());
        // With judgeSymbol -1, stopDuration 30 and timeUnit 3, the duration reads as the
        // smaller_text string, then 30, then the minute_text string.
        assertEquals(activity.getString(R.string.smaller_text) + "30" + activity.getString(R.string.minute_text),
                ((TextView) activity.findViewById(R.id.tv_stop_duration)).getText().toString());

        ((me.zhouzhuo810.magpiex.ui.widget.TitleBar) activity.findViewById(R.id.title_bar)).getLlRight().performClick();
        // The right part of the title bar saves, and the wait ends once the screen finishes.
        awaitMain(activity::isFinishing);

        String save = backend.request("shutdownScreening");
        // The whole parameter run is matched as one substring, so it fixes both the order and the
        // values, which are those of the opening setting.
        assertTrue(save, save.startsWith("POST /v2/POST/shutdownScreening") && save.contains("showDefault=0&stopReasonIds=r1"
                + "&stopDuration=30&isItNecessary=0&timeUnit=3&judgeSymbol=-1"));
        // Finishing with RESULT_OK is also part of a successful save.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void reasonsCannotBeChosenWhenOnlyStopsWithoutAReasonAreShown() throws Exception {
        // With isItNecessary set to 1, a tap on the reason row must produce the
        // please_select_stop_inputs toast.
        GF_StopSettingActivity activity = openSettings("1");

        activity.findViewById(R.id.ll_stop_reason).performClick();
        // Idling runs anything the click posted before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();

        View toast = ShadowToast.getLatestToast().getView();
        TextView message = toast instanceof TextView ? (TextView) toast : toast.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.please_select_stop_inputs), message.getText().toString());
    }

    /** In the reasons pop-up (which says "Select all" once), a finger on the select-all box chooses every reason: Save sends both. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aFingerOnTheSelectAllBoxSavesEveryReason() throws Exception {
        backend.answer("v2/POST/shutdownScreening", "null");
        GF_StopSettingActivity activity = openSettings("0");
        // Tapping the visible reason text opens the reasons pop-up, which then is the latest
        // dialog.
        Finger.tap(activity.getWindow().getDecorView(), "Mold change");
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();

        // The select-all box has empty text of its own, so the pop-up's single "Select all" label
        // lies elsewhere.
        assertEquals("", ((TextView) sheet.findViewById(R.id.cb_sel_all)).getText().toString());
        Finger.tap(sheet, sheet.findViewById(R.id.cb_sel_all));
        Finger.tap(sheet, activity.getString(R.string.confirm_text));
        Finger.tap(activity.getWindow().getDecorView(), activity.getString(R.string.save_text));
        awaitMain(activity::isFinishing);

        String save = backend.request("shutdownScreening");
        // The two ids are joined by a comma that is sent encoded as %2C, and the trailing & shows
        // that no third id follows.
        assertTrue(save, save.contains("stopReasonIds=r1%2Cr2&"));
    }

    /**
     * In the reasons pop-up a chosen reason is drawn unlike an unchosen one, and each row is a
     * finger's height: "Mold change" (saved) starts chosen; a finger on each reason swaps the marks.
     * (xxhdpi: the app scales its rows to a 1,080 px wide design.)
     */
    @Test
    @Config(qualifiers = "w400dp-h800dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aChosenReasonIsDrawnUnlikeAnUnchosenOne() throws Exception {
        GF_StopSettingActivity activity = openSettings("0");
        Finger.tap(activity.getWindow().getDecorView(), "Mold change");
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Idling lets the pop-up lay out and draw its rows before their fills are sampled.
        shadowOf(Looper.getMainLooper()).idle();
        // Native graphics mode makes fillOf read real drawn pixels, so a chosen row and an
        // unchosen row can be told apart.
        int chosen = Finger.fillOf(Finger.find(sheet, "Mold change"));
        int unchosen = Finger.fillOf(Finger.find(sheet, "No material"));
        assertNotEquals(chosen, unchosen);

        // Choosing No material and unchoosing Mold change swaps the two states, so the fills must
        // swap too.
        Finger.tap(sheet, "No material");
        Finger.tap(sheet, "Mold change");
        // A full second of looper time lets any posted redraw run before the fills are read again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(chosen, Finger.fillOf(Finger.find(sheet, "No material")));
        assertEquals(unchosen, Finger.fillOf(Finger.find(sheet, "Mold change")));
        View row = Finger.find(sheet, "Mold change");
        // At xxhdpi the density is 3, so a row must be at least 48 × 3 = 144 px tall.
        assertTrue(row.getHeight() + " px", row.getHeight() >= 48 * activity.getResources().getDisplayMetrics().density);
    }
}
