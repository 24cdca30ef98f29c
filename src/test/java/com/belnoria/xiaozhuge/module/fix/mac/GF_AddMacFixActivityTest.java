/*
 * Opens the new machine repair form against the backend and checks two parts of it: the
 * custom-field rows built from the factory's field list, and the business type chosen in a dialog.
 * setUp sets the factory address, the key and the selected business before any activity is built.
 * It also resets Api with clearApi1 and clearCommonApi around each test.
 */
package com.belnoria.xiaozhuge.module.fix.mac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.base.net.interceptor.GlobalGson;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.GetCompanySystemTypesEntity;
import com.belnoria.xiaozhuge.data.api.entity.ServerAddressNewEntity;
import com.belnoria.xiaozhuge.testing.Finger;
import com.belnoria.xiaozhuge.ui.act.GF_ScanDeviceOperationActivity;
import com.google.gson.reflect.TypeToken;
import com.belnoria.xiaozhuge.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * New machine repair request of an injection-moulding factory: the custom fields the factory set
 * up for equipment show as input rows below the form.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_AddMacFixActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-1");
        // The business is chosen before the form opens, so the form is built for the injection
        // business from the start.
        UserSession.saveBusiness("IMM", "Injection");
        Api.clearApi1();
        Api.clearCommonApi();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
        Api.clearCommonApi();
    }

    @Test
    public void showsTheFactorysCustomFields() {
        // There are two fields: the first of type 0 with a preset value, the second of type 2 with
        // none; the adapter must show one row for each.
        backend.answer("v3/GET/getCustomViewSettingsItemTitle", "[{\"key\":\"c1\",\"name\":\"Shift leader\",\"type\":0,"
                + "\"value\":\"Li\"},{\"key\":\"c2\",\"name\":\"Hours\",\"type\":2}]");

        GF_AddMacFixActivity activity = Robolectric.buildActivity(GF_AddMacFixActivity.class).setup().get();
        // The rows live in a RecyclerView nested inside the custom-field widget, so it is found
        // through that widget.
        RecyclerView rows = activity.findViewById(R.id.civ_view).findViewById(R.id.custom_rv_custom);
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 2));
        // Without a measure and layout pass the RecyclerView binds no holders, and text() would
        // get null from findViewHolderForAdapterPosition.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 2000);

        assertEquals("Shift leader", text(rows, 0, R.id.tv_title));
        // The preset value of the first field fills its input.
        assertEquals("Li", text(rows, 0, R.id.et_content));
        assertEquals("Hours", text(rows, 1, R.id.tv_title));
        // The field-list request must carry a codeClass parameter.
        assertTrue(backend.requests().stream().anyMatch(r -> r.contains("getCustomViewSettingsItemTitle?") && r.contains("codeClass=")));
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void theBusinessTypeTappedIsTheOneTaken() {
        String types = "[{\"systemType\":\"ASSEMBLY\",\"systemTypeName\":\"Assembly\"},"
                + "{\"systemType\":\"IMM\",\"systemTypeName\":\"Injection\"},"
                + "{\"systemType\":\"CNC\",\"systemTypeName\":\"Machining\"}]";
        GF_ScanDeviceOperationActivity.dataLoaded = false; // not opened from a device scan, whatever a scan test left
        UserSession.saveServerAddress(new ServerAddressNewEntity());
        // The session's business list holds the same three types the backend returns, so both
        // sources agree.
        UserSession.setBusinessList(GlobalGson.GSON.fromJson(types, new TypeToken<List<GetCompanySystemTypesEntity>>() {
        }.getType()));
        backend.answer("v2/GET/getCompanySystemTypes", types);

        GF_AddMacFixActivity activity = Robolectric.buildActivity(GF_AddMacFixActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Tapping the device-attribute row opens the dialog of business types.
        Finger.tap(root, activity.findViewById(R.id.ll_device_attr));
        // the assembly type is left out of the list, so Machining is the second row shown
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && Finger.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Machining") != null));
        Finger.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Machining");
        // The name of the row tapped, not of its neighbour, must land in the form.
        assertEquals("Machining", ((TextView) activity.findViewById(R.id.tv_device_attr)).getText().toString());
    }

    private static boolean waitFor(BooleanSupplier condition) {
        // Callers assert the result, so a timeout fails the test.
        return Wait.until(condition, 5000, 20, 20);
    }

    private static String text(RecyclerView list, int position, int id) {
        // The position must be laid out first; otherwise the holder is null and this throws
        // NullPointerException.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
