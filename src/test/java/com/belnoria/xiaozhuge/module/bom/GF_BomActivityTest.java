/*
 * Robolectric tests that run GF_BomActivity against a StandInBackend whose answers are registered
 * per endpoint before the activity is created. setUp starts the backend, points the selected
 * factory address at its URL and sets a key, and tearDown stops it; both clear the Api clients.
 * One test checks that the first parent's child parts fill the child list. The other gives an
 * empty parent list, returns a product from the chooser, and expects a toast with no add request
 * sent. The static helpers advance the main looper, force a layout so rows exist, and read the
 * latest toast's text.
 */
package com.belnoria.xiaozhuge.module.bom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.testing.Finger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * BOM: the first parent product is selected and its child parts are shown.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_BomActivityTest {

    private StandInBackend backend;

    /**
     * Clearing both Api clients here and again in tearDown keeps client state from one test from
     * reaching the next, since each test starts its own backend at a new URL.
     */
    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-1");
        Api.clearApi1();
        Api.clearCncApi();
    }

    @Test
    public void showsTheChildPartsOfTheFirstProduct() {
        // One parent and one child are answered, so the child list has exactly one data row to
        // check.
        backend.answer("v2/GET/listBomParentProduct", "[{\"nodeId\":\"n1\",\"productId\":\"p1\",\"productName\":\"Pump\"}]");
        backend.answer("v2/GET/listBomChildren", "[{\"nodeId\":\"n2\",\"productId\":\"p2\",\"productName\":\"Impeller\",\"productCount\":\"2\"}]");
        GF_BomActivity activity = Robolectric.setupActivity(GF_BomActivity.class);
        RecyclerView parents = activity.findViewById(R.id.rv_parent_list);
        // The parent list fills asynchronously, so the test polls it instead of asserting at once.
        assertTrue(waitFor(() -> parents.getAdapter().getItemCount() == 1));
        // This only lays out the parent list and builds its first row; nothing is clicked, so the
        // children are expected to load for the first parent without a tap.
        row(parents, 0);
        RecyclerView children = activity.findViewById(R.id.rv_child_list);
        // On failure, the message lists every request the backend received, showing whether the
        // child list was ever asked for.
        assertTrue(backend.requests().toString(), waitFor(() -> children.getAdapter().getItemCount() > 0));
        // The last position is read rather than position 0, so the single answered child is found
        // even if the adapter puts other rows before it.
        int last = children.getAdapter().getItemCount() - 1;
        assertEquals("Impeller", ((TextView) row(children, last).findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals("2", ((TextView) row(children, last).findViewById(R.id.tv_count)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void addingAChildWithNoParentAsksForAParentInsteadOfCrashing() {
        // Permission for the add-child path is granted here, so the add button can act once this
        // answer arrives.
        backend.answer("v1/GET/hasInterfacePermission", "[{\"path\":\"v2/POST/addBomChild\",\"hasPermission\":\"1\"}]");
        backend.answer("v2/GET/listBomParentProduct", "[]");
        DataCacheUtils.clearCache(); // no parent product left from an earlier case's list
        GF_BomActivity activity = Robolectric.setupActivity(GF_BomActivity.class);
        // The decor view is the root that Finger.tap searches for the button by its text.
        View root = activity.getWindow().getDecorView();
        // the empty parent list has been answered (its toast shows) before the child is chosen
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null
                && activity.getString(R.string.no_data_text).equals(latestToast())));
        // the add permission arrives with the answer; tap until the product chooser opens
        assertTrue(waitFor(() -> {
            // The tap is repeated on each 50 ms poll because the button may not respond until the
            // permission answer is in.
            Finger.tap(root, activity.getString(R.string.add_child_product_text));
            return shadowOf(activity).peekNextStartedActivityForResult() != null;
        }));
        // Using get rather than peek takes the started intent off the queue, so it is not seen
        // again.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // This delivers product p9 ("Seal", count 1) as the chooser's OK result, just as if the
        // user had picked it.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent()
                .putExtra("productId", "p9").putExtra("productName", "Seal").putExtra("productCount", "1"));
        // Running 300 ms of main-looper time lets the result be handled and its toast posted
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(activity.getString(R.string.not_choose_parent), latestToast());
        // Recorded requests start with the method and path, so this proves no add-child POST went
        // out when no parent was chosen.
        assertTrue(backend.requests().stream().noneMatch(r -> r.startsWith("POST /v2/POST/addBomChild")));
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
        Api.clearCncApi();
    }

    /**
     * The caller must make sure a toast exists, because getLatestToast returns null otherwise. The
     * toast's view is either the TextView itself or a layout that holds android.R.id.message.
     */
    private static String latestToast() {
        View view = ShadowToast.getLatestToast().getView();
        TextView message = view instanceof TextView ? (TextView) view : view.findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /**
     * Measuring and laying out at 1080 by 4000 px makes the RecyclerView bind its rows.
     * findViewHolderForAdapterPosition is null for rows that were not laid out, so the tall height
     * lets many positions fit.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * This polls for at most 5 s of wall-clock time, advancing the main looper 50 ms of simulated
     * time per pass. It returns false on timeout, so the calling assert fails instead of hanging.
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
