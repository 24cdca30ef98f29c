/*
 * Tests GF_ChangePasswordActivity's submit path in two steps on one screen. First, a confirmation
 * that differs from the new password must show the again_password_error toast, and no request may
 * be recorded. Then a matching confirmation must send onlyModifyPassword, which setup tells the
 * backend to answer with null. The recorded request is compared in lower case against the key,
 * then the MD5 hex of the new password, then that of the old one, so the order of the parameters
 * matters.
 */
package com.belnoria.xiaozhuge.ui.act.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;

import backend.StandInBackend;

/**
 * Settings > change password: a confirmation that differs is refused on the screen; a valid change
 * sends the new and the old password, hashed, with the user's key.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_ChangePasswordActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("K1");
        Api.clearApi1();
        backend.answer("v1/POST/onlyModifyPassword", "null");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void aDifferentConfirmationIsRefusedAndAValidChangeIsSent() throws Exception {
        GF_ChangePasswordActivity activity = Robolectric.setupActivity(GF_ChangePasswordActivity.class);
        type(activity, R.id.et_old_password, "old123");
        type(activity, R.id.et_new_password, "abc123");
        type(activity, R.id.et_new_password_again, "abc124");
        // "abc124" differs from "abc123" in the last character only.
        activity.findViewById(R.id.btn_submit).performClick();
        idle(300);
        assertEquals(activity.getString(R.string.again_password_error), latestToast());
        // An empty log proves the mismatch is caught on the screen before any call goes out.
        assertTrue(backend.requests().isEmpty());

        type(activity, R.id.et_new_password_again, "abc123");
        activity.findViewById(R.id.btn_submit).performClick();
        // Waits up to 10 s of real time, idling 50 ms each round, until the log names the call.
        // There is no assertion here; if the call never arrives, the startsWith check below fails.
        long end = System.currentTimeMillis() + 10_000;
        while (!backend.requests().toString().contains("onlyModifyPassword") && System.currentTimeMillis() < end) {
            idle(50);
        }
        // Lower-casing lets "K1" match "k1" and makes the case of the path and of the hex digits
        // irrelevant.
        String sent = backend.request("onlyModifyPassword").toLowerCase();
        assertTrue(sent, sent.startsWith("post /v1/post/onlymodifypassword key=k1&password=" + md5("abc123")
                + "&oldpassword=" + md5("old123")));
    }

    private static void type(GF_ChangePasswordActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // BigInteger with signum 1 reads the digest as a positive number. %032x pads it to 32
        // lower-case hex digits, so a digest whose first byte is 0x0a yields "0a…" and not "a…".
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static String latestToast() {
        android.view.View view = ShadowToast.getLatestToast().getView();
        // A toast's view may be the TextView itself or a layout that holds the text under
        // android.R.id.message.
        TextView message = view instanceof TextView ? (TextView) view : view.findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /**
     * Runs the main-looper tasks that fall due within the given span of looper time.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
