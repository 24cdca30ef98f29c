/*
 * Runs the assembly device list as a picker, the manual stop screen and the two details screens
 * against a test backend whose answers are set per test. Intent extras pick the list's mode: the
 * screen asks for getDeviceListChoose, the production-line and other-device fragments show the
 * lines and devices, and a tapped row or Confirm sets the result. The stop test reuses the intent
 * the stop screen starts and hands the picker's result back to it. The details tests wait for the
 * edit permission, switch to edit through the title bar menu, give a photo the picture store
 * refuses and check that no update is sent.
 */
package com.belnoria.xiaozhuge.assembly.machinemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.machinemanage.model.ASSY_DeviceListEntity;
import com.belnoria.xiaozhuge.assembly.stop.ASSY_HandStopActivity;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Finger;
import com.belnoria.xiaozhuge.testing.PictureStore;
import com.belnoria.xiaozhuge.testing.SlowPictures;
import com.belnoria.xiaozhuge.testing.Wait;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * Assembly device list as the line picker of a new task (ASSY_AddTaskActivity > line): the lines
 * of the work center the server lists (a line under repair marked), and the line tapped handed back
 * with its repair state; as a device picker, an answer that comes before the pages' views (a quick
 * answer) is shown once they exist; an other device's and a production line's details save no
 * device whose new picture failed to upload.
 */
