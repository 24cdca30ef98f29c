/*
 * Checks that a machine's quality inspection tab moves the filter into the title bar once its done
 * tab is chosen. setUp answers the tab sort with function 16 only, so the pager holds the detail
 * tab and the quality tab. The test finds and shows the quality page and checks that the title
 * bar's right side starts hidden. It then clicks rb_end and waits for the inspector request. The
 * right side must then be visible with the filter text, and the request must carry the user's key.
 */
package com.belnoria.xiaozhuge.ui.act.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.adapter.FragmentListPagerAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.module.qualityinspection.GF_QualityInspectionFragment;
import com.belnoria.xiaozhuge.testing.Wait;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/** A machine's quality inspection tab: its done tab puts the filter into the title bar. */
@RunWith(RobolectricTestRunner.class)
public class GF_MachineDetailsFilterTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        // The backend's URL becomes the factory address, so the inspector request made after the
        // click is logged by this backend.
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("K1");
        Api.clearApi1();
        // quality inspection (16) of the machine functions
        backend.answer("v2/GET/getTableAppSort", "{\"workAppIdSort\":\"16\",\"manageAppIdSort\":\"\"}");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    /**
     * Wraps Wait.tries with the same fixed arguments for every wait in this test.
     */
    private static void awaitMain(BooleanSupplier done) throws InterruptedException {
        Wait.tries(done, 200, 50, 50);
    }

    @Test
    public void theDoneTabShowsTheFilter() throws Exception {
        // the extras of the dashboard's machine card
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_MachineDetailsActivity.class)
                .putExtra("macId", "D1").putExtra("macName", "M-01").putExtra("macType", "0");
        GF_MachineDetailsActivity activity = Robolectric.buildActivity(GF_MachineDetailsActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // More than one page means the quality tab has been added after the detail tab.
        awaitMain(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
        FragmentListPagerAdapter pages = (FragmentListPagerAdapter) pager.getAdapter();
        int quality = 0;
        // Finds the quality page by instance type rather than relying on a fixed index.
        while (!(pages.createFragment(quality) instanceof GF_QualityInspectionFragment)) {
            quality++;
        }
        GF_QualityInspectionFragment page = (GF_QualityInspectionFragment) pages.createFragment(quality);
        pager.setCurrentItem(quality);
        // The page's view exists only once the pager has attached the fragment; the clicks below
        // need it.
        awaitMain(() -> page.getView() != null);
        TitleBar titleBar = activity.findViewById(R.id.title_bar);
        // On the page's starting tab the title bar's right side is hidden.
        assertEquals(View.GONE, titleBar.getLlRight().getVisibility());

        // rb_end selects the done tab, which triggers both the filter button and the inspector
        // request.
        page.getView().findViewById(R.id.rb_end).performClick();
        // Waiting for the request also gives the title bar change time to run on the main looper.
        awaitMain(() -> backend.requests().toString().contains("getInspectPersons"));

        assertEquals(View.VISIBLE, titleBar.getLlRight().getVisibility());
        assertEquals(activity.getString(R.string.filtrate), titleBar.getTvRight().getText().toString());
        // The request path starts with the inspection/ prefix, and the key K1 is its first query
        // parameter.
        assertTrue(backend.requests().toString(), backend.requests().toString().contains("inspection/v2/GET/getInspectPersons?key=K1"));
    }
}
