package com.belnoria.xiaozhuge.ui.act.function;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belnoria.xiaozhuge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Q&A > ask a question: the form opens and its role row offers the roles to pick from.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_QuestionAddActivityTest {

    @Test
    public void theFormOpensAndOffersTheRoles() {
        GF_QuestionAddActivity activity = Robolectric.buildActivity(GF_QuestionAddActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.ll_role).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
