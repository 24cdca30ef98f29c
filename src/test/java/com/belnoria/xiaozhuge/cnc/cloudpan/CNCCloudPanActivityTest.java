/*
 * Loads the non-mold cloud process screen with three work files in two date groups. It then types
 * keywords into the search box of the work file fragment, checks which groups and files remain,
 * and ends by opening one file. The fragment and its list are reached through the activity's
 * fragment manager. The helpers return null until the fragment has a view, so the first wait can
 * poll before the list exists. Search results are asserted straight after setText, as the
 * adapter's data changes at once.
 */
package com.belnoria.xiaozhuge.cnc.cloudpan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.cloudpan.adapter.CNCWorkFileAdapter;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Cloud process of a non-mold company (Workbench > Production, code 211): the work files the server
 * groups, a keyword narrowing them to the matching files, and a file opened.
 */
@RunWith(RobolectricTestRunner.class)
public class CNCCloudPanActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-211");
        UserSession.saveBusiness("CNC", "CNC");
        Api.clearCncApi();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearCncApi();
    }

    @Test
    public void searchNarrowsTheFilesAndOneOpens() {
        // Three files in two groups: the adapter counts 5 items (two group headings and three
        // files), while its data holds the 2 groups.
        backend.answer("highnet_cnc_info_manage/v1/cnc/GET/getCratfDataList", "["
                + "{\"groupName\":\"2026-12-14\",\"group\":["
                + "{\"craftId\":\"c1\",\"title\":\"Turning guide\",\"productName\":\"Shaft\",\"useName\":\"Li\",\"time\":\"08:00\"},"
                + "{\"craftId\":\"c2\",\"title\":\"Deburr\",\"productName\":\"Bracket\",\"useName\":\"Wang\",\"time\":\"09:00\"}]},"
                + "{\"groupName\":\"2026-12-13\",\"group\":["
                + "{\"craftId\":\"c3\",\"title\":\"Milling setup\",\"productName\":\"Cover\",\"useName\":\"Li\",\"time\":\"10:00\"}]}]");

        CNCCloudPanActivity activity = Robolectric.buildActivity(CNCCloudPanActivity.class).setup().get();
        assertTrue(waitFor(() -> files(activity) != null && files(activity).getAdapter().getItemCount() == 5));
        RecyclerView list = files(activity);
        CNCWorkFileAdapter adapter = (CNCWorkFileAdapter) list.getAdapter();
        // sorted by time (the default): sectionType 4
        assertTrue(backend.request("getCratfDataList"), backend.request("getCratfDataList").contains("sectionType=4"));
        assertEquals(2, adapter.getData().size());

        ((EditText) fragment(activity).getView().findViewById(R.id.et_search)).setText("BRACKET");
        assertEquals(1, adapter.getData().size());
        assertEquals(1, adapter.getData().get(0).getGroup().size());
        assertEquals("c2", adapter.getData().get(0).getGroup().get(0).getCraftId());
        // a group whose name matches keeps all its files
        ((EditText) fragment(activity).getView().findViewById(R.id.et_search)).setText("12-13");
        assertEquals("Milling setup", adapter.getData().get(0).getGroup().get(0).getTitle());

        ((EditText) fragment(activity).getView().findViewById(R.id.et_search)).setText("deburr");
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3000);
        // After the deburr search, position 0 is the 2026-12-14 heading and position 1 is the
        // Deburr file, found by lower case against the title's capital.
        View file = list.getLayoutManager().findViewByPosition(1);
        assertEquals("Deburr", ((TextView) file.findViewById(R.id.tv_file_name)).getText().toString());
        assertEquals("Wang", ((TextView) file.findViewById(R.id.tv_create_person_name)).getText().toString());
        // The click starts the file details with the file's craftId, here c2.
        file.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(CNCWorkFileDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("c2", details.getStringExtra("craftId"));
    }

    /**
     * Returns the first CNCWorkFileFragment among the activity's fragments, or null while none is
     * added.
     */
    private static Fragment fragment(CNCCloudPanActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CNCWorkFileFragment) {
                return f;
            }
        }
        return null;
    }

    private static RecyclerView files(CNCCloudPanActivity activity) {
        Fragment f = fragment(activity);
        // Gives null while the fragment or its view is missing, which lets the first wait call
        // this before the fragment has built its view.
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.rv);
    }

    private static boolean waitFor(BooleanSupplier condition) {
        return Wait.until(condition, 5000, 20, 20);
    }
}
