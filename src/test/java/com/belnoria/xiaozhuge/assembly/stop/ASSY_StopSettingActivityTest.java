package com.belnoria.xiaozhuge.assembly.stop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_GetShutdownScreeningResult;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_StopReasonResult;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Finger;
import com.belnoria.xiaozhuge.testing.Wait;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import backend.StandInBackend;

/**
 * Stop settings of an assembly company, opened from the stop record list with the reasons and the
 * screening the server gave it.
 */
@RunWith(RobolectricTestRunner.class)
public class ASSY_StopSettingActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-25");
        UserSession.saveBusiness("ASSEMBLY", "Assembly");
        Api.clearAssembleApi();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearAssembleApi();
    }

    /**
     * With "no limit" saved every box opens ticked and the reason and duration say "No limit"; a
     * finger on "Not filled in" leaves no limit and keeps the filled-in stops only: the duration
     * shows the baseline (greater than 0 days) that Save sends, the reason asks for a choice.
     */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void fromNoLimitAFingerOnNotFilledInSavesTheFilledInStops() {
        // The save is answered with a null body, and the screen is then expected to finish.
        backend.answer("highnet_cnc_info_manage/v1/assembly/POST/shutdownScreening", "null");
        Gson gson = new Gson();
        // A TypeToken gives Gson the element type, so the JSON array becomes ASSY_StopReasonResult
        // items: one reason, r1 "Mold change".
        ArrayList<ASSY_StopReasonResult> reasons = gson.fromJson("[{\"stopReasonId\":\"r1\",\"stopReason\":\"Mold change\"}]",
                new TypeToken<ArrayList<ASSY_StopReasonResult>>() {
                }.getType());
        // showDefault "1" is the saved no-limit setting the screen opens with.
        ASSY_GetShutdownScreeningResult noLimit = gson.fromJson("{\"showDefault\":\"1\"}", ASSY_GetShutdownScreeningResult.class);
        // The cast selects the Parcelable overload of putExtra for the setting.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ASSY_StopSettingActivity.class)
                .putParcelableArrayListExtra("stopReasonList", reasons).putExtra("settingData", (Parcelable) noLimit);
        ASSY_StopSettingActivity activity = Robolectric.buildActivity(ASSY_StopSettingActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();

        TextView reason = activity.findViewById(R.id.tv_stop_reason);
        TextView duration = activity.findViewById(R.id.tv_stop_duration);
        // With no limit saved, both the reason and the duration read no_limit.
        assertEquals(activity.getString(R.string.no_limit), reason.getText().toString());
        assertEquals(activity.getString(R.string.no_limit), duration.getText().toString());

        // The option is found on screen by its not_fill_text string.
        Finger.tap(root, activity.getString(R.string.not_fill_text));
        // The duration becomes larger_text, then 0, then day_text ("greater than 0 days"), which
        // is the baseline Save then sends.
        assertEquals(activity.getString(R.string.larger_text) + "0" + activity.getString(R.string.day_text), duration.getText().toString());
        // The reason text is emptied, and its hint asks for a reason to be chosen.
        assertEquals("", reason.getText().toString());
        assertEquals(activity.getString(R.string.stop_reason_hint_text), String.valueOf(reason.getHint()));
        Finger.tap(root, activity.getString(R.string.save_text));
        // The screen finishing marks the save as done before the request is read.
        Wait.orFail(activity::isFinishing, 5000, 20, 20);

        String save = backend.request("shutdownScreening");
        // Checked as one run of fields: showDefault is now 0, and stopDuration 0 matches the 0
        // shown. The leading space and the trailing & stop either end from matching inside a
        // longer field.
        assertTrue(save, save.contains(" showDefault=0&stopDuration=0&isItNecessary=0&timeUnit=1&judgeSymbol=1&"));
    }
}
