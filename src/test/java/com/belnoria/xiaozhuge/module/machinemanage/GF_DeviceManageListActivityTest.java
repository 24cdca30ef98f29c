/*
 * Checks the device list screen in picker mode, driving it through Robolectric against a local
 * backend whose answers each test sets before the screen opens. Each test points the app's factory
 * address at that backend and sets a key before building the activity. Each test then reads the
 * screen: a row's text, a tick box's visibility, the pager's height, or how many list requests the
 * backend has logged. The first test holds the activity at create until the list answer has been
 * handled, and only then starts it. That order is the point of that test.
 */
package com.belnoria.xiaozhuge.module.machinemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Finger;
import com.belnoria.xiaozhuge.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

import java.time.Duration;

/**
 * The device list as a device picker (choose): an answer that comes before the pages' views (a
 * quick answer) is shown once they exist.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_DeviceManageListActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        // The backend's url becomes the selected factory address, so every request the screen
        // makes goes to this backend. Api.clearApi1 runs after the address and key are set, and
        // again after the backend stops.
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-34");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void thePickerOpensWithAnAnswerThatCameFirst() throws Exception {
        // The picker's list request gets no monitor devices and one other device, "Fan". The empty
        // monitor page is what raises the no-data toast the loop below waits for.
        backend.answer("v2/GET/getDeviceListChoose", "{\"monitor\":[],\"other\":[{\"machineId\":\"o1\",\"machineName\":\"Fan\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_DeviceManageListActivity.class)
                .putExtra("choose", true).putExtra("inShowUnderRepair", true);
        // Only create runs here, so the answer can arrive before start and resume give the pages
        // their views.
        ActivityController<GF_DeviceManageListActivity> controller = Robolectric.buildActivity(GF_DeviceManageListActivity.class, intent).create();
        // the answer is taken in before the pages get their views (no monitor devices: its toast)
        String noData = RuntimeEnvironment.getApplication().getString(R.string.no_data);
        // The loop has at most 200 rounds. Each round runs posted main-looper work with the clock
        // moved 50 ms, then lets 50 ms of real time pass. It stops as soon as the newest toast
        // reads no_data. If the toast never comes, the loop simply ends and the check at the end
        // decides.
        for (int i = 0; i < 200 && !noData.equals(latestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // The activity is started only now, after the answer, which is the order this test exists
        // for.
        GF_DeviceManageListActivity activity = controller.start().resume().visible().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1); // the other devices
        // Runs the page switch and the fragment work it posts, so the second page's fragment has a
        // view.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = null;
        // Takes the list of the GF_OtherDeviceFragment among the attached fragments. If none is
        // attached, list stays null and the test fails at measure.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof GF_OtherDeviceFragment) {
                list = f.getView().findViewById(R.id.rv);
            }
        }
        // A RecyclerView creates item views only on layout. Measuring with 0 specs and laying it
        // out at 1080 by 3000 gives row 0 a view that findViewByPosition can return.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3000);
        assertEquals("Fan", ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_product_name)).getText().toString());
    }

    /** The machines picker of a manual stop (several at once) shows a tick box on each machine. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void theStopsMachinePickerShowsTickBoxes() {
        // Two monitor devices with signal strengths and no other devices, so the first page holds
        // both machines.
        String devices = "{\"monitor\":[{\"machineId\":\"m1\",\"machineName\":\"IMM-01\",\"signalStrength\":\"-61dBm\"},"
                + "{\"machineId\":\"m2\",\"machineName\":\"IMM-02\",\"signalStrength\":\"-75dBm\"}],\"other\":[]}";
        backend.answer("v2/GET/getDeviceListChoose", devices);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_DeviceManageListActivity.class)
                .putExtra("choose", true).putExtra("isMultiChooseMode", true)
                .putExtra("onlyChooseMonitor", true).putExtra("isMonitorAllSelect", true);
        // setup runs create, start, resume and visible, so the window has a decor view to search.
        GF_DeviceManageListActivity picker = Robolectric.buildActivity(GF_DeviceManageListActivity.class, intent).setup().get();
        View window = picker.getWindow().getDecorView();
        Wait.orFail(() -> Finger.find(window, "IMM-02") != null, 5000, 20, 20);

        // The view holding the text "IMM-02" sits directly in its row, so its parent is the row
        // that holds the tick box.
        assertEquals(View.VISIBLE, ((View) Finger.find(window, "IMM-02").getParent()).findViewById(R.id.cb_choose).getVisibility());
    }

    /** The picker's list fills the window below the tabs, and a finger pulling it down reloads it. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void theListFillsTheWindowAndAPullReloadsIt() {
        backend.answer("v2/GET/getDeviceListChoose", "{\"monitor\":[{\"machineId\":\"m1\",\"machineName\":\"IMM-01\"},"
                + "{\"machineId\":\"m2\",\"machineName\":\"IMM-02\"},{\"machineId\":\"m3\",\"machineName\":\"IMM-03\"}],\"other\":[]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_DeviceManageListActivity.class).putExtra("choose", true);
        GF_DeviceManageListActivity picker = Robolectric.buildActivity(GF_DeviceManageListActivity.class, intent).setup().get();
        View window = picker.getWindow().getDecorView();
        // Once the first machine is shown the list has been laid out, so the heights below are
        // real.
        Wait.orFail(() -> Finger.find(window, "IMM-01") != null, 5000, 20, 20);
        View pager = picker.findViewById(R.id.view_pager);
        View indicator = picker.findViewById(R.id.indicator);
        int[] pagerAt = new int[2];
        int[] indicatorAt = new int[2];
        pager.getLocationInWindow(pagerAt);
        indicator.getLocationInWindow(indicatorAt);
        // The space below the tabs is the window height less the indicator's top and height. For
        // example, an 800 px window with the indicator at 100 and 40 high leaves 660, so the pager
        // must be over 594 px; multiplying before dividing keeps the integer exact.
        int belowTabs = window.getHeight() - indicatorAt[1] - indicator.getHeight();
        assertTrue("list " + pager.getHeight() + " of " + belowTabs, pager.getHeight() > belowTabs * 9 / 10);

        // Counts the list requests made so far, so the pull is judged only by requests that come
        // after it.
        int asked = (int) backend.requests().stream().filter(r -> r.contains("getDeviceListChoose")).count();
        int[] at = new int[2];
        Finger.find(window, "IMM-01").getLocationInWindow(at);
        // The touch starts 20 px right of and 5 px below the first row's corner, inside the row.
        float x = at[0] + 20, y = at[1] + 5;
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, each 16 ms later and 50 px lower, take the finger 500 px down within 160
            // ms. The up comes at 200 ms, 500 px below the start.
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x, y + 50 * i, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 500, 0));
        // The pull passes only if at least one more list request reaches the backend.
        Wait.orFail(() -> backend.requests().stream().filter(r -> r.contains("getDeviceListChoose")).count() > asked, 5000, 20, 20);
    }

    /**
     * Gives null when there is no toast or it has no view. It reads the view itself if that is a
     * TextView, otherwise its android.R.id.message child.
     */
    private static String latestToast() {
        View toast = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        TextView message = toast == null || toast instanceof TextView ? (TextView) toast : toast.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
