/*
 * Walks a device spot check item's detail screen from one item to the next and then saves, using a
 * test backend whose detail answer is swapped between steps. The activity is given the task's item
 * list, the first item and the record id; each detail load shows that item's custom rows, and Save
 * posts the item on screen. The single test checks that the saved request carries only the second
 * item's rows after Next.
 */
package com.belnoria.xiaozhuge.module.spotcheck.device;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.SpotCheckItemEntity;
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

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import backend.StandInBackend;

/**
 * Device spot check > a task's item: its details, moved on with Next and saved.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_SpotCheckItemDetailActivityTest {

    /**
     * Backend keys for the item detail load and the result submit; the same strings are used to
     * find the recorded requests.
     */
    private static final String DETAIL = "deviceTally/v2/GET/getPointCheckDetails";
    private static final String SUBMIT = "deviceTally/v2/POST/submitPointCheckResult";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-1");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    /** After Next, Save sends the next item's own custom rows only. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void savingAfterNextSendsTheNextItemsCustomRowsOnly() {
        // Gson with a TypeToken keeps the list typed as SpotCheckItemEntity so it can go into the
        // intent as a parcelable list.
        ArrayList<SpotCheckItemEntity> items = new Gson().fromJson(
                "[{\"itemId\":\"i1\",\"checkContent\":\"Oil level\"},{\"itemId\":\"i2\",\"checkContent\":\"Oil temperature\"}]",
                new TypeToken<ArrayList<SpotCheckItemEntity>>() {
                }.getType());
        backend.answer(DETAIL, "{\"itemId\":\"i1\",\"checkContent\":\"Oil level\",\"customContent\":[{\"title\":\"Tank\",\"type\":\"0\",\"value\":\"left\"}]}");
        // The submit is answered with a JSON null.
        backend.answer(SUBMIT, "null");
        // groupData is the item list that Next moves through; data is the item opened first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_SpotCheckItemDetailActivity.class)
                .putParcelableArrayListExtra("groupData", items).putExtra("data", items.get(0))
                .putExtra("recordId", "R1").putExtra("checkStatus", 0);
        GF_SpotCheckItemDetailActivity activity = Robolectric.buildActivity(GF_SpotCheckItemDetailActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // The first item's custom row title must show before Next is tapped.
        assertTrue(Wait.until(() -> Finger.find(root, "Tank") != null, 5000, 20, 20));

        // The detail answer is replaced before Next, so the next detail load gets item i2 with its
        // Reading row.
        backend.answer(DETAIL, "{\"itemId\":\"i2\",\"checkContent\":\"Oil temperature\",\"customContent\":[{\"title\":\"Reading\",\"type\":\"0\",\"value\":\"40\"}]}");
        Finger.tap(root, activity.getString(R.string.next_text));
        assertTrue(Wait.until(() -> Finger.find(root, "Reading") != null, 5000, 20, 20));
        Finger.tap(root, activity.getString(R.string.save_text));
        assertTrue(Wait.until(() -> backend.requests().toString().contains(SUBMIT), 5000, 20, 20));

        // The recorded request is URL-decoded so the JSON row titles can be matched as plain text.
        String sent = URLDecoder.decode(backend.request(SUBMIT), StandardCharsets.UTF_8);
        // Passing the whole request as the message shows what was sent if it still carries Tank.
        assertTrue(sent, sent.contains("itemId=i2") && sent.contains("Reading") && !sent.contains("Tank"));
    }
}
