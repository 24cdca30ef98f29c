/*
 * Tests GF_FeedbackActivity's submit path. Setup gives the session a factory with id F1 and runs
 * GF_SplashActivity.initOss. The first test writes a small JPEG into the cache directory, hands it
 * to onPhotoChosen, enters text padded with spaces and submits. It then waits for the screen to
 * finish and URL-decodes the recorded feedback form. It checks that the text arrives trimmed, that
 * the images JSON names the file and its object key, and that exactly one stored file, matching
 * that key, lies under oss/gofactory/F1/feedback. The second test checks that blank text gives a
 * prompt toast and sends nothing.
 */
package com.belnoria.xiaozhuge.ui.act.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.ServerAddressNewEntity;
import com.belnoria.xiaozhuge.testing.Wait;
import com.belnoria.xiaozhuge.ui.act.GF_SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Me > Feedback: the chosen picture goes up to OSS (the stand-in keeps it on disk), then the text
 * and the uploaded picture's key go to the server; an empty text is refused before anything is
 * sent.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_FeedbackActivityTest {

    /**
     * The application supplies the cache and files directories and the expected strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("K1");
        // The factory id F1 reappears in the storage folder and in the object key checked below.
        ServerAddressNewEntity factory = new ServerAddressNewEntity();
        factory.setFactoryId("F1");
        UserSession.saveServerAddress(factory);
        Api.clearApi1();
        // what the launcher sets up before any screen
        GF_SplashActivity.initOss();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void uploadsThePictureThenSendsTheFeedbackWithItsKey() throws Exception {
        backend.answer("v2/POST/feedback", "null");
        File photo = new File(app.getCacheDir(), "p1.jpg");
        // Try-with-resources closes the stream, so the 40×30 JPEG (quality 90) is complete on disk
        // before the activity reads it.
        try (java.io.OutputStream out = Files.newOutputStream(photo.toPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        GF_FeedbackActivity activity = Robolectric.setupActivity(GF_FeedbackActivity.class);
        // This Uri is com.belnoria.base.uri.Uri, built from a path string, not android.net.Uri.
        activity.onPhotoChosen(Uri.fromFile(photo.getPath()));
        ((EditText) activity.findViewById(R.id.et_text)).setText("  The scanner misses codes  ");
        activity.findViewById(R.id.btn_submit).performClick();

        // The screen finishing is taken as the sign that the upload and the feedback call are both
        // done.
        assertTrue(backend.requests().toString(), waitFor(activity::isFinishing));
        // the form as the server reads it (JSON may escape "/" as "\/")
        String sent = URLDecoder.decode(backend.request("v2/POST/feedback"), StandardCharsets.UTF_8.name()).replace("\\/", "/");
        // The prefix fixes the parameter order: key, then the trimmed text, then the start of the
        // images array.
        assertTrue(sent, sent.startsWith("POST /v2/POST/feedback key=K1&contentsViews=The scanner misses codes&images=["));
        // The original file name p1.jpg is sent, although the stored name differs.
        assertTrue(sent, sent.contains("\"fileName\":\"p1.jpg\""));
        assertEquals(app.getString(R.string.feedback_success_hint), latestToast());

        // the object the JSON names is the one OSS holds
        File folder = new File(app.getFilesDir(), "oss/gofactory/F1/feedback");
        File[] stored = folder.listFiles();
        // A missing folder makes listFiles return null; counting that as 0 lets the assertion fail
        // with the sent form as its message instead of a NullPointerException.
        assertEquals(sent, 1, stored == null ? 0 : stored.length);
        // Only the suffix of the stored name is fixed here; the next lines tie the full name to
        // the key the server received.
        assertTrue(stored[0].getName().endsWith("&3.1.3.png"));
        assertTrue(stored[0].length() > 0);
        // The key is the factory id, the folder and the stored file's name, e.g.
        // F1/feedback/<stored name>.
        assertTrue(sent, sent.contains("\"objectKey\":\"F1/feedback/" + stored[0].getName() + "\""));
    }

    @Test
    public void anEmptyTextIsRefusedBeforeAnythingIsSent() {
        GF_FeedbackActivity activity = Robolectric.setupActivity(GF_FeedbackActivity.class);
        ((EditText) activity.findViewById(R.id.et_text)).setText("   ");
        // Text of spaces only must count as empty.
        activity.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertEquals(app.getString(R.string.input_your_question_or_suggest), latestToast());
        // No answer is registered in this test, and the empty log shows that nothing was
        // attempted.
        assertTrue(backend.requests().isEmpty());
    }

    private static String latestToast() {
        android.view.View view = ShadowToast.getLatestToast().getView();
        TextView message = view instanceof TextView ? (TextView) view : view.findViewById(android.R.id.message);
        return message.getText().toString();
    }

    private static boolean waitFor(BooleanSupplier condition) {
        return Wait.until(condition, 10000, 50, 10);
    }
}
