/*
 * Opens the task picker of the assembly material receive with a canned task list, then checks that
 * the one waiting task shows as a row and that the list request carries the material type. setUp
 * points the user's factory address at the backend and clears the Api holders before each test.
 * tearDown stops the backend and clears them again. The test registers its reply before building
 * the activity, because the picker's list fills from that reply without any tap.
 */
package com.belnoria.xiaozhuge.assembly.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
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
 * Assembly material receive > choose tasks (as the add screen opens the task picker): the waiting
 * tasks show as rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ASSY_ChooseTaskListForMaterialTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-1");
        UserSession.saveBusiness("ASSEMBLY", "Assembly");
        Api.clearApi1();
        Api.clearAssembleApi();
        backend.answer("v2/GET/getNormalDropdownOption", "[]");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
        Api.clearAssembleApi();
    }

    @Test
    public void listsTheTasksForTheMaterialReceive() {
        backend.answer("highnet_cnc_produce_task/v1/assembly/GET/getAllMacTaskListDynamicForMaterial",
                "{\"groups\":[{\"productName\":\"Gear box\",\"taskNo\":\"T-1\"}]}");
        // The extra lingLiaoType "1" is what the request check at the end relies on: it must come
        // out in the query as taskType=1.
        Intent intent = new Intent().putExtra("isSingleChoose", false).putExtra("forWho", 0).putExtra("lingLiaoType", "1")
                .setClassName("com.belnoria.xiaozhuge", ASSY_ChooseTaskListActivity.class.getName());
        ASSY_ChooseTaskListActivity activity = Robolectric.buildActivity(ASSY_ChooseTaskListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_task_list);
        // The list fills from a reply on another thread, so the test polls until exactly one item
        // is in the adapter instead of asserting at once.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1));
        // A RecyclerView creates view holders only once it is measured and laid out. Without these
        // two calls, findViewHolderForAdapterPosition below returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);

        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_product_name);
        assertEquals("Gear box", name.getText().toString());
        String request = backend.request("getAllMacTaskListDynamicForMaterial");
        assertTrue(request, request.contains("taskType=1"));
    }

    private static boolean waitFor(BooleanSupplier condition) {
        return Wait.until(condition, 5000, 20, 20);
    }
}
