package com.belnoria.xiaozhuge.module.materialreceive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInBackend;

import java.time.Duration;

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
        StringBuilder records = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            records.append(i > 1 ? "," : "").append("{\"materialName\":\"Resin\",\"operateNum\":\"").append(i)
                    .append("\",\"unit\":\"kg\",\"operateType\":0,\"operateTime\":\"2026-12-0").append(i % 9 + 1).append("\"}");
        }
        backend.answer("v2/imm/GET/getReceiveRecordByTaskNo", "{\"productName\":\"Cap\",\"planNo\":\"PL-3\","
                + "\"materialInfoVOS\":[],\"materialRecordVOS\":[" + records + "]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_MaterialReceiveRecordActivity.class)
                .putExtra("taskNo", "T-9");
        GF_MaterialReceiveRecordActivity activity = Robolectric.buildActivity(GF_MaterialReceiveRecordActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.av_record);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 12; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals(12, list.getChildCount());
    }
}
