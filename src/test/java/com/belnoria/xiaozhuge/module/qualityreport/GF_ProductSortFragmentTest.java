/*
 * Opens the quality report, switches its pager to the product tab and waits for the first ranking
 * request with timeType=0. It then lays out the product page at a phone size and finds where the
 * week button sits within it. A real down and up touch goes to the button's centre through the
 * page's own dispatch, so a view covering the button would take the touch instead. The test passes
 * once a request with timeType=1 appears.
 */
package com.belnoria.xiaozhuge.module.qualityreport;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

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

import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/** Reports > Quality, product tab: the range buttons above the refreshing column take a tap. */
@RunWith(RobolectricTestRunner.class)
public class GF_ProductSortFragmentTest {

    /**
     * requests() needs both this path and the range in one request, so other calls with a timeType
     * never match.
     */
    private static final String PATH = "v1/GET/getNewProductQualityRateRanking";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-48");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void aTapOnTheWeekButtonAsksForTheWeek() throws Exception {
        backend.answer(PATH, "{\"finishQty\":\"800\",\"finishDefectiveNum\":\"10\",\"finishDefectiveRate\":\"1.25\"}");
        GF_QualityReportActivity activity = Robolectric.setupActivity(GF_QualityReportActivity.class);
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        awaitMain(() -> requests("timeType=0"));
        View page = null;
        // Keeps the view of the last GF_ProductSortFragment in the manager's list; any other
        // fragment leaves page as it was.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            page = fragment instanceof GF_ProductSortFragment ? fragment.getView() : page;
        }

        // the page is laid out as a phone shows it, and tapped where the week button is
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1920);
        View week = page.findViewById(R.id.rb_near_week);
        // Starts as the button's own bounds and is moved into page coordinates; a button at left
        // 100, top 300 in the page, 200 by 80 in size, gives a centre of 200, 340.
        Rect at = new Rect(0, 0, week.getWidth(), week.getHeight());
        ((ViewGroup) page).offsetDescendantRectToMyCoords(week, at);
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.centerX(), at.centerY(), 0));
        // The up comes 50 ms after the down at the same point, so the two make one tap.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.centerX(), at.centerY(), 0));
        awaitMain(() -> requests("timeType=1"));

        // The message lists every request, so a failure shows which ranges were asked for.
        assertTrue(String.valueOf(backend.requests()), requests("timeType=1"));
    }

    private boolean requests(String range) {
        return backend.requests().stream().anyMatch(r -> r.contains(PATH) && r.contains(range));
    }

    private static void awaitMain(BooleanSupplier done) throws InterruptedException {
        Wait.tries(done, 100, 50, 50);
    }
}
