/*
 * Tests the label screens reached from material binding against a StandInBackend. Every test
 * starts with a default getLabelInfo answer from setUp. openForEdit builds the edit screen with a
 * label and task extras, then waits until the reloaded count is shown. From there the tests save,
 * try an invalid count, or, for the system-label screen, replace the answer first. Results are
 * read from the activity's result code and result intent through Robolectric's shadow.
 */
package com.belnoria.xiaozhuge.module.materialbinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.module.materialbinding.model.MaterialEntity;
import com.belnoria.xiaozhuge.testing.Wait;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;


/**
 * Material binding (Workbench > Logistics > Material binding, code 223): editing a bound label of
 * a task opens the label's screen, which reloads the label and saves it; a system label only takes
 * a new bound count.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_MaterialInfoActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-223");
        Api.clearApi1();
        // This is the default label answer: pageAmount 12 fills the count field, unit kg fills its
        // unit, and batchNo and supplier fill their own fields. The system-label test registers a
        // different body before it opens its screen.
        backend.answer("v1/imm/GET/getLabelInfo", "{\"materialId\":\"m1\",\"materialNo\":\"M01\",\"materialName\":\"Resin\","
                + "\"unit\":\"kg\",\"pageAmount\":\"12\",\"batchNo\":\"B7\",\"supplier\":\"Acme\",\"remark\":\"dry\"}");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    /**
     * Delegates to Wait.tries with fixed arguments, so every test in this class polls the same
     * way.
     */
    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        Wait.tries(done, 100, 50, 50);
    }

    /** As the binding screen opens it for the label at position 2 of task T-9 (edit mode, for the task). */
    private GF_MaterialInfoActivity openForEdit() throws InterruptedException {
        // Only scan content and material are set. The reload request is expected to carry the scan
        // content, and the other fields come back from getLabelInfo.
        MaterialEntity.LabelListEntity label = new MaterialEntity.LabelListEntity();
        label.setScanContent("LBL-1");
        label.setMaterialId("m1");
        label.setMaterialName("Resin");
        // editPosition 2 is handed back unchanged in the result intent; forWho 1 is passed as it
        // stands.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_MaterialInfoActivity.class)
                .putExtra("isEdit", true).putExtra("labelData", (Parcelable) label).putExtra("taskNo", "T-9")
                .putExtra("forWho", 1).putExtra("editPosition", 2).putExtra("produceId", "p3");
        GF_MaterialInfoActivity activity = Robolectric.buildActivity(GF_MaterialInfoActivity.class, intent).setup().get();
        GExtendEditItemView num = activity.findViewById(R.id.eiv_num);
        // The count field stays empty until the getLabelInfo answer is applied, so non-empty text
        // means the reload is done.
        awaitMain(() -> num.getText().length() > 0);
        return activity;
    }

    @Test
    public void reloadsTheLabelAndSavesItBack() throws Exception {
        // The save answers with the JSON string spec-1, which the screen puts into the returned
        // label as its spec.
        backend.answer("v1/imm/POST/addMaterialLabelForNotSystem", "\"spec-1\"");
        GF_MaterialInfoActivity activity = openForEdit();

        assertEquals("12", ((GExtendEditItemView) activity.findViewById(R.id.eiv_num)).getText());
        assertEquals("kg", ((GExtendEditItemView) activity.findViewById(R.id.eiv_num)).getTvUnit().getText().toString());
        assertEquals("B7", ((GExtendEditItemView) activity.findViewById(R.id.eiv_batch_no)).getText());
        assertEquals("Acme", ((GExtendEditItemView) activity.findViewById(R.id.eiv_supplier)).getText());
        // The reload is keyed by the label's scan content LBL-1 and by task T-9 from the extras.
        assertTrue(backend.request("getLabelInfo"), backend.request("getLabelInfo").contains("scanningContent=LBL-1")
                && backend.request("getLabelInfo").contains("taskNo=T-9"));

        // Waiting for isFinishing also covers the save round trip, since the POST is read only
        // after the screen finishes.
        activity.findViewById(R.id.btn_save).performClick();
        awaitMain(activity::isFinishing);

        String save = backend.request("addMaterialLabelForNotSystem");
        // The save carries the reloaded values unchanged: amount=12 is the pageAmount and
        // batchNo=B7 is the batch.
        assertTrue(save, save.startsWith("POST /v1/imm/POST/addMaterialLabelForNotSystem")
                && save.contains("scanningContent=LBL-1") && save.contains("amount=12") && save.contains("batchNo=B7"));
        // The result returns the same editPosition, 2, and the label with the saved count and the
        // spec from the save answer, so the caller can update that row.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(2, result.getIntExtra("editPosition", -1));
        MaterialEntity.LabelListEntity saved = result.getParcelableExtra("labelData");
        assertEquals("12", saved.getPageAmount());
        assertEquals("spec-1", saved.getSpec());
    }

    @Test
    public void aCountOfZeroIsRefused() throws Exception {
        GF_MaterialInfoActivity activity = openForEdit();
        ((GExtendEditItemView) activity.findViewById(R.id.eiv_num)).setText("0");

        // A count of 0 is refused on the click itself; idling the main looper lets the toast post.
        activity.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View toast = ShadowToast.getLatestToast().getView();
        // Depending on how the toast was built, its view is either the TextView itself or a layout
        // holding it under android.R.id.message.
        TextView message = toast instanceof TextView ? (TextView) toast : toast.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.please_input_positive_number), message.getText().toString());
        // One request means only the reload from opening was sent, and the refused save sent
        // nothing.
        assertEquals(1, backend.requests().size());
    }

    @Test
    public void aSystemLabelShowsTheServersBoundCountAndReturnsTheNewOne() throws Exception {
        // Replaces the default answer before the screen opens. The count field must then show
        // bindingCount 7, not bindedCount 3 or pageAmount 10.
        backend.answer("v1/imm/GET/getLabelInfo", "{\"materialName\":\"Resin\",\"unit\":\"kg\",\"bindingCount\":\"7\","
                + "\"bindedCount\":\"3\",\"pageAmount\":\"10\",\"batchNo\":\"B7\",\"supplier\":\"Acme\"}");
        MaterialEntity.LabelListEntity label = new MaterialEntity.LabelListEntity();
        // This label is identified by its label id and detail id instead of by scan content.
        label.setMaterialLabelId("l1");
        label.setMaterialLabelDetailId("d1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_MaterialSysInfoActivity.class)
                .putExtra("labelData", (Parcelable) label).putExtra("editPosition", 4).putExtra("taskNo", "T-9");
        GF_MaterialSysInfoActivity activity = Robolectric.buildActivity(GF_MaterialSysInfoActivity.class, intent).setup().get();
        GExtendEditItemView num = activity.findViewById(R.id.eiv_num);
        awaitMain(() -> num.getText().length() > 0);

        assertEquals("7", num.getText());
        assertEquals("B7", ((GExtendEditItemView) activity.findViewById(R.id.eiv_batch_no)).getText());
        // The reload query carries detail id d1, label id l1 and task T-9, in that order.
        assertTrue(backend.request("getLabelInfo"), backend.request("getLabelInfo").contains("materialLabelDetailId=d1&id=l1&taskNo=T-9"));

        num.setText("9");
        // No wait follows the click, so the result has to be set synchronously on the click. The
        // new count 9 comes back as a string extra, together with editPosition 4.
        activity.findViewById(R.id.btn_save).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("9", shadowOf(activity).getResultIntent().getStringExtra("newNumber"));
        assertEquals(4, shadowOf(activity).getResultIntent().getIntExtra("editPosition", -1));
    }
}
