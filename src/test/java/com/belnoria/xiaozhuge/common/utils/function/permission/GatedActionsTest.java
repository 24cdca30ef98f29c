/*
 * Checks three screens whose add action is gated by a server permission. Each test answers the
 * permission path with one granted path and opens the screen. It waits until the add control shows
 * the enabled look, taps it and reads the activity it started. On the repair screen the add icon
 * sits inside a fragment found by searching the fragment tree. The mold and organisation screens
 * use the title bar's right button, which counts as enabled when its tint is white.
 */
package com.belnoria.xiaozhuge.common.utils.function.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.module.fix.mac.GF_MacFixActivity;
import com.belnoria.xiaozhuge.module.fix.mac.GF_SimpleMacFixDetailActivity;
import com.belnoria.xiaozhuge.module.fix.mac.GF_SimpleMacFixFragment;
import com.belnoria.xiaozhuge.module.moldmanage.GF_AddMoldActivity;
import com.belnoria.xiaozhuge.module.moldmanage.GF_MoldManageListActivity;
import com.belnoria.xiaozhuge.module.orgmanage.GF_AddStaffActivity;
import com.belnoria.xiaozhuge.module.orgmanage.GF_OrgManageActivity;
import com.belnoria.xiaozhuge.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.StandInBackend;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * A gated action in each of the device repair, mold management and organisation screens, reached
 * from its button once the server grants the path that assets/permission_data.json names for it.
 */
@RunWith(RobolectricTestRunner.class)
public class GatedActionsTest {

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
    public void deviceRepairRecordsARepairFromTheAddButton() {
        grant("deviceFix/v2/POST/submitFixRecords");
        // the factory's simple repair process: one list of repair records
        backend.answer("deviceFix/v2/GET/getFixProcess", "{\"processType\":\"0\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_MacFixActivity.class)
                .putExtra("deviceId", "M1").putExtra("deviceName", "Press 01");
        // The repair fragment is waited for and found through the recursive simpleFix search, not
        // looked up by id.
        FragmentActivity repair = Robolectric.buildActivity(GF_MacFixActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> simpleFix(repair.getSupportFragmentManager()) != null));
        View add = simpleFix(repair.getSupportFragmentManager()).getView().findViewById(R.id.iv_add);
        // Waits until the add icon is drawn from add_functions, the sign that the granted path was
        // applied.
        assertTrue(waitFor(() -> shadowOf(((ImageView) add).getDrawable()).getCreatedFromResId()
                == R.drawable.add_functions));

        add.performClick();
        assertEquals(GF_SimpleMacFixDetailActivity.class.getName(), next(repair));
    }

    @Test
    public void moldManagementAddsAMold() {
        grant("v2/POST/addMold");
        Activity molds = Robolectric.buildActivity(GF_MoldManageListActivity.class).setup().get();
        // The add button counts as enabled once its icon tint is white; only then is the tap
        // expected to open the add screen.
        assertTrue(waitFor(() -> titleAddEnabled(molds)));

        ((TitleBar) molds.findViewById(R.id.title_bar)).getLlRight().performClick();
        assertEquals(GF_AddMoldActivity.class.getName(), next(molds));
    }

    @Test
    public void organisationAddsAPerson() {
        grant("v2/POST/addPerson");
        Activity org = Robolectric.buildActivity(GF_OrgManageActivity.class).setup().get();
        assertTrue(waitFor(() -> titleAddEnabled(org)));

        ((TitleBar) org.findViewById(R.id.title_bar)).getLlRight().performClick();
        assertEquals(GF_AddStaffActivity.class.getName(), next(org));
    }

    /**
     * Each call replaces the permission answer, so a test grants exactly one path, with
     * hasPermission "1".
     */
    private void grant(String path) {
        backend.answer("v1/GET/hasInterfacePermission", "[{\"path\":\"" + path + "\",\"hasPermission\":\"1\"}]");
    }

    /**
     * Searches depth-first through the fragments and their child fragments. Returns the first
     * simple repair fragment that already has a view, or null when none does.
     */
    private static Fragment simpleFix(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof GF_SimpleMacFixFragment && f.getView() != null) {
                return f;
            }
            Fragment inner = simpleFix(f.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * Reads the right icon's tint; white is the look these tests treat as enabled.
     */
    private static boolean titleAddEnabled(Activity screen) {
        TitleBar titleBar = screen.findViewById(R.id.title_bar);
        return ImageViewCompat.getImageTintList(titleBar.getIvRight()).getDefaultColor()
                == screen.getColor(R.color.colorWhite);
    }

    /**
     * Takes the next started intent from the shadow; null when the tap started nothing.
     */
    private static String next(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Polls condition through Wait.until with the limits given; a false result fails the calling
     * assertion.
     */
    private static boolean waitFor(BooleanSupplier condition) {
        return Wait.until(condition, 3000, 20, 20);
    }
}
