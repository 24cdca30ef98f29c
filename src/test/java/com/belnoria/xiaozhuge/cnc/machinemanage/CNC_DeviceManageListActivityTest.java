package com.belnoria.xiaozhuge.cnc.machinemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.machinemanage.model.CNC_DeviceListResult;
import com.belnoria.xiaozhuge.cnc.machinemanage.model.CNC_MonitorDeviceEntity;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Wait;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * CNC device list as the multi-device picker of a work file's scope (CNCChooseApplicableScopeActivity):
 * the device already in the scope comes back marked, another is added by a tap, and both are
 * handed back.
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
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
        Api.clearCncApi();
        Api.clearCommonApi();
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
