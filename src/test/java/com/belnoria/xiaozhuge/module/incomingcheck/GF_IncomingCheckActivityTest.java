/*
 * Robolectric tests that drive the incoming-check screens against a local backend, which answers
 * each path with canned JSON and records the requests it gets. Each test starts an activity, waits
 * on the main thread for the screen to fill, then checks views or the text of a recorded request.
 * setUp points the app at the backend and clears the Api cache; tearDown resets SlowIo, stops the
 * backend and clears the cache again. The three note tests use SlowIo.hold to keep a note save on
 * its way while the note is edited. They then read the notes sent, in order, through noteSaves and
 * notesSent.
 */
package com.belnoria.xiaozhuge.module.incomingcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.module.incomingcheck.model.IncomingCheckItemEntity;
import com.belnoria.xiaozhuge.testing.Finger;
import com.belnoria.xiaozhuge.testing.SlowIo;
import com.belnoria.xiaozhuge.testing.Wait;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import backend.StandInBackend;
import me.zhouzhuo810.magpiex.ui.widget.MarkView;


/**
 * Incoming check (Workbench > Logistics > Incoming check, code 222): the checks waiting, with
 * counts, and the details of one; adding a check takes a number from the server and picks its
 * material, which the server must accept. The note saved is the one left on the details screen,
 * also when it changes while a save is on its way.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_IncomingCheckActivityTest {

    /**
     * Path of the note save: noteSaves picks requests by this substring, and openWithNote answers
     * it with null.
     */
    private static final String NOTE_SAVE = "v1/imm/POST/saveMaterialCheckConclusions";

    /**
     * Started fresh in setUp and stopped in tearDown, so no answers or recorded requests carry
     * from one test to the next.
     */
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        // The app sends its requests to this backend's address with this key, which is why request
        // checks look for key=k-222.
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-222");
        // Cleared once the address and key are set, and again in tearDown, so each test begins
        // with it cleared.
        Api.clearApi1();
        // Any screen that asks for dropdown options gets an empty list.
        backend.answer("v2/GET/getNormalDropdownOption", "[]");
    }

    @After
    public void tearDown() {
        // Reset before the backend stops, so SlowIo state set by one test is not left for the
        // next.
        SlowIo.reset();
        backend.stop();
        Api.clearApi1();
    }

    /**
     * Every load wait in this file that uses it goes through Wait.tries with the same counts; the
     * note tests call Wait.orFail directly with a 5000 budget instead.
     */
    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        Wait.tries(done, 100, 50, 50);
    }

    /**
     * The main screen loads the waiting list and the counts through two separate requests. The
     * wait below therefore holds until both the waiting fragment's list has data and the checking
     * badge reads 3.
     */
    @Test
    public void listsTheWaitingChecksAndBadgesTheOtherTab() throws Exception {
        // Counts of 1 waiting, 3 checking and 0 done; only the checking count should show as a
        // badge.
        backend.answer("v1/imm/GET/countMaterialCheckRecords", "{\"waitCheckNum\":1,\"underCheckNum\":3,\"alreadyCheckNum\":0}");
        backend.answer("v1/imm/GET/getMaterialCheckRecords", "[{\"id\":\"c1\",\"checkoutNo\":\"IC-0001\",\"materialName\":\"Resin\","
                + "\"materialNo\":\"M01\",\"checkoutTime\":\"2026-12-14\",\"supplier\":\"Acme\",\"checkoutType\":\"1\"}]");

        GF_IncomingCheckActivity activity = Robolectric.buildActivity(GF_IncomingCheckActivity.class).setup().get();
        // The main fragment sits in R.id.fl, and the waiting list is one of its child fragments.
        Fragment main = activity.getSupportFragmentManager().findFragmentById(R.id.fl);
        awaitMain(() -> main.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof GF_WaitIncomingCheckFragment && f.getView() != null
                        && !((BaseQuickAdapter<?, ?>) ((RecyclerView) f.getView().findViewById(R.id.rv)).getAdapter()).getData().isEmpty())
                && ((MarkView) main.getView().findViewById(R.id.mkv_ing)).getMarkNumber() == 3);

        // Found again after the wait has shown that it exists, so get() does not throw.
        Fragment wait = main.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GF_WaitIncomingCheckFragment).findFirst().get();
        RecyclerView list = wait.getView().findViewById(R.id.rv);
        // A measure spec of 0 is UNSPECIFIED; laying out at 1000x2000 px then binds rows, so
        // findViewByPosition(0) returns the first row rather than null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.getLayoutManager().findViewByPosition(0);
        // The material's name and number are joined with a bar.
        assertEquals("Resin|M01", ((TextView) row.findViewById(R.id.tv_material_name_and_no)).getText().toString());
        assertEquals("IC-0001", ((TextView) row.findViewById(R.id.tv_check_no)).getText().toString());
        // The tab on show carries no badge; the "checking" tab shows its count.
        MarkView ing = main.getView().findViewById(R.id.mkv_ing);
        assertEquals(View.VISIBLE, ing.getVisibility());
        assertEquals(3, ing.getMarkNumber());
        // The waiting tab is the one on show, so its own badge stays hidden.
        assertEquals(View.GONE, main.getView().findViewById(R.id.mkv_pre).getVisibility());
        String request = backend.request("getMaterialCheckRecords");
        // The list is asked for the first page.
        assertTrue(request, request.contains("pageIndex=1"));
    }

    /** The material picker as the add screen opens it, with the first material tapped. */
    private GF_ChooseMaterialActivity pickFirstMaterial() throws InterruptedException {
        // Two materials with units; only the first is tapped, and its id and unit are what
        // theMaterialAcceptedIsReturned expects back.
        backend.answer("v1/imm/GET/findMaterialList", "[{\"materialId\":\"m1\",\"materialName\":\"Resin\",\"materialNo\":\"M01\",\"unit\":\"kg\"},"
                + "{\"materialId\":\"m2\",\"materialName\":\"Glass fibre\",\"materialNo\":\"M02\",\"unit\":\"kg\"}]");
        // tag_for_who 1 is the value the add screen sends, as
        // aNewCheckGetsItsNumberAndMaterialAndIsSaved checks.
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), GF_ChooseMaterialActivity.class)
                .putExtra("tag_for_who", 1);
        GF_ChooseMaterialActivity activity = Robolectric.buildActivity(GF_ChooseMaterialActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        awaitMain(() -> !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Resin", ((TextView) first.findViewById(R.id.tv_material_name)).getText().toString());
        // Tapping a row makes the picker ask checkMaterial about it; the helper returns as soon as
        // that request is recorded and leaves the answer's effects to the caller.
        first.performClick();
        awaitMain(() -> backend.requests().stream().anyMatch(r -> r.contains("checkMaterial")));
        return activity;
    }

    /** The add screen's picker takes one material at a touch: its rows show no tick boxes. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void theOneMaterialPickerShowsNoTickBoxes() throws Exception {
        // These rows have no number or unit, which this test does not look at.
        backend.answer("v1/imm/GET/findMaterialList", "[{\"materialId\":\"m1\",\"materialName\":\"Resin\"},"
                + "{\"materialId\":\"m2\",\"materialName\":\"Glass fibre\"}]");
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), GF_ChooseMaterialActivity.class)
                .putExtra("tag_for_who", 1);
        GF_ChooseMaterialActivity activity = Robolectric.buildActivity(GF_ChooseMaterialActivity.class, intent).setup().get();
        View window = activity.getWindow().getDecorView();
        // The picker is ready once Finger finds a view showing the second material's name in the
        // window.
        Wait.orFail(() -> Finger.find(window, "Glass fibre") != null, 5000, 20, 20);

        RecyclerView list = activity.findViewById(R.id.rv);
        // Both laid-out rows keep their tick box gone.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_choose).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_choose).getVisibility());
    }

    @Test
    public void theMaterialAcceptedIsReturned() throws Exception {
        // A null answer lets the material through.
        backend.answer("v1/imm/GET/checkMaterial", "null");
        GF_ChooseMaterialActivity activity = pickFirstMaterial();
        // An accepted material closes the picker.
        awaitMain(activity::isFinishing);

        // The check names the tapped material by its id, after the key.
        assertTrue(backend.requests().stream().anyMatch(r -> r.contains("checkMaterial?key=k-222&materialId=m1")));
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries the id and unit from the first answer row.
        assertEquals("m1", shadowOf(activity).getResultIntent().getStringExtra("materialId"));
        assertEquals("kg", shadowOf(activity).getResultIntent().getStringExtra("unit"));
    }

    @Test
    public void aMaterialTheServerRefusesShowsWhyAndStays() throws Exception {
        // The answer carries the message the user should see for this material.
        backend.answer("v1/imm/GET/checkMaterial", "0", "Resin has no check items", "null");
        GF_ChooseMaterialActivity activity = pickFirstMaterial();
        awaitMain(() -> ShadowToast.getLatestToast() != null);

        View toast = ShadowToast.getLatestToast().getView();
        // A toast's view is either the message TextView itself or a layout holding it under
        // android.R.id.message.
        TextView message = toast instanceof TextView ? (TextView) toast : toast.findViewById(android.R.id.message);
        assertEquals("Resin has no check items", message.getText().toString());
        // A refused material leaves the picker open so that another can be picked.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aWaitingCheckShowsItsMaterialProgressAndItems() throws Exception {
        // qtyInspected 3 of totalQtyTestItems 5 feeds the progress text, and the two check items
        // should give two list rows.
        backend.answer("v1/imm/GET/getMaterialCheckDetails", "{\"checkoutNo\":\"IC-0001\",\"materialName\":\"Resin\",\"materialNo\":\"M01\","
                + "\"quantity\":\"500\",\"qtyInspected\":3,\"totalQtyTestItems\":5,\"remark\":\"urgent\",\"supplier\":\"Acme\","
                + "\"checkItem\":[{\"itemId\":\"i1\",\"itemName\":\"Colour\"},{\"itemId\":\"i2\",\"itemName\":\"Moisture\"}]}");

        // As the waiting list opens it for a check the user may delete.
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), GF_IncomingCheckDetailActivity.class)
                .putExtra("checkId", "c1").putExtra("status", 0).putExtra("canDelete", true);
        GF_IncomingCheckDetailActivity activity = Robolectric.buildActivity(GF_IncomingCheckDetailActivity.class, intent).setup().get();
        TextView material = activity.findViewById(R.id.tv_material_name_and_no);
        // The material view stays empty until the details arrive, so non-empty text marks the
        // load.
        awaitMain(() -> material.getText().length() > 0);

        assertEquals("Resin|M01", material.getText().toString());
        assertEquals("500", ((TextView) activity.findViewById(R.id.tv_incoming_qty)).getText().toString());
        // The expected progress is the string resource filled with 3 and 5, so the check follows
        // the resource and not fixed wording.
        assertEquals(String.format(activity.getString(R.string.inspection_process_format_without_term), 3, 5),
                ((TextView) activity.findViewById(R.id.tv_progress)).getText().toString());
        assertEquals("urgent", ((TextView) activity.findViewById(R.id.tv_note)).getText().toString());
        assertEquals(2, ((BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter()).getData().size());
        // The details request carries the key and the check id from the intent.
        assertTrue(backend.requests().stream().anyMatch(r -> r.contains("getMaterialCheckDetails?key=k-222&checkId=c1")));
    }

    @Test
    public void aNewCheckGetsItsNumberAndMaterialAndIsSaved() throws Exception {
        // The number comes back as a JSON string; the add answer's checkId is not checked here.
        backend.answer("v1/imm/GET/generateMaterialCheckoutNo", "\"IC-0099\"");
        backend.answer("v1/imm/POST/addMaterialCheck", "{\"checkId\":\"c99\"}");
        GF_AddIncomingCheckActivity activity = Robolectric.buildActivity(GF_AddIncomingCheckActivity.class).setup().get();
        android.widget.EditText checkNo = activity.findViewById(R.id.et_check_no);

        // The check number field is filled only when this button asks the server.
        activity.findViewById(R.id.btn_get_check_no).performClick();
        awaitMain(() -> checkNo.getText().length() > 0);
        assertEquals("IC-0099", checkNo.getText().toString());

        activity.findViewById(R.id.civ_material).performClick();
        // The material row starts the picker; the test reads the started intent instead of running
        // the picker.
        android.content.Intent toPicker = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, toPicker.getIntExtra("tag_for_who", -1));
        // Feeds back the result the picker gives for an accepted material; the unit label must
        // take kg from it.
        shadowOf(activity).receiveResult(toPicker, android.app.Activity.RESULT_OK, new android.content.Intent()
                .putExtra("materialId", "m1").putExtra("materialName", "Resin").putExtra("unit", "kg"));
        assertEquals("kg", ((TextView) activity.findViewById(R.id.tv_incoming_unit)).getText().toString());
        ((android.widget.EditText) activity.findViewById(R.id.et_incoming_qty)).setText("500");

        activity.findViewById(R.id.tv_save).performClick();
        awaitMain(() -> backend.requests().stream().anyMatch(r -> r.contains("addMaterialCheck")));
        // Drains the main looper once the add request is recorded, so the work left from the save
        // answer runs before the test ends.
        shadowOf(Looper.getMainLooper()).idle();

        String add = backend.request("addMaterialCheck");
        // The add goes out as POST with the server's number, and with the material id directly
        // followed by the typed quantity.
        assertTrue(add, add.startsWith("POST") && add.contains("checkoutNo=IC-0099") && add.contains("materialId=m1&quantity=500"));
    }

    /** Saving an item keeps a decimal custom field a decimal one. */
    @Test
    public void anItemsDecimalFieldIsSavedAsDecimal() throws Exception {
        // One custom field whose title, value and type the save must send back as they came.
        backend.answer("v1/imm/GET/getMaterialCheckItemsDetails", "{\"conclusionType\":\"1\",\"customContent\":["
                + "{\"title\":\"Thickness\",\"value\":\"2.5\",\"type\":\"2\"}]}");
        backend.answer("v1/imm/POST/submitMaterialCheckResult", "{}");
        IncomingCheckItemEntity item = new IncomingCheckItemEntity();
        item.setItemId("i1");
        // The screen takes the check id, the item (under the extra data) and the check status from
        // the intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_IncomingCheckItemDetailActivity.class)
                .putExtra("incomingCheckId", "c1").putExtra("data", item).putExtra("checkStatus", 1);
        GF_IncomingCheckItemDetailActivity activity =
                Robolectric.buildActivity(GF_IncomingCheckItemDetailActivity.class, intent).setup().get();
        View window = activity.getWindow().getDecorView();
        // The field's title on screen shows the details have loaded before save is tapped.
        Wait.orFail(() -> Finger.find(window, "Thickness") != null, 5000, 20, 20);

        activity.findViewById(R.id.btn_save).performClick();
        Wait.orFail(() -> backend.requests().stream().anyMatch(r -> r.contains("submitMaterialCheckResult")), 5000, 20, 20);

        // URL-decoded so the JSON of the custom fields can be matched as plain text.
        String sent = URLDecoder.decode(backend.request("submitMaterialCheckResult"), StandardCharsets.UTF_8);
        assertTrue(sent, sent.contains("\"title\":\"Thickness\",\"value\":\"2.5\",\"type\":\"2\""));
    }

    /**
     * The refresh saves "Old A". While that save is held, the note goes back to "Old", and the
     * reload after it returns "Old A". Leaving must still save "Old", because it no longer matches
     * the server's copy, even though it equals the note first loaded.
     */
    @Test
    public void aNotePutBackWhileThePullDownSaveIsOnItsWayIsSavedOnLeaving() {
        GF_IncomingCheckDetailActivity activity = openWithNote();
        EditText note = activity.findViewById(R.id.et_note);

        // From here the backend's answers wait until answer.run(), so the save started below is
        // still on its way while the note changes.
        Runnable answer = SlowIo.hold();
        note.setText("Old A");
        SmartRefreshLayout refresh = activity.findViewById(R.id.refresh);
        // A 600 px pull is enough to start the refresh.
        drag(refresh, 600);
        // The refreshing state shows that the pull was taken.
        Wait.orFail(() -> refresh.getState() == RefreshState.Refreshing, 5000, 20, 20);
        note.setText("Old");
        // The server now holds the note it was sent.
        backend.answer("v1/imm/GET/getMaterialCheckDetails", detailWithNote("Old A"));
        answer.run();
        // One note save and two details loads, the opening one and the refresh, must be seen
        // before leaving.
        Wait.orFail(() -> noteSaves().size() == 1
                && backend.requests().stream().filter(r -> r.contains("getMaterialCheckDetails")).count() == 2, 5000, 20, 20);
        // The condition never holds, so this call just lets the main thread run for its whole
        // span; any extra note save made in that time would show in the final list.
        Wait.until(() -> false, 300, 20, 20);

        activity.onBackPressed();
        Wait.orFail(activity::isFinishing, 5000, 20, 20);
        // Exactly two saves: the refresh's, then the one on leaving.
        assertEquals(List.of("Old A", "Old"), notesSent());
    }

    @Test
    public void aNotePutBackWhileItsSaveOnLeavingTheBoxIsOnItsWayIsSavedOnLeaving() {
        GF_IncomingCheckDetailActivity activity = openWithNote();
        EditText note = activity.findViewById(R.id.et_note);
        // Focus is given first, so clearing it below counts as leaving the note box, which starts
        // a save.
        note.requestFocus();

        Runnable answer = SlowIo.hold();
        note.setText("Old A");
        // Leaving the box starts the save of "Old A", which SlowIo holds.
        note.clearFocus();
        // Put back to the loaded note while that save waits.
        note.setText("Old");
        answer.run();
        Wait.orFail(() -> noteSaves().size() == 1, 5000, 20, 20);
        Wait.until(() -> false, 300, 20, 20);

        activity.onBackPressed();
        Wait.orFail(activity::isFinishing, 5000, 20, 20);
        // Leaving sends "Old", since the server now holds "Old A".
        assertEquals(List.of("Old A", "Old"), notesSent());
    }

    @Test
    public void aNoteTypedOnWhileTheConclusionSaveIsOnItsWayIsSavedOnLeaving() {
        GF_IncomingCheckDetailActivity activity = openWithNote();
        EditText note = activity.findViewById(R.id.et_note);

        Runnable answer = SlowIo.hold();
        note.setText("Old A");
        ((RadioGroup) activity.findViewById(R.id.rg_conclusion)).getChildAt(0).performClick();
        // Typed on after the conclusion tap, while that tap's save waits.
        note.setText("Old AB");
        answer.run();
        Wait.orFail(() -> noteSaves().size() == 1, 5000, 20, 20);
        Wait.until(() -> false, 300, 20, 20);

        activity.onBackPressed();
        Wait.orFail(activity::isFinishing, 5000, 20, 20);
        // The first save came from the conclusion tap; leaving sends the longer note.
        assertEquals(List.of("Old A", "Old AB"), notesSent());
        // The conclusion tap's save names conclusion c1 along with the note.
        assertTrue(noteSaves().get(0), noteSaves().get(0).contains("conclusionId=c1&"));
    }

    /** The details of a check being worked on, with the note "Old" and one conclusion to choose. */
    private GF_IncomingCheckDetailActivity openWithNote() {
        // Details with the note "Old"; note saves are answered with null.
        backend.answer("v1/imm/GET/getMaterialCheckDetails", detailWithNote("Old"));
        backend.answer(NOTE_SAVE, "null");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_IncomingCheckDetailActivity.class)
                .putExtra("checkId", "c1").putExtra("status", 1);
        GF_IncomingCheckDetailActivity activity = Robolectric.buildActivity(GF_IncomingCheckDetailActivity.class, intent).setup().get();
        EditText note = activity.findViewById(R.id.et_note);
        // Returns only once the loaded note shows, so a test's edits start from "Old".
        Wait.orFail(() -> "Old".equals(note.getText().toString()), 5000, 20, 20);
        return activity;
    }

    /**
     * Builds the JSON by plain concatenation, so the note must not hold a quote or backslash. With
     * "Old A" it gives "note":"Old A", no check items and one optional conclusion, c1 named Pass.
     */
    private static String detailWithNote(String note) {
        return "{\"materialName\":\"Resin\",\"note\":\"" + note + "\",\"checkItem\":[],"
                + "\"optionalConclusion\":[{\"conclusionId\":\"c1\",\"conclusionName\":\"Pass\"}]}";
    }

    private List<String> noteSaves() {
        // Each match is decoded, so a note sent as Old+A or Old%20A reads as "Old A".
        return backend.requests().stream().filter(r -> r.contains(NOTE_SAVE))
                .map(r -> URLDecoder.decode(r, StandardCharsets.UTF_8)).collect(Collectors.toList());
    }

    /** The notes sent, in order. */
    private List<String> notesSent() {
        // The greedy prefix finds the last remarks= that follows ?, & or a space, and the value
        // runs up to the next &. For example, "...&remarks=Old A&conclusionId=c1&..." gives "Old
        // A". A request with no remarks= is kept whole.
        return noteSaves().stream().map(r -> r.replaceAll(".*[?& ]remarks=([^&]*).*", "$1"))
                .collect(Collectors.toList());
    }

    /** A finger drag down over the refresh layout by dy pixels, then let go. */
    private static void drag(View view, int dy) {
        // Measured exactly at 1080x1800 px and laid out, so the touch at 540,900 lands in the
        // middle of the view.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1800);
        // All events share the down time t; their event times step forward from it.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 900, 0));
        // Twenty moves, each 1/20 of dy further and 10 ms later. With dy 600 they go from y 930 at
        // t+10 to y 1500 at t+200.
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 540, 900 + dy * i / 20f, 0));
        }
        // Lifts at the full distance, 20 ms after the last move.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 540, 900 + dy, 0));
    }
}
