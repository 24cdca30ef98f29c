/*
 * Checks the defect add form opened from a quality inspection: the task row, the custom fields and
 * the draft remark. setUp gives each test a fresh backend with key k-22 and answers the defect
 * entry mode. open then answers the custom field titles and starts the form with machine m1 and a
 * BadRecordParamEntity. It waits until lazy_column exists, which the tests take as the sign that
 * the form's content is in place. tearDown stops the backend and calls Api.clearApi1.
 */
package com.belnoria.xiaozhuge.module.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.module.qualityinspection.model.BadRecordParamEntity;
import com.belnoria.xiaozhuge.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.StandInBackend;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/** Quality record > add (from an inspection): the defect form in its scrolling column. */
@RunWith(RobolectricTestRunner.class)
public class GF_BadAddActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-22");
        Api.clearApi1();
        // Answered for every test with mode 0, since open does not set it.
        backend.answer("v1/GET/getProduceDefectiveEntryMode", "{\"mode\":\"0\"}");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    /**
     * customFields is the raw JSON body for the field titles; tests pass [] when they need no
     * fields.
     */
    private GF_BadAddActivity open(String customFields) throws InterruptedException {
        backend.answer("v3/GET/getCustomViewSettingsItemTitle", customFields);
        BadRecordParamEntity param = new BadRecordParamEntity();
        // Task number, plan number and product name. The row text checked below joins only the
        // plan number and the product name with a dash, giving PL-7 - Cap.
        param.setTaskNo("T-7");
        param.setPlaNo("PL-7");
        param.setProductName("Cap");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_BadAddActivity.class)
                .putExtra("macId", "m1").putExtra("qualityInspectionOpenData", param);
        GF_BadAddActivity activity = Robolectric.buildActivity(GF_BadAddActivity.class, intent).setup().get();
        // findViewById returns null until the form's column is in the view tree, so this wait is
        // what makes the form usable.
        awaitMain(() -> activity.findViewById(R.id.lazy_column) != null);
        return activity;
    }

    @Test
    public void theInspectedTaskShowsItsRow() throws Exception {
        GF_BadAddActivity activity = open("[]");

        // rv_task is searched inside the column, not the whole activity, and must turn out to be a
        // RecyclerView.
        View tasks = activity.findViewById(R.id.lazy_column).findViewById(R.id.rv_task);
        assertTrue(String.valueOf(tasks), tasks instanceof RecyclerView);
        RecyclerView list = (RecyclerView) tasks;
        // getChildCount counts laid-out rows. Exactly one is expected, the inspection's own task.
        awaitMain(() -> list.getChildCount() == 1);
        assertEquals(1, list.getChildCount());
        assertEquals("PL-7 - Cap", ((TextView) list.getChildAt(0).findViewById(R.id.tv_task_name)).getText().toString());
        // the inspection's own task can't be taken off the record
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_delete).getVisibility());
    }

    @Test
    public void everyCustomFieldGetsItsFullRow() throws Exception {
        // Four fields, three of type 0 and one of type 2, so both types appear among the rows.
        GF_BadAddActivity activity = open("[{\"key\":\"c1\",\"name\":\"Shift lead\",\"type\":0},"
                + "{\"key\":\"c2\",\"name\":\"Mould temp\",\"type\":2},{\"key\":\"c3\",\"name\":\"Batch\",\"type\":0},"
                + "{\"key\":\"c4\",\"name\":\"Line\",\"type\":0}]");

        RecyclerView fields = activity.findViewById(R.id.custom_rv_custom);
        // Waits until the adapter holds all four fields and all four are laid out as child views.
        awaitMain(() -> fields.getAdapter() != null && fields.getAdapter().getItemCount() == 4 && fields.getChildCount() == 4);
        assertEquals(4, fields.getChildCount());
        // The last row's bottom equals the list's height, so the list is exactly as tall as its
        // rows and each of the four is shown in full inside the scrolling column.
        assertEquals(fields.getChildAt(3).getBottom(), fields.getHeight());
    }

    /** Back from an inspection's form leaves the machine's own draft remark as it was. */
    @Test
    public void backFromAnInspectionKeepsTheMachinesDraft() throws Exception {
        // A draft remark is stored for m1 before the form opens; open passes the same machine id.
        UserUtils.setTempBadAddRemark("Scratches on lid", "m1");
        GF_BadAddActivity activity = open("[]");

        ((TitleBar) activity.findViewById(R.id.title_bar)).getLlLeft().performClick();

        // After the title bar's back button, the draft for m1 still reads as before.
        assertEquals("Scratches on lid", UserUtils.getTempBadAddRemark("m1"));
    }

    private static void awaitMain(BooleanSupplier done) throws InterruptedException {
        Wait.tries(done, 100, 50, 50);
    }
}
