/*
 * Drives two work-art cloud pan screens under Robolectric against a StandInBackend whose address
 * and key are put into UserUtils before each test. The first test only builds the search screen
 * and checks that its list view exists. The second registers a canned folder listing, opens a
 * folder screen with a folder id and a company id, and waits until the backend has seen a request
 * and the list holds more than one row. It then checks the request's query and the row count.
 * setUp and tearDown each call Api.clearApi1 around the backend's life, so every test works
 * against its own backend.
 */
package com.belnoria.xiaozhuge.module.cloudpan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.annotation.Config;

import backend.StandInBackend;

/**
 * Work-art cloud pan list, in the two screens that show it without a search box: the search
 * screen and a folder opened from a search result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class WorkArtCloudPanFragmentTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        // A new backend is started for each test and stopped in tearDown, so canned answers and
        // recorded requests never carry over between tests.
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-1");
        // Runs after the factory address and key are set; tearDown runs it again after stopping
        // the backend, so the next setUp starts from the same point.
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void theSearchScreenOpens() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_WorkArtSearchActivity.class)
                .putExtra("selected_company_id", "c1").putExtra("selected_company_name", "Plant A");
        GF_WorkArtSearchActivity activity = Robolectric.buildActivity(GF_WorkArtSearchActivity.class, intent).setup().get();
        // The condition never holds, so this call cannot end early; it only spends its tries
        // before the assertion.
        Wait.tries(() -> false, 5, 50, 0);

        assertNotNull(activity.findViewById(R.id.rv));
    }

    @Test
    public void aFolderOpenedFromASearchListsItsFiles() {
        // A single file in the reply; together with the long-press hint row this gives the two
        // rows asserted below.
        backend.answer("v2/GET/getProcessDiskFile", "[{\"fileId\":\"f1\",\"fileName\":\"mould.prm\",\"fileType\":\"0\"}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_WorkArtCloudActivity.class)
                .putExtra("folder_id", "d9").putExtra("folder_name", "Moulds").putExtra("selected_company_id", "c1");
        GF_WorkArtCloudActivity activity = Robolectric.buildActivity(GF_WorkArtCloudActivity.class, intent).setup().get();
        // Waits on both a recorded request and more than one row, because a request alone can be
        // seen before the adapter has been filled.
        Wait.tries(() -> backend.requests().size() > 0 && ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter().getItemCount() > 1, 100, 50, 50);

        String request = backend.request("getProcessDiskFile");
        // The request text is the failure message, so a mismatch shows the real query; pid must
        // carry the folder_id extra d9 and enterpriseId the selected_company_id extra c1.
        assertTrue(request, request.contains("pid=d9") && request.contains("enterpriseId=c1"));
        // the file's row and the long-press hint below it
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter().getItemCount());
    }
}
