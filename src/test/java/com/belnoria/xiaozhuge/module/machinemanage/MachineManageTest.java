/*
 * Drives the device management screens through Robolectric against a local backend whose answers
 * are set before each screen opens. The tests then read the screen's rows, results and toasts, and
 * the requests the backend logged. They cover the group picker's "all" entry, the type, brand and
 * model chain of a new device, and the group device chooser against the group details. They also
 * cover the buy date row in edit mode, and three saves that a refused picture must stop. In the
 * edit tests, edit mode is reached by opening the title bar's menu, and that only works once the
 * edit permission answer has been handled.
 */
package com.belnoria.xiaozhuge.module.machinemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Finger;
import com.belnoria.xiaozhuge.testing.PictureStore;
import com.belnoria.xiaozhuge.testing.SlowPictures;
import com.belnoria.xiaozhuge.testing.Wait;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.StandInBackend;


/**
 * Device management (code 34): the group picker of an other-device's details ("groupType"
 * otherDeviceGroup), where an "all" entry leads the server's groups and stands for no group; and
 * the device type chain of a new monitor device (type, brand, model); an other device's and a
 * monitor device's details save nothing, and a new other device is not added, when a new picture
 * failed to upload.
 */
@RunWith(RobolectricTestRunner.class)
public class MachineManageTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        // The backend's url becomes the factory address and "k-34" the key, which the listGroups
        // request below is checked to carry.
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-34");
        Api.clearApi1();
        // Every test's group picker gets one server group, id 7 named "Chillers". Tests that never
        // open the picker leave it unused.
        backend.answer("v3/GET/listGroups", "[{\"id\":7,\"groupName\":\"Chillers\"}]");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        Api.clearApi1();
        SlowPictures.forgetGlide();
    }

    /**
     * Waits through Wait.tries with this file's fixed settings. The condition is given as a
     * BooleanSupplier.
     */
    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        Wait.tries(done, 100, 50, 50);
    }

    /**
     * The one-slot array hands the built activity back to the caller, while the method returns the
     * list. It waits until the adapter has data, then lays the list out at 1000 by 2000 so the
     * first rows have views for findViewByPosition.
     */
    private static RecyclerView open(GF_SelectDeviceGroupActivity[] holder) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_SelectDeviceGroupActivity.class)
                .putExtra("groupType", "otherDeviceGroup");
        holder[0] = Robolectric.buildActivity(GF_SelectDeviceGroupActivity.class, intent).setup().get();
        RecyclerView list = holder[0].findViewById(R.id.rv);
        awaitMain(() -> !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /**
     * Reads the group name shown in a row. The row must already be laid out, or findViewByPosition
     * gives null and this throws.
     */
    private static String group(RecyclerView list, int position) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.tv_group)).getText().toString();
    }

    @Test
    public void listsTheGroupsAndReturnsTheOneTapped() throws Exception {
        GF_SelectDeviceGroupActivity[] activity = new GF_SelectDeviceGroupActivity[1];
        RecyclerView list = open(activity);

        // The server sent one group, but the list shows two rows. Row 0 is the "all" entry and the
        // server's group follows it at row 1.
        assertEquals(activity[0].getString(R.string.all_mac_text), group(list, 0));
        assertEquals("Chillers", group(list, 1));
        // The assertion message is the logged request itself, so a failure shows it in full. Only
        // the presence of the moduleType parameter is checked, not its value.
        assertTrue(backend.request("listGroups"), backend.request("listGroups").contains("listGroups?key=k-34&moduleType="));

        // Tapping row 1 should set an OK result carrying the group. The numeric id 7 from the
        // server comes back as the string "7".
        list.getLayoutManager().findViewByPosition(1).performClick();
        Intent result = shadowOf(activity[0]).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity[0]).getResultCode());
        assertEquals("7", result.getStringExtra("groupId"));
        assertEquals("Chillers", result.getStringExtra("groupName"));
    }

    @Test
    public void theAllEntryReturnsNoGroup() throws Exception {
        GF_SelectDeviceGroupActivity[] activity = new GF_SelectDeviceGroupActivity[1];
        RecyclerView list = open(activity);

        // Row 0 is the "all" entry. Its result carries no groupId extra at all, and the all text
        // as the name.
        list.getLayoutManager().findViewByPosition(0).performClick();

        Intent result = shadowOf(activity[0]).getResultIntent();
        assertNull(result.getStringExtra("groupId"));
        assertEquals(activity[0].getString(R.string.all_mac_text), result.getStringExtra("groupName"));
    }

    /**
     * Measures and lays out again on every call, so a row of a list that has just been filled has
     * a view.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void theDeviceTypeChainEndsInTypeBrandAndModel() throws Exception {
        // Types map to brands, and brands map to lists of models. "Injection" has one brand with
        // two models, and "CNC" has no brands. The test expects "Injection" to be the first row.
        backend.answer("v2/GET/getDeviceType", "{\"Injection\":{\"Haitian\":[{\"type\":\"MA1600\"},{\"type\":\"MA2500\"}]},\"CNC\":{}}");

        GF_MachineTypeChooseActivity types = Robolectric.buildActivity(GF_MachineTypeChooseActivity.class).setup().get();
        RecyclerView typeList = types.findViewById(R.id.rv);
        awaitMain(() -> !((BaseQuickAdapter<?, ?>) typeList.getAdapter()).getData().isEmpty());
        assertEquals("Injection", ((TextView) row(typeList, 0).findViewById(R.id.tv_type)).getText().toString());
        row(typeList, 0).performClick();
        // Tapping a type starts the brand screen, and that intent is then used to build it, so
        // whatever it carries reaches the brand screen.
        Intent toBrands = shadowOf(types).getNextStartedActivity();
        assertEquals(GF_MachinePinPaiActivity.class.getName(), toBrands.getComponent().getClassName());

        GF_MachinePinPaiActivity brands = Robolectric.buildActivity(GF_MachinePinPaiActivity.class, toBrands).setup().get();
        RecyclerView brandList = brands.findViewById(R.id.rv);
        // The brand and model lists are read straight after setup with no wait, so the test needs
        // them filled by the end of setup.
        assertEquals("Haitian", ((TextView) row(brandList, 0).findViewById(R.id.tv_type)).getText().toString());
        row(brandList, 0).performClick();
        Intent toModels = shadowOf(brands).getNextStartedActivity();

        GF_DeviceTypeListActivity models = Robolectric.buildActivity(GF_DeviceTypeListActivity.class, toModels).setup().get();
        RecyclerView modelList = models.findViewById(R.id.rv);
        assertEquals(2, ((BaseQuickAdapter<?, ?>) modelList.getAdapter()).getData().size());
        // Row 1 is "MA2500". The result joins type, brand and model with hyphens.
        row(modelList, 1).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(models).getResultCode());
        assertEquals("Injection-Haitian-MA2500", shadowOf(models).getResultIntent().getStringExtra("result"));
    }

    /**
     * Choosing devices for a group shows a tick box on each device and ticks the one a finger
     * touches; a group's details list its devices without boxes.
     */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void theGroupsDeviceChooserTicksDevicesAndTheDetailsShowNoBoxes() throws Exception {
        // Devices outside the group, named by "equipmentName", feed the chooser. The group's
        // details list "Chiller 3" and "Chiller 4" under "macName".
        backend.answer("v3/GET/listMachineOutOfGroup", "[{\"id\":\"d1\",\"equipmentName\":\"Chiller 1\"},{\"id\":\"d2\",\"equipmentName\":\"Chiller 2\"}]");
        backend.answer("v3/GET/listGroupsDetail", "{\"id\":7,\"groupName\":\"Chillers\",\"groupDetialList\":["
                + "{\"id\":1,\"macName\":\"Chiller 3\"},{\"id\":2,\"macName\":\"Chiller 4\"}]}");
        // The chooser gets the group id as a string, while the details screen below gets it as a
        // long.
        Intent choose = new Intent(RuntimeEnvironment.getApplication(), GF_ChooseNoGroupDeviceActivity.class)
                .putExtra("group_id", "7").putExtra("device_type_id", "2");
        GF_ChooseNoGroupDeviceActivity chooser = Robolectric.buildActivity(GF_ChooseNoGroupDeviceActivity.class, choose).setup().get();
        View window = chooser.getWindow().getDecorView();
        Wait.orFail(() -> Finger.find(window, "Chiller 2") != null, 5000, 20, 20);

        // Chiller 2 is at adapter position 1, so the tick box read next is in the row the finger
        // touched.
        Finger.tap(window, "Chiller 2");
        CheckBox tick = ((RecyclerView) chooser.findViewById(R.id.rv)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_chosen);
        assertEquals(View.VISIBLE, tick.getVisibility());
        assertTrue(tick.isChecked());

        Intent details = new Intent(RuntimeEnvironment.getApplication(), GF_DeviceGroupDetailsActivity.class)
                .putExtra("group_id", 7L).putExtra("device_type_id", "2");
        GF_DeviceGroupDetailsActivity group = Robolectric.buildActivity(GF_DeviceGroupDetailsActivity.class, details).setup().get();
        View groupWindow = group.getWindow().getDecorView();
        Wait.orFail(() -> Finger.find(groupWindow, "Chiller 4") != null, 5000, 20, 20);
        RecyclerView devices = group.findViewById(R.id.rv);
        // Position 0 is "Chiller 3". In the group's details the box is GONE, not merely unchecked.
        assertEquals(View.GONE, devices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_chosen).getVisibility());
    }

    @Test
    public void theBuyDateRowOfAnOtherDeviceBeingEditedOpensTheDatePicker() throws Exception {
        // Grants the update permission for other devices, which is what lets the menu's edit item
        // switch the screen into edit mode.
        backend.answer("v1/GET/hasInterfacePermission", "[{\"path\":\"v2/POST/updateOtherDevice\",\"hasPermission\":\"1\"}]");
        backend.answer("v2/GET/getOtherDeviceDetail", "{\"deviceName\":\"Chiller 1\",\"picUrl\":\"\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_OtherDeviceDetailsActivity.class).putExtra("deviceId", "d1");
        GF_OtherDeviceDetailsActivity activity = Robolectric.buildActivity(GF_OtherDeviceDetailsActivity.class, intent).setup().get();
        View buyDate = activity.findViewById(R.id.ll_buy_date);
        // the menu's edit item, once the edit permission has come
        awaitMain(() -> {
            ((me.zhouzhuo810.magpiex.ui.widget.TitleBar) activity.findViewById(R.id.title_bar)).getLlRight().performClick();
            android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            menu.getContentView().findViewById(R.id.ll_edit).performClick();
            return buyDate.isClickable();
        });

        Finger.tap(activity.getWindow().getDecorView(), buyDate);
        // Tapping the row should show a dialog. The newest dialog must exist and be showing.
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(picker != null && picker.isShowing());
    }

    /**
     * An other device edited with a new picture that the picture store does not take: the save
     * stops and says so, the old picture is not saved in its place and the screen stays open.
     */
    @Test
    public void anOtherDeviceWhoseNewPictureFailsToUploadIsNotSaved() throws Exception {
        backend.answer("v1/GET/hasInterfacePermission", "[{\"path\":\"v2/POST/updateOtherDevice\",\"hasPermission\":\"1\"}]");
        backend.answer("v2/GET/getOtherDeviceDetail", "{\"machineName\":\"Chiller 1\",\"machineSN\":\"C-01\",\"picUrl\":\"\"}");
        // The update path has an answer, so if the screen did send the update it would succeed.
        // The test then relies only on the request log to prove nothing was sent.
        backend.answer("v2/POST/updateOtherDevice", "null");
        Application app = RuntimeEnvironment.getApplication();
        // the picture store's folder cannot be made, so the upload fails
        File photo = PictureStore.refusedPhoto("chiller.jpg");

        Intent intent = new Intent(app, GF_OtherDeviceDetailsActivity.class).putExtra("deviceId", "d1");
        GF_OtherDeviceDetailsActivity activity = Robolectric.buildActivity(GF_OtherDeviceDetailsActivity.class, intent).setup().get();
        View save = activity.findViewById(R.id.tv_save);
        // the menu's edit item, once the edit permission has come
        awaitMain(() -> {
            ((me.zhouzhuo810.magpiex.ui.widget.TitleBar) activity.findViewById(R.id.title_bar)).getLlRight().performClick();
            android.widget.PopupWindow menu = shadowOf(app).getLatestPopupWindow();
            menu.getContentView().findViewById(R.id.ll_edit).performClick();
            return save.isShown();
        });
        // The photo is handed to the screen directly, without a picture chooser.
        activity.onPhotoChosen(Uri.fromFile(photo.getPath()));
        save.performClick();

        String failed = app.getString(R.string.save_failed);
        // The wait ends on whichever comes first, the failure toast or the screen closing. The
        // assertions after it then tell which one happened.
        awaitMain(() -> failed.equals(latestToast()) || activity.isFinishing());
        assertEquals(failed, latestToast());
        assertFalse(activity.isFinishing());
        // The request log is matched as a string on the method and path of the update. Its full
        // text is the failure message.
        assertFalse(backend.requests().toString(), backend.requests().toString().contains("POST /v2/POST/updateOtherDevice"));
    }

    /**
     * A new other device with a picture that the picture store does not take: the save stops and
     * says so, the device is not added without its picture and the screen stays open.
     */
    @Test
    public void aNewOtherDeviceWhosePictureFailsToUploadIsNotAdded() throws Exception {
        // As in the edit tests, an answer exists for the add request, so only the request log
        // shows whether it was sent.
        backend.answer("v2/POST/addOtherDevices", "null");
        Application app = RuntimeEnvironment.getApplication();
        // the picture store's folder cannot be made, so the upload fails
        File photo = PictureStore.refusedPhoto("fan.jpg");

        GF_AddOtherDeviceActivity activity = Robolectric.buildActivity(GF_AddOtherDeviceActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.et_device_name)).setText("Fan");
        ((TextView) activity.findViewById(R.id.et_device_num)).setText("F-01");
        // Name and number are filled first, so the save gets as far as the picture before it
        // stops.
        activity.onPhotoChosen(Uri.fromFile(photo.getPath()));
        activity.findViewById(R.id.tv_save).performClick();

        String failed = app.getString(R.string.save_failed);
        awaitMain(() -> failed.equals(latestToast()) || activity.isFinishing());
        assertEquals(failed, latestToast());
        assertFalse(activity.isFinishing());
        assertFalse(backend.requests().toString(), backend.requests().toString().contains("POST /v2/POST/addOtherDevices"));
    }

    /**
     * A monitor device edited with a new picture that the picture store does not take: the save
     * stops and says so, the device is not sent with the old picture and the screen stays open.
     */
    @Test
    public void aMonitorDeviceWhoseNewPictureFailsToUploadIsNotSaved() throws Exception {
        backend.answer("v1/GET/hasInterfacePermission", "[{\"path\":\"v3/POST/updateMonitorDevice\",\"hasPermission\":\"1\"}]");
        // Besides the update permission, the monitor screen is answered on the add-device
        // permission and given a detail with connectWay "3".
        backend.answer("v2/GET/getAddDevicePermission", "{\"havePermission\":true}");
        backend.answer("v3/GET/getMonitorDeviceDetail", "{\"machineName\":\"Press 1\",\"machineSN\":\"P-01\",\"connectWay\":\"3\",\"picUrl\":\"\"}");
        backend.answer("v3/POST/updateMonitorDevice", "null");
        Application app = RuntimeEnvironment.getApplication();
        // the picture store's folder cannot be made, so the upload fails
        File photo = PictureStore.refusedPhoto("press.jpg");

        Intent intent = new Intent(app, GF_MonitorDeviceDetailsActivity.class).putExtra("deviceId", "m1");
        GF_MonitorDeviceDetailsActivity activity = Robolectric.buildActivity(GF_MonitorDeviceDetailsActivity.class, intent).setup().get();
        View save = activity.findViewById(R.id.tv_save);
        TextView name = activity.findViewById(R.id.et_device_name);
        // the menu's edit item, once the edit permission and the device have come
        awaitMain(() -> {
            // Until the detail's name is shown, the try returns false without touching the menu,
            // so edit mode starts only on a filled screen.
            if (!"Press 1".equals(name.getText().toString())) {
                return false;
            }
            ((me.zhouzhuo810.magpiex.ui.widget.TitleBar) activity.findViewById(R.id.title_bar)).getLlRight().performClick();
            android.widget.PopupWindow menu = shadowOf(app).getLatestPopupWindow();
            menu.getContentView().findViewById(R.id.ll_edit).performClick();
            return save.isShown();
        });
        activity.onPhotoChosen(Uri.fromFile(photo.getPath()));
        save.performClick();

        String failed = app.getString(R.string.save_failed);
        awaitMain(() -> failed.equals(latestToast()) || activity.isFinishing());
        assertEquals(failed, latestToast());
        assertFalse(activity.isFinishing());
        // The monitor update uses the v3 path. Its absence from the request log shows the device
        // was not sent with the old picture.
        assertFalse(backend.requests().toString(), backend.requests().toString().contains("POST /v3/POST/updateMonitorDevice"));
    }

    /**
     * Same reading of the newest toast as in the device list test: null when there is no toast or
     * no view.
     */
    private static String latestToast() {
        View toast = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        TextView message = toast == null || toast instanceof TextView ? (TextView) toast : toast.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
