/*
 * Checks the hang-up flow of the repair edit screen and its end-time picker against the backend.
 * openHangUpDialog registers a grant for the suspend path and two hang-up categories, and launches
 * the screen for record R1. It waits until the granted colour shows on the hang-up button, taps it
 * and returns the dialog. The tests then work on whichever dialog Robolectric saw shown last, so
 * each step that opens a dialog must finish, by idling the main looper, before latest() is read
 * again.
 */
package com.belnoria.xiaozhuge.module.fix.mac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Device repair > edit > hang up: the reason list shows each reason's name; Cancel and Confirm are
 * a finger-sized bar, and Confirm suspends the repair.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_EditMacFixActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("K1");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void theHangUpReasonsShowTheirNames() throws Exception {
        openHangUpDialog();
        // Opening the reason chooser shows a new dialog, which latest() returns from here on.
        latest().findViewById(R.id.ll_choose_suspend_reason).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView rows = latest().findViewById(R.id.rv);
        // The list is laid out by hand so its children exist; child 1 is the second category of
        // the answer.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals("Waiting for tooling", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void confirmInTheHangUpDialogSuspendsTheRepair() throws Exception {
        Dialog dialog = openHangUpDialog();
        View root = dialog.getWindow().getDecorView();
        View cancel = dialog.findViewById(R.id.tv_cancel);
        View confirm = dialog.findViewById(R.id.tv_ok);

        // one bar across the dialog, Cancel on the left half and Confirm on the right, rather than
        // two text lines stacked at the left edge
        View bar = (View) confirm.getParent();
        assertEquals(cancel.getParent(), bar);
        assertEquals(cancel.getTop(), confirm.getTop());
        // Equal tops and a shared parent rule out stacked lines; for a bar 400 pixels wide,
        // Confirm's left edge must be 200 or more.
        assertTrue(confirm.getLeft() + " of " + bar.getWidth(), confirm.getLeft() >= bar.getWidth() / 2);

        // The tap finds the button by the Confirm text taken from the dialog's context, the text
        // the user sees.
        Finger.tap(root, dialog.getContext().getString(R.string.confirm_text));
        // The suspend POST may come after other calls, so the whole recorded list is searched for
        // its path.
        Wait.orFail(() -> backend.requests().toString().contains("/deviceFix/v2/POST/suspendFixing"), 10000, 50, 10);
        String request = backend.request("/deviceFix/v2/POST/suspendFixing");
        // No reason was picked, yet the request must carry C1, the first category of the answer.
        assertTrue(request, request.contains("C1"));
    }

    @Test
    public void anEndTimeIsTakenWhenTheRepairHasNoStartTime() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_EditMacFixActivity.class)
                .putExtra("recordId", "R1").putExtra("currentFixProgressType", "1");
        GF_EditMacFixActivity activity = Robolectric.buildActivity(GF_EditMacFixActivity.class, intent).setup().get();
        // Waits for the screen's first request, so the record has been asked for before the start
        // time is read.
        waitFor(() -> !backend.requests().isEmpty());
        // The record has no start time, so the start field stays empty.
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_start_fix_time)).getText().toString());

        activity.findViewById(R.id.civ_end_fix_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the end-time item shows a picker dialog; idling runs the work that shows it, and
        // its OK button takes the time it offers.
        latest().findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Any text shows that an end time was taken without a start time to bound it.
        assertTrue(((com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView) activity.findViewById(R.id.civ_end_fix_time)).getText().length() > 0);
    }

    private Dialog openHangUpDialog() {
        // The permission answer grants the suspend path; the button is enabled only after the
        // screen has read it.
        backend.answer("v1/GET/hasInterfacePermission", "[{\"path\":\"deviceFix/v2/POST/suspendFixing\",\"hasPermission\":\"1\"}]");
        backend.answer("deviceFix/v2/GET/getFixHangUpCategory", "[{\"categoryId\":\"C1\",\"categoryName\":\"Waiting for parts\",\"desc\":\"Which part?\"},"
                + "{\"categoryId\":\"C2\",\"categoryName\":\"Waiting for tooling\"}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_EditMacFixActivity.class)
                .putExtra("recordId", "R1").putExtra("currentFixProgressType", "1");
        GF_EditMacFixActivity activity = Robolectric.buildActivity(GF_EditMacFixActivity.class, intent).setup().get();
        // the backend grants the hang-up path; the screen then enables the button
        TextView hangUp = activity.findViewById(R.id.btn_hang_up);
        int granted = activity.getColor(R.color.colorAccent);
        // The accent text colour is the sign that the grant was applied; the recorded requests
        // serve as the failure message.
        assertTrue(backend.requests().toString(), waitFor(() -> hangUp.getCurrentTextColor() == granted));

        hangUp.performClick();
        // The hang-up dialog is recognised by its reason row, so a different latest dialog does
        // not end the wait.
        assertTrue(backend.requests().toString(), waitFor(() -> latest() != null && latest().findViewById(R.id.ll_choose_suspend_reason) != null));
        return latest();
    }

    private static Dialog latest() {
        // Returns the dialog shown most recently, or null if none was shown.
        return ShadowDialog.getLatestDialog();
    }

    private static boolean waitFor(BooleanSupplier condition) {
        // Same polling as in the other tests, but for up to 10 s: each round runs 50 ms of the
        // main looper before checking.
        long end = System.currentTimeMillis() + Duration.ofSeconds(10).toMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }
}
