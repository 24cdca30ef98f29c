package com.belnoria.xiaozhuge.module.reportwork;

import static org.junit.Assert.assertEquals;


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

import backend.StandInBackend;


/** Report work without a record (report list > add, quantity mode): the form's custom fields. */
@RunWith(RobolectricTestRunner.class)
public class GF_NoRecordReportWorkActivityTest {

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
    public void everyCustomFieldShowsItsRow() throws Exception {
        StringBuilder fields = new StringBuilder();
        for (int i = 1; i <= 8; i++) {
            fields.append(i > 1 ? "," : "").append("{\"key\":\"c").append(i).append("\",\"name\":\"Field ").append(i)
                    .append("\",\"type\":\"0\",\"enabled\":\"1\"}");
        }
        backend.answer("v1/GET/getProduceReportEntryCustom", "[" + fields + "]");
        GF_NoRecordReportWorkActivity activity = Robolectric.buildActivity(GF_NoRecordReportWorkActivity.class).setup().get();

        RecyclerView custom = activity.findViewById(R.id.rv_custom);
        Wait.tries(() -> custom.getAdapter().getItemCount() >= 8, 100, 50, 50);
        assertEquals(8, custom.getAdapter().getItemCount());
        assertEquals(8, custom.getChildCount());
    }
}
