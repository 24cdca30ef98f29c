/*
 * Exercises the stop record screen's reason sheet and custom time picker, plus the stop tab inside
 * the machine details screen, all fed by the same backend answers for downtime records and stop
 * reasons. Lists fill asynchronously, so each test polls with waitFor. waitFor idles the main
 * looper in 50 ms steps and returns false instead of throwing, leaving the caller's assertTrue to
 * fail. The reason test calls adapter listeners directly and then reads the request sent to the
 * server. The tab test first waits for the pager to hold two pages and for the stop fragment to
 * have a view.
 */
package com.belnoria.xiaozhuge.module.stop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.ui.act.dashboard.GF_MachineDetailsActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * The stop record's reason sheet and custom range picker, and the machine details' stop tab.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_StopReasonAndRangeTest {

    /**
     * Two records with empty reasons; only the first has start and end times, and the sheet opened
     * on row 0 must show that start time.
     */
    private static final String RECORDS = "[{\"downtimeId\":\"d-1\",\"deviceName\":\"IMM-01\",\"reason\":\"\","
            + "\"starttime\":\"2024-05-06 08:00\",\"endtime\":\"2024-05-06 08:35\",\"stopDuration\":\"35min\"},"
            + "{\"downtimeId\":\"d-2\",\"deviceName\":\"IMM-01\",\"reason\":\"\",\"stopDuration\":\"5min\"}]";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-25");
        Api.clearApi1();
        DataCacheUtils.clearCache(); // the lists show only this test's answers
        backend.answer("v2/GET/downtimeRecord", RECORDS);
        backend.answer("v2/GET/getAllTheReasonsForDowntime",
                "[{\"stopReasonId\":\"r1\",\"stopReason\":\"Mold change\"},{\"stopReasonId\":\"r2\",\"stopReason\":\"No material\"}]");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void aStopsReasonIsFilledAndSent() {
        GF_StopRecordActivity activity = Robolectric.setupActivity(GF_StopRecordActivity.class);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter();
        // Both records must be in the adapter before the row listener is called, or position 0
        // would not exist.
        assertTrue(waitFor(() -> rows.getData().size() == 2));

        // The listener is invoked directly with a null view, so this passes only while the
        // listener relies on the position alone.
        rows.getOnItemChildClickListener().onItemChildClick(rows, null, 0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("2024-05-06 08:00", ((TextView) sheet.findViewById(R.id.tv_start_time)).getText().toString());
        BaseQuickAdapter<?, ?> reasons = (BaseQuickAdapter<?, ?>) ((RecyclerView) sheet.findViewById(R.id.rv_reason)).getAdapter();
        assertTrue(waitFor(() -> reasons.getData().size() == 2));
        // Position 1 of the reason list is r2, the reasonId the request must carry.
        reasons.getOnItemClickListener().onItemClick(reasons, null, 1);
        ((EditText) sheet.findViewById(R.id.et_note)).setText("waited for resin");
        sheet.findViewById(R.id.btn_ok).performClick();

        assertTrue(waitFor(() -> backend.requests().toString().contains("fillOutTheReasonsForDowntime")));
        String sent = backend.request("fillOutTheReasonsForDowntime");
        // recordId comes from row 0 (d-1). Only the note's first word is matched, so the check
        // holds however the space in the note is encoded.
        assertTrue(sent, sent.contains("reasonId=r2") && sent.contains("recordId=d-1") && sent.contains("note=waited"));
    }

    @Test
    public void theCustomRangesStartIsPicked() {
        GF_StopRecordActivity activity = Robolectric.setupActivity(GF_StopRecordActivity.class);
        activity.findViewById(R.id.rb_custom).performClick();
        activity.findViewById(R.id.tv_start_time_top).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        picker.findViewById(R.id.tv_ok).performClick();

        String picked = ((TextView) activity.findViewById(R.id.tv_start_time_top)).getText().toString();
        // Nothing is scrolled in the picker before confirming, so only the shape of the value is
        // checked: a four-digit year, then two-digit month, day, hour and minute.
        assertTrue(picked, picked.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
    }

    @Test
    public void theMachineDetailsStopTabShowsItsList() {
        // Set before the screen opens; the wait below expects the pager to end up with two pages.
        backend.answer("v2/GET/getTableAppSort", "{\"workAppIdSort\":\"4\",\"manageAppIdSort\":\"\"}");
        UserSession.saveBusiness("IMM", "IMM");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_MachineDetailsActivity.class)
                .putExtra("macId", "D1").putExtra("macName", "M-01").putExtra("macType", "0");
        GF_MachineDetailsActivity activity = Robolectric.buildActivity(GF_MachineDetailsActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2));
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        // The request log is the failure message, so a missing or wrong call shows up when the tab
        // never gets its view.
        assertTrue(backend.requests().toString(), waitFor(() -> stopTab(activity) != null && stopTab(activity).getView() != null));

        RecyclerView list = stopTab(activity).getView().findViewById(R.id.rv);
        // The tab's list is filled from the same RECORDS answer, hence two rows.
        assertTrue(backend.requests().toString(), waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2));
        assertTrue(list.isShown());
    }

    private static Fragment stopTab(GF_MachineDetailsActivity activity) {
        // Returns the first GF_MacStopFragment among the activity's fragments, or null while the
        // pager has not created it.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof GF_MacStopFragment) {
                return f;
            }
        }
        return null;
    }

    private static boolean waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time, while idleFor only advances the looper's clock, so
        // background work gets up to five real seconds to answer.
        long end = System.currentTimeMillis() + Duration.ofSeconds(5).toMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The condition is checked only after an idle step, so even an already true condition
            // costs one 50 ms looper advance.
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }
}
