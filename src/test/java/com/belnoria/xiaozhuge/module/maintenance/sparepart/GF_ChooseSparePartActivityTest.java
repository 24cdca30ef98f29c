/*
 * Opens the spare-part picker through Robolectric against a local backend that answers one
 * category, "Seals", holding a single part. It then polls the main looper until the child list
 * shows exactly that one part. Setup clears both API holders after setting the address and key,
 * and teardown clears them again after stopping the backend.
 */
package com.belnoria.xiaozhuge.module.maintenance.sparepart;

import static org.junit.Assert.assertTrue;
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

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * The spare-part picker opens with the parts of the first category.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_ChooseSparePartActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-1");
        Api.clearApi1();
        // Both API holders are cleared after the address and key are set. Teardown repeats both
        // after stopping the backend.
        Api.clearCncApi();
    }

    @Test
    public void opensWithThePartsOfTheFirstCategory() {
        // One category, "c1", with one part. The child list should therefore hold exactly one row
        // once that category is shown.
        backend.answer("v1/GET/getSparePartChooseList", "[{\"categoryId\":\"c1\",\"categoryName\":\"Seals\","
                + "\"sparePartDetailModelList\":[{\"id\":\"s1\",\"spareNum\":\"SP-1\",\"spareName\":\"O-ring\"}]}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_ChooseSparePartActivity.class)
                .putExtra("macOrMoldId", "D1").putExtra("sysType", "1");
        GF_ChooseSparePartActivity activity = Robolectric.buildActivity(GF_ChooseSparePartActivity.class, intent).setup().get();
        RecyclerView parts = activity.findViewById(R.id.rv_child);
        // The adapter is checked for null first, since the list may not have one yet when polling
        // starts.
        assertTrue(waitFor(() -> parts.getAdapter() != null && parts.getAdapter().getItemCount() == 1));
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
        Api.clearCncApi();
    }

    /**
     * Polls for up to 5 s of real time. Each round runs main-looper work with the clock moved 50
     * ms, then tests the condition. It returns true the moment the condition holds and false when
     * the deadline passes. There is no sleep, so rounds follow each other at once.
     */
    private static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + Duration.ofSeconds(5).toMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }
}
