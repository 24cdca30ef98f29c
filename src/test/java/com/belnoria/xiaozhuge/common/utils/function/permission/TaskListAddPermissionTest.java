/*
 * Checks the task list's add button for injection moulding, CNC and assembly companies. Each test
 * saves the company kind where needed, answers the permission path and builds the list screen. It
 * then waits for the title bar's right icon to turn white and taps it. A fourth test refuses the
 * add path and grants another in the same answer. It waits on that other icon before asserting
 * that add stays disabled.
 */
package com.belnoria.xiaozhuge.common.utils.function.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.task.ASSY_AddTaskActivity;
import com.belnoria.xiaozhuge.assembly.task.ASSY_TaskListActivity;
import com.belnoria.xiaozhuge.cnc.task.CNC_AddTaskActivity;
import com.belnoria.xiaozhuge.cnc.task.CNC_TaskListActivity;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.module.task.GF_AddTaskActivity;
import com.belnoria.xiaozhuge.module.task.GF_TaskListActivity;
import com.belnoria.xiaozhuge.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import backend.StandInBackend;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * The Task list's add button per company type: each type reads its own permission file
 * (assets/permission_data*.json), so the button is enabled only when the server grants that type's
 * own add path, and it opens that type's add-task screen; a refused path keeps it disabled.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskListAddPermissionTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-22");
        // All three API clients are cleared, before and after each test, since the tests open
        // screens for all three company types.
        Api.clearApi1();
        Api.clearCncApi();
        Api.clearAssembleApi();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
        Api.clearCncApi();
        Api.clearAssembleApi();
    }

    @Test
    public void injectionMouldingAddsTasksWithItsOwnPath() {
        // No saveBusiness here: the fresh default kind is injection moulding, whose add path is
        // v2/POST/addTask.
        Activity list = open(GF_TaskListActivity.class, "v2/POST/addTask");
        assertTrue(waitFor(() -> enabled(list)));
        assertEquals(GF_AddTaskActivity.class.getName(), tapAdd(list));
    }

    @Test
    public void cncAddsTasksWithItsOwnPath() {
        // The kind is saved before open, since open builds and sets up the screen in one call.
        UserSession.saveBusiness("CNC", "CNC");
        Activity list = open(CNC_TaskListActivity.class, "highnet_cnc_produce_task/v1/cnc/POST/addTask");
        assertTrue(waitFor(() -> enabled(list)));
        assertEquals(CNC_AddTaskActivity.class.getName(), tapAdd(list));
    }

    @Test
    public void assemblyAddsTasksWithItsOwnPath() {
        UserSession.saveBusiness("ASSEMBLY", "Assembly");
        Activity list = open(ASSY_TaskListActivity.class,
                "highnet_cnc_produce_task/v2/assembly/POST/addProducePlanAndTask");
        assertTrue(waitFor(() -> enabled(list)));
        assertEquals(ASSY_AddTaskActivity.class.getName(), tapAdd(list));
    }

    @Test
    public void aRefusedPathKeepsTheButtonDisabled() {
        // the server refuses add and grants cut in the same answer
        backend.answer("v1/GET/hasInterfacePermission", "[{\"path\":\"v2/POST/addTask\",\"hasPermission\":\"0\"},"
                + "{\"path\":\"v2/POST/taskSingleCut\",\"hasPermission\":\"1\"}]");
        Activity list = Robolectric.buildActivity(GF_TaskListActivity.class).setup().get();
        ImageView cut = list.findViewById(R.id.iv_change_order);
        // The cut icon turning to R.drawable.single shows the permission answer was applied;
        // checking the add button earlier could pass before any answer came.
        assertTrue(waitFor(() -> shadowOf(cut.getDrawable()).getCreatedFromResId() == R.drawable.single));

        assertFalse(enabled(list));
        // With the add button disabled, a tap starts no activity, so tapAdd returns null.
        assertNull(tapAdd(list));
    }

    /**
     * Answers the permission path with the one granted path before building the screen, because
     * setup runs inside this call.
     */
    private <T extends Activity> T open(Class<T> screen, String grantedPath) {
        backend.answer("v1/GET/hasInterfacePermission", "[{\"path\":\"" + grantedPath + "\",\"hasPermission\":\"1\"}]");
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Enabled means the right icon's tint is white, the look the granted screens reach.
     */
    private static boolean enabled(Activity list) {
        TitleBar titleBar = list.findViewById(R.id.title_bar);
        return ImageViewCompat.getImageTintList(titleBar.getIvRight()).getDefaultColor()
                == list.getColor(R.color.colorWhite);
    }

    /** Taps add; returns the class of the screen it opened, or null. */
    private static String tapAdd(Activity list) {
        ((TitleBar) list.findViewById(R.id.title_bar)).getLlRight().performClick();
        // Robolectric hands back the intent of the next activity started, if any.
        Intent next = shadowOf(list).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Waits through Wait.until with the limits given; the caller asserts the result.
     */
    private static boolean waitFor(BooleanSupplier condition) {
        return Wait.until(condition, 3000, 20, 20);
    }
}
