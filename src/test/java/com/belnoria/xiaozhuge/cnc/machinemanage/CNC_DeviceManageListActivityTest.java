package com.belnoria.xiaozhuge.cnc.machinemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.machinemanage.model.CNC_DeviceListResult;
import com.belnoria.xiaozhuge.cnc.machinemanage.model.CNC_MonitorDeviceEntity;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.PictureStore;
import com.belnoria.xiaozhuge.testing.SlowPictures;
import com.belnoria.xiaozhuge.testing.Wait;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * CNC device list as the multi-device picker of a work file's scope (CNCChooseApplicableScopeActivity):
 * the device already in the scope comes back marked, another is added by a tap, and both are
 * handed back; a monitor device, edited in its details or added, is not saved when its new picture
 * failed to upload, and a device added with its picture keeps it in the picture store.
 */
@RunWith(RobolectricTestRunner.class)
public class CNC_DeviceManageListActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-34");
        UserSession.saveBusiness("CNC", "CNC");
        Api.clearApi1();
        Api.clearCncApi();
        Api.clearCommonApi();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        Api.clearApi1();
        Api.clearCncApi();
        Api.clearCommonApi();
        SlowPictures.forgetGlide();
    }

    @Test
    public void marksTheDevicesAlreadyChosenAndReturnsTheChoice() {
        backend.answer("highnet_cnc_info_manage/v1/cnc/GET/getDeviceListChoose", "{\"letterSortDisable\":true,\"monitor\":["
                + "{\"machineId\":\"m1\",\"machineName\":\"Lathe 1\",\"machineSN\":\"L-01\"},"
                + "{\"machineId\":\"m2\",\"machineName\":\"Mill 2\",\"machineSN\":\"M-02\"}],\"other\":[]}");
        Intent intent = new Intent().putExtra("title", "Devices").putExtra("choose", true)
                .putExtra("onlyChooseMonitor", true).putExtra("isMultiChooseMode", true)
                .putStringArrayListExtra("chosenData", new ArrayList<>(Arrays.asList("m2")))
                .setClassName("com.belnoria.xiaozhuge", CNC_DeviceManageListActivity.class.getName());

        CNC_DeviceManageListActivity activity = Robolectric.buildActivity(CNC_DeviceManageListActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> devices(activity) != null
                && adapterOf(devices(activity)).getData().size() == 2));
        RecyclerView list = devices(activity);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3000);
        View lathe = list.getLayoutManager().findViewByPosition(0);
        View mill = list.getLayoutManager().findViewByPosition(1);
        assertEquals("Lathe 1", ((TextView) lathe.findViewById(R.id.tv_product_name)).getText().toString());
        assertFalse(((CheckBox) lathe.findViewById(R.id.cb_choose)).isChecked());
        // the device the scope already holds comes back chosen, its tick shown
        assertTrue(((CheckBox) mill.findViewById(R.id.cb_choose)).isChecked());
        assertEquals(View.VISIBLE, mill.findViewById(R.id.cb_choose).getVisibility());

        row(list, 0).performClick();
        ((TitleBar) activity.findViewById(R.id.title_bar)).getLlRight().performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CNC_DeviceListResult result = shadowOf(activity).getResultIntent().getParcelableExtra("returnData");
        List<CNC_MonitorDeviceEntity> chosen = result.getMonitor();
        assertEquals(2, chosen.size());
        assertTrue(chosen.stream().anyMatch(d -> "m1".equals(d.getMachineId())));
        assertTrue(chosen.stream().anyMatch(d -> "m2".equals(d.getMachineId())));
    }

    @Test
    public void onlyOtherDevicesOpensOnTheOtherDevicesPage() {
        backend.answer("highnet_cnc_info_manage/v1/cnc/GET/getDeviceListChoose", "{\"monitor\":[],\"other\":[]}");
        Intent intent = new Intent().putExtra("title", "Devices").putExtra("choose", true).putExtra("onlyChooseOther", true)
                .setClassName("com.belnoria.xiaozhuge", CNC_DeviceManageListActivity.class.getName());

        CNC_DeviceManageListActivity activity = Robolectric.buildActivity(CNC_DeviceManageListActivity.class, intent).setup().get();
        // paging is locked, so the other devices are reachable only if the pager starts on their page
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
    }

    /**
     * A monitor device of the list, edited in its details with a new picture that the picture store
     * does not take: the save stops and says so, the device is not sent with the old picture and
     * the screen stays open.
     */
    @Test
    public void aMonitorDeviceWhoseNewPictureFailsToUploadIsNotSaved() throws Exception {
        backend.answer("v1/GET/hasInterfacePermission", "[{\"path\":\"highnet_cnc_info_manage/v2/cnc/POST/updateMonitorDevice\",\"hasPermission\":\"1\"}]");
        backend.answer("highnet_cnc_info_manage/v1/cnc/GET/getAddDevicePermission", "{\"havePermission\":true}");
        backend.answer("highnet_cnc_info_manage/v2/cnc/GET/getMonitorDeviceDetail", "{\"machineName\":\"Lathe 1\",\"machineSN\":\"L-01\",\"connectWay\":\"3\",\"picUrl\":\"\"}");
        backend.answer("highnet_cnc_info_manage/v2/cnc/POST/updateMonitorDevice", "null");
        Application app = RuntimeEnvironment.getApplication();
        File photo = PictureStore.refusedPhoto("lathe.jpg");

        Intent intent = new Intent(app, CNC_MonitorDeviceDetailsActivity.class).putExtra("deviceId", "m1");
        CNC_MonitorDeviceDetailsActivity details = Robolectric.buildActivity(CNC_MonitorDeviceDetailsActivity.class, intent).setup().get();
        View save = details.findViewById(R.id.tv_save);
        TextView name = details.findViewById(R.id.et_device_name);
        // the menu's edit item, once the edit permission and the device have come
        assertTrue(waitFor(() -> {
            if (!"Lathe 1".equals(name.getText().toString())) {
                return false;
            }
            ((TitleBar) details.findViewById(R.id.title_bar)).getLlRight().performClick();
            PopupWindow menu = shadowOf(app).getLatestPopupWindow();
            menu.getContentView().findViewById(R.id.ll_edit).performClick();
            return save.isShown();
        }));
        details.onPhotoChosen(Uri.fromFile(photo.getPath()));
        save.performClick();

        String failed = app.getString(R.string.save_failed);
        assertTrue(waitFor(() -> failed.equals(latestToast()) || details.isFinishing()));
        assertEquals(failed, latestToast());
        assertFalse(details.isFinishing());
        assertFalse(backend.requests().toString(), backend.requests().toString().contains("POST/updateMonitorDevice"));
    }

    /**
     * A new monitor device with a picture that the picture store does not take: the save stops and
     * says so, the device is not added without its picture and the screen stays open.
     */
    @Test
    public void aNewMonitorDeviceWhosePictureFailsToUploadIsNotAdded() throws Exception {
        backend.answer("highnet_cnc_info_manage/v2/cnc/POST/addMonitorDevice", "null");
        Application app = RuntimeEnvironment.getApplication();
        File photo = PictureStore.refusedPhoto("mill.jpg");

        CNC_AddMonitorDeviceActivity add = Robolectric.buildActivity(CNC_AddMonitorDeviceActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_device_name)).setText("Mill 3");
        add.findViewById(R.id.civ_connect_way).performClick();
        RecyclerView ways = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        ways.measure(0, 0);
        ways.layout(0, 0, 1000, 2000);
        ways.getLayoutManager().findViewByPosition(4).performClick(); // not networked: the name alone
        add.onPhotoChosen(Uri.fromFile(photo.getPath()));
        add.findViewById(R.id.tv_save).performClick();

        String failed = app.getString(R.string.save_failed);
        assertTrue(waitFor(() -> failed.equals(latestToast()) || add.isFinishing()));
        assertEquals(failed, latestToast());
        assertFalse(add.isFinishing());
        assertFalse(backend.requests().toString(), backend.requests().toString().contains("POST/addMonitorDevice"));
    }

    /**
     * A new monitor device added with its picture: once the device is saved, the picture it was
     * saved with stays in the picture store.
     */
    @Test
    public void aNewMonitorDeviceKeepsItsPictureOnceAdded() throws Exception {
        backend.answer("highnet_cnc_info_manage/v2/cnc/POST/addMonitorDevice", "null");
        File photo = PictureStore.photo("drill.jpg");

        CNC_AddMonitorDeviceActivity add = Robolectric.buildActivity(CNC_AddMonitorDeviceActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_device_name)).setText("Drill 4");
        add.findViewById(R.id.civ_connect_way).performClick();
        RecyclerView ways = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        ways.measure(0, 0);
        ways.layout(0, 0, 1000, 2000);
        ways.getLayoutManager().findViewByPosition(4).performClick(); // not networked: the name alone
        add.onPhotoChosen(Uri.fromFile(photo.getPath()));
        add.findViewById(R.id.tv_save).performClick();

        assertTrue(waitFor(add::isFinishing));
        String sent = backend.request("addMonitorDevice");
        assertTrue(sent, sent.contains("drill.jpg"));
        // the store's work after the save is done in the background
        Wait.until(() -> PictureStore.storedPictures().isEmpty(), 2000, 20, 20);
        List<String> kept = PictureStore.storedPictures();
        assertEquals(1, kept.size());
        assertTrue(sent, sent.contains(java.net.URLEncoder.encode(new File(kept.get(0)).getName(), "UTF-8")));
    }

    private static String latestToast() {
        View toast = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        TextView message = toast == null || toast instanceof TextView ? (TextView) toast : toast.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private static RecyclerView devices(CNC_DeviceManageListActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CNC_MonitorDeviceFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.rv);
            }
        }
        return null;
    }

    private static BaseQuickAdapter<?, ?> adapterOf(RecyclerView list) {
        return (BaseQuickAdapter<?, ?>) (list instanceof SwipeRecyclerView ? ((SwipeRecyclerView) list).getOriginAdapter() : list.getAdapter());
    }

    /** The row's own view: the list may wrap it in a swipe-menu frame. */
    private static View row(RecyclerView list, int position) {
        return (View) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.tv_product_name).getParent();
    }

    private static boolean waitFor(BooleanSupplier condition) {
        return Wait.until(condition, 5000, 20, 20);
    }
}
