/*
 * Runs the energy screen against a StandInBackend that answers the power and water list paths with
 * canned node arrays. The first test loads the power tree, lays out its list, sends a click on a
 * meter row and checks the detail Intent, then types a padded keyword and checks the reloaded tree
 * and its query. The second test loops over the power and water tabs: once each tab shows its
 * single parent, it swaps in a child reply, clicks the parent and expects the child to be added.
 * The helpers find a tab's fragment by class and its adapter through the rv RecyclerView, and
 * waitFor idles the main looper until a condition holds.
 */
package com.belnoria.xiaozhuge.module.energy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.module.energy.entity.PowerEntity;
import com.belnoria.xiaozhuge.testing.Keys;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Workbench > Production > Energy (code 218), power tab: the node tree the server sends, a meter
 * opening its details, and a keyword search reloading the tree; in both tabs (power, water) the
 * first tap on a parent loads its children.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_EnergyActivityTest {

    /**
     * The power tab's tree, its search and its child loads all use this one path, so each test
     * replaces its answer between steps to decide what the next request receives.
     */
    private static final String PATH = "highnet_equ_rinfo/v2/GET/getPowerList";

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

    @Test
    public void showsTheTreeOpensAMeterAndSearches() {
        backend.answer(PATH, "[{\"nodeId\":\"n1\",\"nodeName\":\"Workshop A\",\"nodeNum\":\"2\",\"energy\":\"120\"},"
                + "{\"nodeId\":\"n2\",\"nodeName\":\"Compressor\",\"nodeNum\":\"0\",\"energy\":\"30\"}]");

        // setupActivity takes the activity through create, start and resume, so both tab fragments
        // exist before the adapters are looked up.
        GF_EnergyActivity activity = Robolectric.setupActivity(GF_EnergyActivity.class);
        BaseQuickAdapter<?, ?> adapter = powerAdapter(activity);
        // The tree arrives only after the main looper runs, so the size is polled rather than read
        // at once.
        assertTrue(waitFor(() -> adapter.getData().size() == 2));
        assertEquals("Workshop A", ((PowerEntity) adapter.getData().get(0)).getName());
        // both row kinds (with and without meters under them) are drawn
        RecyclerView rv = powerFragment(activity).requireView().findViewById(R.id.rv);
        // Zero is an UNSPECIFIED measure spec for both sides; the layout call at 1080 by 2000 then
        // creates the view holders read below.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 2000);
        // Row 1 is Compressor, whose nodeNum is 0, so this also checks that the row kind without
        // meters under it is drawn.
        assertEquals("Compressor", ((android.widget.TextView) rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_name)).getText().toString());

        // A row without meters of its own is a meter: it opens its details.
        adapter.getOnItemClickListener().onItemClick(adapter, null, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GF_AmmeterDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("n2", started.getStringExtra("id"));
        assertEquals("Compressor", started.getStringExtra("title"));

        // A search from the keyboard reloads the tree for the trimmed keyword.
        backend.answer(PATH, "[{\"nodeId\":\"n3\",\"nodeName\":\"Dryer\",\"nodeNum\":\"0\"}]");
        // The view is looked up again through powerFragment rather than reusing rv's parent, so it
        // is found in the fragment's own view.
        EditText search = powerFragment(activity).requireView().findViewById(R.id.et_search);
        // The padded keyword " Dry " is typed; the query below must contain Dry without the
        // spaces.
        Keys.typeAndEnter(search, " Dry ");
        assertTrue(waitFor(() -> adapter.getData().size() == 1));
        String request = backend.requests().get(backend.requests().size() - 1);
        // Accepts search=Dry either followed by another parameter or at the end of the query, and
        // rejects any form that keeps the spaces.
        assertTrue(request, request.contains("search=Dry&") || request.endsWith("search=Dry"));
    }

    @Test
    public void theFirstTapOnAParentLoadsItsChildren() {
        String water = "highnet_equ_rinfo/v2/GET/getWaterList";
        // nodeNum 1 marks a parent, so the first click should fetch its children rather than open
        // a detail screen.
        String parent = "[{\"nodeId\":\"n1\",\"nodeName\":\"Workshop A\",\"nodeNum\":\"1\"}]";
        backend.answer(PATH, parent);
        backend.answer(water, parent);
        GF_EnergyActivity activity = Robolectric.setupActivity(GF_EnergyActivity.class);
        // The same steps run for both tabs, so each fragment's first-tap loading is checked on its
        // own path.
        for (Class<?> tab : List.of(PowerFragment.class, WaterVolumeFragment.class)) {
            BaseQuickAdapter<?, ?> adapter = adapter(activity, tab);
            assertTrue(waitFor(() -> adapter.getData().size() == 1));
            // The child reply is registered only after the parent list has loaded, so the tab's
            // first load still received the parent.
            backend.answer(tab == PowerFragment.class ? PATH : water, "[{\"nodeId\":\"n4\",\"nodeName\":\"Press 1\",\"nodeNum\":\"0\"}]");

            adapter.getOnItemClickListener().onItemClick(adapter, null, 0);
            // Two rows means the parent plus the one child inserted below it; the tab's name is
            // the failure message.
            assertTrue(tab.getSimpleName(), waitFor(() -> adapter.getData().size() == 2));
            String request = backend.requests().get(backend.requests().size() - 1);
            // The last recorded request must carry the tapped parent's nodeId, n1.
            assertTrue(request, request.contains("nodeId=n1"));
        }
    }

    private static BaseQuickAdapter<?, ?> powerAdapter(GF_EnergyActivity activity) {
        return adapter(activity, PowerFragment.class);
    }

    private static Fragment powerFragment(GF_EnergyActivity activity) {
        return page(activity, PowerFragment.class);
    }

    private static BaseQuickAdapter<?, ?> adapter(GF_EnergyActivity activity, Class<?> tab) {
        RecyclerView rv = page(activity, tab).requireView().findViewById(R.id.rv);
        return (BaseQuickAdapter<?, ?>) rv.getAdapter();
    }

    private static Fragment page(GF_EnergyActivity activity, Class<?> tab) {
        // Returns the first fragment of the given class among those the activity's support
        // FragmentManager holds.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f;
            }
        }
        // Ending in an AssertionError reports a missing tab as a test failure with its class name.
        throw new AssertionError("no " + tab.getSimpleName());
    }

    /**
     * Polls the condition after each 50 ms idle of the main looper until it holds or the
     * five-second deadline measured with System.currentTimeMillis passes, and returns false on
     * timeout so callers can assert on the result.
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
