/*
 * Answers a task's receive record request with twelve records. It checks that the record list
 * holds twelve items and also has twelve child views, so no row is left out of the column.
 */
package com.belnoria.xiaozhuge.module.materialreceive;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInBackend;


/** A task's material receive record (choose task > record): every record shows in the column. */
@RunWith(RobolectricTestRunner.class)
public class GF_MaterialReceiveRecordActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-22");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void everyRecordShowsItsRow() throws Exception {
        // Builds twelve JSON records whose operateNum runs from 1 to 12. i % 9 + 1 keeps the
        // appended single digit between 1 and 9; for example, i = 9 gives 1 and i = 12 gives 4.
        StringBuilder records = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            records.append(i > 1 ? "," : "").append("{\"materialName\":\"Resin\",\"operateNum\":\"").append(i)
                    .append("\",\"unit\":\"kg\",\"operateType\":0,\"operateTime\":\"2026-12-0").append(i % 9 + 1).append("\"}");
        }
        // materialInfoVOS is empty, so only the twelve records feed this list.
        backend.answer("v2/imm/GET/getReceiveRecordByTaskNo", "{\"productName\":\"Cap\",\"planNo\":\"PL-3\","
                + "\"materialInfoVOS\":[],\"materialRecordVOS\":[" + records + "]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_MaterialReceiveRecordActivity.class)
                .putExtra("taskNo", "T-9");
        GF_MaterialReceiveRecordActivity activity = Robolectric.buildActivity(GF_MaterialReceiveRecordActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.av_record);
        // Waits for at least twelve items. The exact count is asserted next, so any surplus fails
        // there instead of hanging the wait.
        Wait.tries(() -> list.getAdapter().getItemCount() >= 12, 100, 50, 50);
        assertEquals(12, list.getAdapter().getItemCount());
        // Child count equals item count only when every row is laid out as a view, not just the
        // first ones.
        assertEquals(12, list.getChildCount());
    }
}
