package com.belnoria.xiaozhuge.ui.act.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.adapter.FragmentListPagerAdapter;
import com.belnoria.xiaozhuge.data.api.Api;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;

import backend.StandInBackend;

/**
 * Home > a machine card: the details pager shows a tab for each permitted machine function (the
 * detail tab always), in the variant of the company type.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_MachineDetailsActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("K1");
        Api.clearApi1();
        // task (1) and call (9) of the machine functions
        backend.answer("v2/GET/getTableAppSort", "{\"workAppIdSort\":\"1,9\",\"manageAppIdSort\":\"\"}");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void theTabsFollowThePermissionsInTheCompanysVariant() {
        assertEquals(Set.of("GF_MacDetailFragment", "GF_MacTaskFragment", "GF_MacCallFragment"), tabsFor("IMM"));
        assertEquals(Set.of("GF_MacDetailFragment", "CNC_HomeTaskFragment", "GF_MacCallFragment"), tabsFor("CNC"));
        assertEquals(Set.of("GF_MacDetailFragment", "ASSY_HomeTaskFragment", "GF_MacCallFragment"), tabsFor("ASSEMBLY"));
    }

    private Set<String> tabsFor(String company) {
        UserSession.saveBusiness(company, company);
        // the extras of the dashboard's machine card
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_MachineDetailsActivity.class)
                .putExtra("macId", "D1").putExtra("macName", "M-01").putExtra("macType", "0");
        GF_MachineDetailsActivity activity = Robolectric.buildActivity(GF_MachineDetailsActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        long end = System.currentTimeMillis() + 10_000;
        while ((pager.getAdapter() == null || pager.getAdapter().getCount() == 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        FragmentListPagerAdapter pages = (FragmentListPagerAdapter) pager.getAdapter();
        assertTrue(backend.requests().toString(), pages != null && pages.getCount() > 0);
        Set<String> tabs = new TreeSet<>();
        for (int i = 0; i < pages.getCount(); i++) {
            tabs.add(pages.createFragment(i).getClass().getSimpleName());
        }
        return tabs;
    }
}
