package com.belnoria.xiaozhuge.module.spotcheck.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.FunctionCodeConverter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Finger;
import com.belnoria.xiaozhuge.testing.SlowPictures;
import com.belnoria.xiaozhuge.testing.Wait;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;
import com.sun.net.httpserver.HttpServer;
import me.zhouzhuo810.magpiex.ui.widget.MarkView;

/**
 * Workbench > Device spot check (code 28): today's tasks waiting to be checked for all devices,
 * and the count of checks in progress on the "checking" tab.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_SpotCheckTaskActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-28");
        Api.clearApi1();
        // The station functions of a user who may do device spot checks.
        FunctionCodeConverter.setPermissions(1, "7");
        // Every test starts with no check templates.
        backend.answer("deviceTally/v2/GET/getListOfCheckTemplates", "[]");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        Api.clearApi1();
        // Permissions are reset so the next test does not start with spot check rights.
        FunctionCodeConverter.setPermissions(1, "");
        SlowPictures.forgetGlide();
    }

    private static void awaitMain(BooleanSupplier done) throws InterruptedException {
        Wait.tries(done, 100, 50, 50);
    }

    /**
     * Lays the list out at 1080 by 5000 so the wanted row exists, and returns an empty string when
     * the row or view is missing, so awaitMain can test it before the list is filled.
     */
    private static String text(RecyclerView list, int position, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        View row = list.getLayoutManager().findViewByPosition(position);
        TextView view = row == null ? null : row.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    @Test
    public void listsTodaysWaitingTasksAndCountsTheChecksInProgress() throws Exception {
        backend.answer("deviceTally/v2/GET/getListPointCheckTasks", "[{\"pointCheckId\":\"s1\",\"deviceName\":\"M-01\",\"number\":\"SC-001\",\"templateName\":\"Weekly\",\"checkType\":\"Day\u73ed\"},"
                + "{\"pointCheckId\":\"s2\",\"deviceName\":\"M-02\",\"number\":\"SC-002\",\"templateName\":\"Weekly\",\"checkType\":\"Night\u73ed\"}]");
        // Of the three counts, only checkingQty (4) is expected on the checking tab's badge.
        backend.answer("deviceTally/v2/GET/getPointCheckTaskQty", "{\"preCheckQty\":2,\"checkingQty\":4,\"checkedQty\":1}");

        GF_SpotCheckTaskActivity activity = Robolectric.buildActivity(GF_SpotCheckTaskActivity.class).setup().get();
        // Waiting for the second row's name means both rows are bound before any is read.
        awaitMain(() -> activity.findViewById(R.id.rv) != null
                && "M-02".equals(text(activity.findViewById(R.id.rv), 1, R.id.tv_mac_name)));
        RecyclerView list = activity.findViewById(R.id.rv);

        assertEquals("M-01", text(list, 0, R.id.tv_mac_name));
        assertEquals("SC-001", text(list, 0, R.id.tv_number));
        // The check type is shown up to the shift character.
        assertEquals("Day", text(list, 0, R.id.tv_check_type));
        // The second row drops the same escaped suffix from Night.
        assertEquals("Night", text(list, 1, R.id.tv_check_type));
        String tasks = backend.request("getListPointCheckTasks");
        // The waiting list is asked for with status=0.
        assertTrue(tasks, tasks.contains("status=0"));

        MarkView ingMark = activity.findViewById(R.id.mkv_ing);
        // The badge's count comes from a separate answer, so its visibility is awaited before the
        // number is read.
        awaitMain(() -> ingMark.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, ingMark.getVisibility());
        assertEquals(4, ingMark.getMarkNumber());
    }

    /** Batch merge: after a long press on the first task, a finger on the second task's tick box chooses it; the merge sends both. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aFingerOnATickBoxChoosesTheTaskToMerge() throws Exception {
        backend.answer("deviceTally/v2/GET/getListPointCheckTasks", "[{\"pointCheckId\":\"s1\",\"deviceName\":\"M-01\",\"templateName\":\"Weekly\",\"checkType\":\"Day\"},"
                + "{\"pointCheckId\":\"s2\",\"deviceName\":\"M-02\",\"templateName\":\"Weekly\",\"checkType\":\"Day\"}]");
        GF_SpotCheckTaskActivity activity = Robolectric.buildActivity(GF_SpotCheckTaskActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        Wait.orFail(() -> Finger.find(window, "M-02") != null, 5000, 20, 20);
        RecyclerView list = activity.findViewById(R.id.rv);

        // A long press on the first task starts choosing; the wait below shows it brought up the
        // start check button.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        Wait.orFail(() -> Finger.find(window, activity.getString(R.string.start_check)) != null, 5000, 20, 20);
        // Finger.tap is given the tick box view itself, so the touch is aimed at the box and not
        // at the row.
        Finger.tap(window, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_check));
        Finger.tap(window, activity.getString(R.string.start_check));

        Wait.orFail(() -> backend.requests().toString().contains("mergeTasksToBeChecked"), 5000, 20, 20);
        String merge = backend.request("mergeTasksToBeChecked");
        // The chosen ids are comma-joined in list order and URL-encoded, so s1,s2 is sent as
        // s1%2Cs2.
        assertTrue(merge, merge.contains("pointCheckIds=s1%2Cs2"));
    }

    /**
     * Checking tab: scrolling on while a device's picture is still on its way, its row is used
     * again for a merged task, which keeps the fixed picture once the device's picture arrives.
     */
    @Test
    public void aRowUsedAgainForAMergedTaskKeepsItsPictureWhenTheOldOneArrives() throws Exception {
        // Each later task names two devices, so i=3 gives
        // "deviceId":"d3,e3","deviceName":"M-3,N-3".
        assertARowUsedAgainKeepsItsPicture("\"deviceId\":\"d%1$d,e%1$d\",\"deviceName\":\"M-%1$d,N-%1$d\"");
    }

    /** As above, for a task whose device has no picture. */
    @Test
    public void aRowUsedAgainForADeviceWithoutAPictureKeepsItsPictureWhenTheOldOneArrives() throws Exception {
        // Each later task names one device and no picture, so i=3 gives
        // "deviceId":"d3","deviceName":"M-3".
        assertARowUsedAgainKeepsItsPicture("\"deviceId\":\"d%1$d\",\"deviceName\":\"M-%1$d\"");
    }

    /** The first task has a device picture; the twelve after it take laterTask, formatted with their number. */
    private void assertARowUsedAgainKeepsItsPicture(String laterTask) throws Exception {
        // Counting this latch down is what lets the held picture reach the app.
        CountDownLatch arrive = new CountDownLatch(1);
        HttpServer pictures = SlowPictures.serve(arrive);
        try {
            // Only task s0 carries a picture, served from the picture server's own port.
            StringBuilder tasks = new StringBuilder("[{\"pointCheckId\":\"s0\",\"deviceId\":\"d0\",\"deviceName\":\"M-00\",\"checkType\":\"Day\","
                    + "\"devicePic\":\"http://127.0.0.1:" + pictures.getAddress().getPort() + "/m-00.png\"}");
            for (int i = 1; i <= 12; i++) {
                // Tasks s1 to s12 follow with laterTask filled with their number, giving thirteen
                // tasks in all.
                tasks.append(",{\"pointCheckId\":\"s").append(i).append("\",\"checkType\":\"Day\",")
                        .append(String.format(laterTask, i)).append("}");
            }
            backend.answer("deviceTally/v2/GET/getListPointCheckTasks", tasks.append("]").toString());
            GF_SpotCheckTaskActivity activity = Robolectric.buildActivity(GF_SpotCheckTaskActivity.class).setup().get();
            View window = activity.getWindow().getDecorView();
            Wait.orFail(() -> Finger.find(window, "M-00") != null, 5000, 20, 20);
            // The picture check runs on the checking tab, whose list lives in its own fragment.
            activity.findViewById(R.id.rb_ing).performClick();
            RecyclerView list = ingList(activity);
            Wait.orFail(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 13, 5000, 20, 20);
            // This holder is first bound to task s0 while its picture is still held back.
            RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
            ImageView picture = first.itemView.findViewById(R.id.iv_pic);

            // Scrolls half a row at a time, at most 40 times, until the holder is rebound;
            // getBindingAdapterPosition is NO_POSITION (-1) while unbound, so both -1 and 0 keep
            // the loop scrolling.
            for (int i = 0; i < 40 && first.getBindingAdapterPosition() <= 0; i++) {
                list.scrollBy(0, first.itemView.getHeight() / 2);
            }
            // A holder still at position 0 means it was never reused, and the picture check below
            // would have nothing to show.
            assertNotEquals(0, first.getBindingAdapterPosition());
            // The drawable the rebound row shows now is the one it must keep.
            Drawable fixed = picture.getDrawable();
            // Lets the s0 picture arrive only after its row has moved on to a later task.
            arrive.countDown();
            // The wait's result is ignored: a change would be the failure, so it only gives a late
            // picture time to land before the assertion.
            Wait.until(() -> picture.getDrawable() != fixed, 1500, 20, 20);

            assertSame(fixed, picture.getDrawable());
        } finally {
            // Counting down again has no effect after the first time, but releases the held
            // picture if the test stopped before it.
            arrive.countDown();
            // Stops the picture server with no delay.
            pictures.stop(0);
        }
    }

    private static RecyclerView ingList(GF_SpotCheckTaskActivity activity) {
        // The checking tab's list is reached through the task fragment in fl_content.
        GF_SpotCheckTaskFragment tasks = (GF_SpotCheckTaskFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        return tasks.getDeviceIngFragment().getView().findViewById(R.id.rv);
    }
}