@RunWith(RobolectricTestRunner.class)
public class ASSY_DeviceManageListActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own backend; its URL becomes the factory address, so the screens'
        // requests are recorded and get the answers set below.
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-34");
        UserSession.saveBusiness("ASSEMBLY", "Assembly");
        Api.clearApi1();
        Api.clearAssembleApi();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        Api.clearApi1();
        Api.clearAssembleApi();
        SlowPictures.forgetGlide();
    }

    @Test
    public void picksALineOfTheWorkCenter() {
        // Two lines for the picker: the first is marked under repair, the second has no such
        // field, and letter sorting is disabled.
        backend.answer("highnet_cnc_info_manage/v1/assembly/GET/getDeviceListChoose", "{\"letterSortDisable\":true,\"monitor\":["
                + "{\"machineId\":\"l1\",\"machineName\":\"Line A\",\"machineSN\":\"LA-01\",\"underRepair\":true},"
                + "{\"machineId\":\"l2\",\"machineName\":\"Line B\",\"machineSN\":\"LB-02\"}],\"other\":[]}");
        // Picker mode for a new task's line: choose, monitors only, inShowUnderRepair set, and wc1
        // as the work center whose lines are asked for.
        Intent intent = new Intent().putExtra("choose", true).putExtra("onlyChooseMonitor", true)
                .putExtra("inShowUnderRepair", true).putExtra("relWorkCenterId", "wc1")
                .setClassName("com.belnoria.xiaozhuge", ASSY_DeviceManageListActivity.class.getName());

        ASSY_DeviceManageListActivity activity = Robolectric.buildActivity(ASSY_DeviceManageListActivity.class, intent).setup().get();
        // lines() is null until the production-line fragment has its view, so the condition checks
        // that before reading the adapter's two items.
        assertTrue(waitFor(() -> lines(activity) != null
                && adapterOf(lines(activity)).getData().size() == 2));
        RecyclerView list = lines(activity);
        String request = backend.request("getDeviceListChoose");
        // The request must be the query form and carry the work center id passed as
        // relWorkCenterId.
        assertTrue(request, request.contains("getDeviceListChoose?") && request.contains("workCenterId=wc1"));
        // A manual measure and layout at 1080 by 3000 makes the layout manager hold views for the
        // positions read below.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3000);
        assertEquals("Line A", ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals("LB-02", ((TextView) list.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_number)).getText().toString());
        View repairMark = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_dot);
        // The repair mark has to be on screen with a real size, not just set visible; the second
        // row's mark is INVISIBLE, so it keeps its space without showing.
        assertTrue(repairMark.isShown() && repairMark.getWidth() > 0 && repairMark.getHeight() > 0);
        assertEquals(View.INVISIBLE, list.getLayoutManager().findViewByPosition(1).findViewById(R.id.iv_dot).getVisibility());
        // Position 2 is the footer after the two rows: the count 2 followed by the production-line
        // count text.
        assertEquals("2" + activity.getString(R.string.how_much_production_line_text),
                ((TextView) list.getLayoutManager().findViewByPosition(2).findViewById(R.id.tv_foot)).getText().toString());

        // Tapping the first row ends the picker at once with RESULT_OK and the line's id, name,
        // repair flag and monitor flag as extras.
        row(list, 0).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("l1", result.getStringExtra("deviceId"));
        assertEquals("Line A", result.getStringExtra("deviceName"));
        assertTrue(result.getBooleanExtra("under_repair", false));
        assertTrue(result.getBooleanExtra("isMonitor", false));
    }

    /**
     * The lines picker of a manual stop (several lines at once) shows a tick box on each line, the
     * line the stop already holds ticked.
     */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void theStopsLinePickerShowsTheTicks() {
        // Two lines, with no serial numbers or repair state.
        String lines = "{\"letterSortDisable\":true,\"monitor\":[{\"machineId\":\"l1\",\"machineName\":\"Line A\"},"
                + "{\"machineId\":\"l2\",\"machineName\":\"Line B\"}],\"other\":[]}";
        backend.answer("highnet_cnc_info_manage/v1/assembly/GET/getDeviceListChoose", lines);
        // Multi-choice mode with monitors only and all-select set; chosenData lists l2, the line
        // the stop already holds.
        Intent intent = new Intent().putExtra("choose", true).putExtra("isMultiChooseMode", true)
                .putExtra("onlyChooseMonitor", true).putExtra("isMonitorAllSelect", true)
                .putStringArrayListExtra("chosenData", new java.util.ArrayList<>(java.util.Arrays.asList("l2")))
                .setClassName("com.belnoria.xiaozhuge", ASSY_DeviceManageListActivity.class.getName());
        ASSY_DeviceManageListActivity picker = Robolectric.buildActivity(ASSY_DeviceManageListActivity.class, intent).setup().get();
        View window = picker.getWindow().getDecorView();
        // Waits until "Line B" is found anywhere in the window's views.
        assertTrue(waitFor(() -> Finger.find(window, "Line B") != null));

        assertEquals(View.VISIBLE, row(lines(picker), 0).findViewById(R.id.cb_choose).getVisibility());
        CheckBox tick = (CheckBox) row(lines(picker), 1).findViewById(R.id.cb_choose);
        assertEquals(View.VISIBLE, tick.getVisibility());
        // l2 is in chosenData, so the second row's box starts ticked.
        assertTrue(tick.isChecked());
    }

    /**
     * Manual stop, "Production lines to stop": a finger on each line's tick box chooses the line,
     * so Confirm hands both lines back and Submit asks next for the reason, not for a line.
     */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aFingerOnTheStopsLineBoxesChoosesTheLines() {
        backend.answer("highnet_cnc_info_manage/v1/assembly/GET/getDeviceListChoose", "{\"letterSortDisable\":true,\"monitor\":["
                + "{\"machineId\":\"l1\",\"machineName\":\"Line A\"},{\"machineId\":\"l2\",\"machineName\":\"Line B\"}],\"other\":[]}");
        ASSY_HandStopActivity stop = Robolectric.buildActivity(ASSY_HandStopActivity.class).setup().get();
        View stopWindow = stop.getWindow().getDecorView();
        // Tapping the choose-device hint starts the picker for a result; that intent is reused to
        // build the picker, so the picker runs with the extras the stop screen sends.
        Finger.tap(stopWindow, stop.getString(R.string.choose_device_hint));
        Intent toPicker = shadowOf(stop).getNextStartedActivityForResult().intent;
        ASSY_DeviceManageListActivity picker = Robolectric.buildActivity(ASSY_DeviceManageListActivity.class, toPicker).setup().get();
        View window = picker.getWindow().getDecorView();
        assertTrue(waitFor(() -> Finger.find(window, "Line B") != null));

        // The boxes are tapped through Finger inside the picker's window, not by performClick as
        // in the other tests.
        Finger.tap(window, row(lines(picker), 0).findViewById(R.id.cb_choose));
        Finger.tap(window, row(lines(picker), 1).findViewById(R.id.cb_choose));
        Finger.tap(window, picker.getString(R.string.confirm_text));
        Intent chosen = shadowOf(picker).getResultIntent();
        ASSY_DeviceListEntity returned = chosen.getParcelableExtra("returnData");
        // The result carries both lines in the monitor list of the returned entity.
        assertTrue(returned != null && returned.getMonitor().size() == 2);

        // The picker's result goes back to the stop screen against the same request intent.
        shadowOf(stop).receiveResult(toPicker, Activity.RESULT_OK, chosen);
        Finger.tap(stopWindow, stop.getString(R.string.submit_text));
        // The toast asks for the stop reason, so both lines were taken as chosen and the line
        // check passed.
        assertEquals(stop.getString(R.string.stop_reason_hint_text), latestToast());
    }

    @Test
    public void thePickerOpensWithAnAnswerThatCameFirst() throws Exception {
        // The answer holds one other device and no lines.
        backend.answer("highnet_cnc_info_manage/v1/assembly/GET/getDeviceListChoose", "{\"monitor\":[],"
                + "\"other\":[{\"machineId\":\"o1\",\"machineName\":\"Fan\",\"machineSN\":\"F-01\"}]}");
        Intent intent = new Intent().putExtra("choose", true).putExtra("inShowUnderRepair", true)
                .setClassName("com.belnoria.xiaozhuge", ASSY_DeviceManageListActivity.class.getName());
        // Only created here; start, resume and visible come after the answer is in.
        ActivityController<ASSY_DeviceManageListActivity> controller = Robolectric.buildActivity(ASSY_DeviceManageListActivity.class, intent).create();
        // the answer is taken in before the pages get their views (no lines: its toast)
        String noData = RuntimeEnvironment.getApplication().getString(R.string.no_data);
        // Polls for the no_data toast in up to 200 rounds of 50 ms of looper time and 50 ms of
        // sleep; the loop does not fail on timeout, so the test simply goes on.
        for (int i = 0; i < 200 && !noData.equals(latestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        ASSY_DeviceManageListActivity activity = controller.start().resume().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = null;
        // Takes the RecyclerView of the other-device fragment; with no such fragment, list stays
        // null and measure below throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ASSY_OtherDeviceFragment) {
                list = f.getView().findViewById(R.id.rv);
            }
        }
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3000);
        // The device from the early answer is in the first row once the fragment's view exists.
        assertEquals("Fan", ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_product_name)).getText().toString());
    }

    /**
     * An other device of the list, edited in its details with a new picture that the picture store
     * does not take: the save stops and says so, the device is not sent without its picture and the
     * screen stays open.
     */
    @Test
    public void anOtherDeviceWhosePictureFailsToUploadIsNotSaved() throws Exception {
        // Edit permission for the update path, given as the string "1".
        backend.answer("v1/GET/hasInterfacePermission", "[{\"path\":\"v2/POST/updateAssemblyOtherDevice\",\"hasPermission\":\"1\"}]");
        // Details of the device, with an empty picture URL.
        backend.answer("v2/GET/getAssemblyOtherDeviceDetail", "{\"machineName\":\"Fan\",\"machineSN\":\"F-01\",\"online\":false,\"picUrl\":\"\"}");
        // The update endpoint is answered so that a sent update would be recorded and caught by
        // the last check.
        backend.answer("v2/POST/updateAssemblyOtherDevice", "null");
        Application app = RuntimeEnvironment.getApplication();
        // the picture store's folder cannot be made, so the upload fails
        File photo = PictureStore.refusedPhoto("fan.jpg");

        Intent intent = new Intent(app, ASSY_OtherDeviceDetailsActivity.class).putExtra("deviceId", "o1");
        ASSY_OtherDeviceDetailsActivity details = Robolectric.buildActivity(ASSY_OtherDeviceDetailsActivity.class, intent).setup().get();
        // Save is taken before edit mode starts; the wait below ends when it shows.
        View save = details.findViewById(R.id.tv_save);
        // the menu's edit item, once the edit permission has come
        assertTrue(waitFor(() -> {
            ((TitleBar) details.findViewById(R.id.title_bar)).getLlRight().performClick();
            // Each poll opens the title bar menu again and clicks edit in the latest popup, until
            // save is shown.
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_edit).performClick();
            return save.isShown();
        }));
        details.onPhotoChosen(Uri.fromFile(photo.getPath()));
        save.performClick();

        String failed = app.getString(R.string.save_failed);
        // Ends on the failure toast or on the screen finishing; the next assertion rules out the
        // second.
        assertTrue(waitFor(() -> failed.equals(latestToast()) || details.isFinishing()));
        assertFalse(details.isFinishing());
        // Looks for the method-and-path form of the update request among everything recorded.
        assertFalse(backend.requests().toString(), backend.requests().toString().contains("POST /v2/POST/updateAssemblyOtherDevice"));
    }

    /**
     * A production line of the list, edited in its details with a new picture that the picture
     * store does not take: the save stops and says so, the line is not sent without its picture and
     * the screen stays open.
     */
    @Test
    public void aProductionLineWhosePictureFailsToUploadIsNotSaved() throws Exception {
        // Edit permission for the line update path; getAddDevicePermission answers false.
        backend.answer("v1/GET/hasInterfacePermission", "[{\"path\":\"highnet_cnc_info_manage/v3/assembly/POST/updateMonitorDevice\",\"hasPermission\":\"1\"}]");
        backend.answer("highnet_cnc_info_manage/v1/assembly/GET/getAddDevicePermission", "{\"havePermission\":false}");
        // Line details with a work center and an empty picture URL.
        backend.answer("highnet_cnc_info_manage/v3/assembly/GET/getMonitorDeviceDetail", "{\"machineName\":\"Line A\",\"machineSN\":\"LA-01\",\"workCenterId\":\"wc1\",\"workCenterName\":\"Press\",\"picUrl\":\"\"}");
        backend.answer("highnet_cnc_info_manage/v3/assembly/POST/updateMonitorDevice", "null");
        Application app = RuntimeEnvironment.getApplication();
        // the picture store's folder cannot be made, so the upload fails
        File photo = PictureStore.refusedPhoto("line.jpg");

        Intent intent = new Intent(app, ASSY_ProductionLineDetailsActivity.class).putExtra("deviceId", "l1");
        ASSY_ProductionLineDetailsActivity details = Robolectric.buildActivity(ASSY_ProductionLineDetailsActivity.class, intent).setup().get();
        View save = details.findViewById(R.id.tv_save);
        // the menu's edit item, once the edit permission and the line have come
        assertTrue(waitFor(() -> {
            ((TitleBar) details.findViewById(R.id.title_bar)).getLlRight().performClick();
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_edit).performClick();
            // Also waits for the name to read "Line A", so the details have filled the form before
            // the photo is set and save is pressed.
            return save.isShown() && "Line A".equals(((GExtendEditItemView) details.findViewById(R.id.eiv_production_line_name)).getText());
        }));
        details.onPhotoChosen(Uri.fromFile(photo.getPath()));
        save.performClick();

        String failed = app.getString(R.string.save_failed);
        assertTrue(waitFor(() -> failed.equals(latestToast()) || details.isFinishing()));
        assertFalse(details.isFinishing());
        assertFalse(backend.requests().toString(), backend.requests().toString().contains("POST /highnet_cnc_info_manage/v3/assembly/POST/updateMonitorDevice"));
    }

    /**
     * The first production-line fragment that has a view gives its RecyclerView; the result is
     * null until then, which the waits allow for.
     */
    private static RecyclerView lines(ASSY_DeviceManageListActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ASSY_ProductionLineFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.rv);
            }
        }
        return null;
    }

    /**
     * A SwipeRecyclerView wraps the adapter, so getOriginAdapter is needed to reach the
     * BaseQuickAdapter and its data.
     */
    private static BaseQuickAdapter<?, ?> adapterOf(RecyclerView list) {
        return (BaseQuickAdapter<?, ?>) (list instanceof SwipeRecyclerView ? ((SwipeRecyclerView) list).getOriginAdapter() : list.getAdapter());
    }

    /** The row's own view: the list may wrap it in a swipe-menu frame. */
    private static View row(RecyclerView list, int position) {
        // Throws a NullPointerException when the position has no laid-out view or the row lacks
        // tv_product_name.
        return (View) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.tv_product_name).getParent();
    }

    private static boolean waitFor(BooleanSupplier condition) {
        // Returns the result of Wait.until with one fixed set of limits, for use inside
        // assertTrue.
        return Wait.until(condition, 5000, 20, 20);
    }

    /**
     * Text of the latest toast, or null; the view may itself be a TextView or hold one under
     * android.R.id.message.
     */
    private static String latestToast() {
        View toast = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        TextView message = toast == null || toast instanceof TextView ? (TextView) toast : toast.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
