/*
 * Walks one row of the process to-do list through a refused button action. The backend answers
 * three paths, in the order the screen uses them: the to-do list with one Check item carrying an
 * Approve button, the button's action info naming the post url and a single note parameter, and
 * that url with a refusal. The test taps Approve, fills the dialog that appears, confirms with
 * tv_right and expects the server's message as a toast. withText finds views by shown text, and
 * latestToastText reads the toast from its own view.
 */
package com.belnoria.xiaozhuge.module.processflow;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Wait;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

/**
 * Process flow > To do: a row's button asks the server what it needs, takes the one value in a
 * dialog and sends it to the button's url; the answer is shown as a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_WaitDisposeFragmentTest {

    private static final String URL = "v2/POST/handleProcessButton";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-w");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void aRefusedButtonActionShowsTheServerMessage() {
        // One item with one button whose text Approve is what the test later finds and taps.
        backend.answer("processHandle/v4/GET/getProcessToProcess", "[{\"processType\":\"Check\",\"processTypeId\":\"Other\","
                + "\"processId\":\"p-1\",\"relativeId\":\"r-1\",\"openType\":\"1\","
                + "\"buttons\":[{\"btnId\":\"b-1\",\"btnText\":\"Approve\",\"permissionsButton\":\"0\"}]}]");
        // The single note parameter is the one value the dialog collects.
        backend.answer("processHandle/v2/GET/getActionInfoForButton", "{\"httpMethod\":\"post\",\"url\":\"" + URL + "\","
                + "\"title\":\"Approve\",\"reqParams\":[{\"paramType\":0,\"isMust\":false,\"paramName\":\"note\",\"paramDescription\":\"Note\"}]}");
        // Answered with "0" and a message, the refusal whose message must reach the toast.
        backend.answer(URL, "0", "not your turn", "null");
        GF_ProcessActivity activity = Robolectric.buildActivity(GF_ProcessActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Rows load from the to-do answer, so the button is awaited before it is tapped.
        waitFor(() -> withText(root, "Approve") != null);

        withText(root, "Approve").performClick();
        // The dialog comes after the action info is fetched, so it is awaited until showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("checked");
        dialog.findViewById(R.id.tv_right).performClick();
        // Both conditions are needed: the logged request proves the value was sent, and the toast
        // proves the answer was shown.
        waitFor(() -> backend.requests().stream().anyMatch(r -> r.contains(URL)) && "not your turn".equals(latestToastText()));

        assertEquals("not your turn", latestToastText());
    }

    /** The first view under root that shows word. */
    private static TextView withText(View root, String word) {
        // contentEquals compares against a CharSequence, so styled text still matches the plain
        // word.
        if (root instanceof TextView && word.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        // Children are searched depth first in child order, so the first match wins; a view nested
        // in the first row is found before one in a later row.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when nothing under root shows the word, which the wait condition treats as not yet.
        return null;
    }

    /** The app's toasts carry their own view: the text is read from it. */
    private static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        View view = toast.getView();
        TextView text = view instanceof TextView ? (TextView) view : view.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }

    private static void waitFor(BooleanSupplier condition) {
        Wait.orFail(condition, 10000, 50, 20);
    }
}
