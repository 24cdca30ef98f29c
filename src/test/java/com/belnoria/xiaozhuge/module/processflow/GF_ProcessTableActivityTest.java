/*
 * Tests the process-button form screen, which is opened with the extras describing one button:
 * title, http method, url, parameter list and the item, process and button ids. The screen builds
 * a row per parameter, Submit sends the values, and the backend's answer decides the outcome.
 * Answered with "1" and a message, the screen finishes with RESULT_OK and toasts the message;
 * answered with "0", it toasts the message and stays open. latestToastText reads the toast from
 * its own view, and waitFor polls through Wait.orFail.
 */
package com.belnoria.xiaozhuge.module.processflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.base.net.interceptor.GlobalGson;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.entity.ServerAddressNewEntity;
import com.belnoria.xiaozhuge.module.processflow.model.GetActionInfoForButtonEntity;
import com.belnoria.xiaozhuge.testing.Wait;
import com.belnoria.xiaozhuge.ui.act.GF_SplashActivity;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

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
 * A waiting process-flow item's button opens the form: one row a parameter of the button; Submit
 * sends the typed values with the item, process and button ids to the button's url.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_ProcessTableActivityTest {

    /**
     * The button's url; the form posts here and the tests read the logged request by it.
     */
    private static final String URL = "v2/POST/handleProcessButton";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-p");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void submitsTheTypedValuesAndClosesOnSuccess() {
        // The backend answers with "1" and "handled", which the test expects back as a successful
        // close and as the toast text.
        backend.answer(URL, "1", "handled", "null");
        GF_ProcessTableActivity activity = open();
        LinearLayout table = activity.findViewById(R.id.ll_table);
        // open() passes two parameters, so the table holds exactly two rows, in list order.
        assertEquals(2, table.getChildCount());
        assertEquals("Quantity", ((TextView) table.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // The qty parameter's defValue 5 fills its row before any typing.
        assertEquals("5", value(table, 0).getText().toString());
        // The spaces around the note are there to show the trimming checked at the end.
        value(table, 1).setText("  fixed the nozzle  ");

        activity.findViewById(R.id.btn_submit).performClick();
        // The screen finishing marks the submit round trip as done before the result and request
        // are read.
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("handled", latestToastText());
        String request = backend.request(URL);
        assertTrue(request, request.startsWith("POST /" + URL));
        // id carries the relativeId extra r-1, while processId and buttonId come from the
        // processId and btnId extras.
        assertTrue(request, request.contains("id=r-1"));
        assertTrue(request, request.contains("processId=p-1"));
        assertTrue(request, request.contains("buttonId=b-1"));
        // qty is sent from the default value, as nothing was typed in that row.
        assertTrue(request, request.contains("qty=5"));
        // The typed text is sent trimmed.
        assertTrue(request, request.contains("note=fixed+the+nozzle") || request.contains("note=fixed%20the%20nozzle"));
    }

    @Test
    public void aRefusedSubmitShowsTheServerMessageAndKeepsTheForm() {
        // A "0" answer with a message is the refusal case.
        backend.answer(URL, "0", "not your turn", "null");
        GF_ProcessTableActivity activity = open();

        activity.findViewById(R.id.btn_submit).performClick();
        // Waiting on the toast text ties the check to the answer having been handled, not to a
        // fixed delay.
        waitFor(() -> "not your turn".equals(latestToastText()));

        // A refusal must leave the form open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPhotoInTheSecondImageFieldIsSentUnderThatField() throws Exception {
        // The session gets a factory before initOss runs, the order the launcher uses before any
        // screen.
        ServerAddressNewEntity factory = new ServerAddressNewEntity();
        factory.setFactoryId("F1");
        UserSession.saveServerAddress(factory);
        GF_SplashActivity.initOss(); // what the launcher sets up before any screen
        backend.answer(URL, "1", "handled", "null");
        ArrayList<GetActionInfoForButtonEntity.ReqParamsEntity> params = new ArrayList<>();
        // Two image parameters of type 5, both optional, so only the one given a photo should be
        // sent.
        params.add(param("{\"paramType\":5,\"isMust\":false,\"paramName\":\"before\",\"paramDescription\":\"Before\"}"));
        params.add(param("{\"paramType\":5,\"isMust\":false,\"paramName\":\"after\",\"paramDescription\":\"After\"}"));
        GF_ProcessTableActivity activity = open(params);
        // A real JPEG is written to the cache dir so the image box holds a readable file.
        File photo = new File(activity.getCacheDir(), "after.jpg");
        try (OutputStream out = Files.newOutputStream(photo.toPath())) {
            // A 40 by 30 bitmap is enough to make a valid file; its size plays no part in the
            // check.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        LinearLayout table = activity.findViewById(R.id.ll_table);
        ((ZzImageBox) table.getChildAt(1).findViewById(R.id.view_value)).addImage(Uri.fromFile(photo.getPath()));

        activity.findViewById(R.id.btn_submit).performClick();
        waitFor(activity::isFinishing);

        String request = backend.request(URL);
        // Only after= appears: the photo is sent under the second field's name, and the empty
        // first field is left out.
        assertTrue(request, request.contains("after=") && !request.contains("before="));
    }

    /**
     * Builds the default form: a required number parameter qty with default 5 and an optional text
     * parameter note.
     */
    private static GF_ProcessTableActivity open() {
        ArrayList<GetActionInfoForButtonEntity.ReqParamsEntity> params = new ArrayList<>();
        params.add(param("{\"paramType\":1,\"isMust\":true,\"paramName\":\"qty\",\"paramDescription\":\"Quantity\",\"defValue\":\"5\"}"));
        params.add(param("{\"paramType\":0,\"isMust\":false,\"paramName\":\"note\",\"paramDescription\":\"Note\"}"));
        return open(params);
    }

    /**
     * Opens the screen with the given parameters; the table rows follow this list in order.
     */
    private static GF_ProcessTableActivity open(ArrayList<GetActionInfoForButtonEntity.ReqParamsEntity> params) {
        // The extras GF_WaitDisposeFragment passes when a button has parameters.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_ProcessTableActivity.class)
                .putExtra("title", "Repair")
                .putExtra("httpMethod", "post")
                .putParcelableArrayListExtra("reqParams", params)
                .putExtra("url", URL)
                .putExtra("relativeId", "r-1")
                .putExtra("processId", "p-1")
                .putExtra("btnId", "b-1");
        return Robolectric.buildActivity(GF_ProcessTableActivity.class, intent).setup().get();
    }

    /**
     * Parameters are parsed from JSON with the app's shared Gson, so field names follow the
     * entity's mapping.
     */
    private static GetActionInfoForButtonEntity.ReqParamsEntity param(String json) {
        return GlobalGson.GSON.fromJson(json, GetActionInfoForButtonEntity.ReqParamsEntity.class);
    }

    /**
     * The value view of a row; the cast to EditText holds for the text and number rows used here,
     * not for image rows, whose view_value is a ZzImageBox.
     */
    private static EditText value(LinearLayout table, int row) {
        return table.getChildAt(row).findViewById(R.id.view_value);
    }

    /** The app's toasts carry their own view: the text is read from it. */
    private static String latestToastText() {
        // With no custom view, the plain text Robolectric recorded is returned instead.
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        View view = toast.getView();
        // Gives null when the view has no message TextView; callers compare with equals on a
        // literal, which handles null.
        TextView text = view instanceof TextView ? (TextView) view : view.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }

    private static void waitFor(BooleanSupplier condition) {
        Wait.orFail(condition, 10000, 50, 20);
    }
}
