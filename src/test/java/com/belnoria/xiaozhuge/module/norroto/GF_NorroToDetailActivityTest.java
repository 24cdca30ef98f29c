/*
 * Covers the material-return detail page and the conclusion page against StandInBackend, with the
 * detail answer registered in setUp for every test. The detail tests open GF_NorroToDetailActivity
 * with the return id, a title, a status and an optional delete flag. They wait until the detail
 * fragment's return number is filled, then read its fields and the title bar, whose right-hand
 * area is the delete button. The conclusion tests build a list entity from JSON as the page's
 * "data" extra. They check that a chosen result is posted with the return id, and that pressing OK
 * with no result gives a toast and posts nothing.
 */
package com.belnoria.xiaozhuge.module.norroto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;


/**
 * Material return (Workbench > Logistics > Material return, code 225): the details of a return,
 * and filling in the check conclusion of a return waiting for it.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_NorroToDetailActivityTest {

    /**
     * One return with one material and isDelete true. The tests can then show that the server's
     * flag alone does not reveal the delete button; the intent's show-delete extra does.
     */
    private static final String DETAIL = "{\"returnId\":\"r1\",\"returnNo\":\"RT-0042\",\"createUserName\":\"Sun\",\"remark\":\"wrong batch\","
            + "\"checkUserName\":\"Zhou\",\"checkRemark\":\"ok\",\"taskNum\":\"2\",\"isDelete\":true,"
            + "\"materialInfo\":[{\"materialId\":\"m1\",\"materialName\":\"Resin\",\"materialNo\":\"M01\",\"actualReturnNum\":\"5\"}]}";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-225");
        Api.clearApi1();
        // Registered for every test, so each detail page opened below can fill its fields from
        // this answer.
        backend.answer("v1/imm/GET/getReturnDetailByReturnId", DETAIL);
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    /**
     * Polls the condition through Wait.tries; used wherever a screen fills from a backend answer
     * that arrives off the main thread.
     */
    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        Wait.tries(done, 100, 50, 50);
    }

    /**
     * Adds the return id and title extras that every detail test shares to the caller's intent,
     * which already carries the status and any delete flag, then runs the activity through setup.
     */
    private static GF_NorroToDetailActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), GF_NorroToDetailActivity.class)
                .putExtra("material_return_id", "r1").putExtra("material_return_title", "Details");
        return Robolectric.buildActivity(GF_NorroToDetailActivity.class, intent).setup().get();
    }

    /**
     * Returns the view of the first GF_NorroToDetailForUserFragment among the activity's
     * fragments, or null while none is attached, so callers can poll on it instead of failing.
     */
    private static View detailView(GF_NorroToDetailActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof GF_NorroToDetailForUserFragment) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * Casts the found view to TextView, so the id must belong to a text view; an id missing from
     * root makes this throw.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aCheckedReturnShowsItsInfoAndCheck() throws Exception {
        // Status 3 with no delete extra: the check block must show and the storage block stay
        // hidden.
        GF_NorroToDetailActivity activity = open(new Intent().putExtra("material_return_status", 3));
        // Both checks are needed: the fragment can exist before the answer is in, and an empty
        // return number means the details are not shown yet.
        awaitMain(() -> detailView(activity) != null && text(detailView(activity), R.id.tv_material_rt_no).length() > 0);

        View detail = detailView(activity);
        assertEquals("Details", ((TitleBar) activity.findViewById(R.id.title_bar)).getTvTitle().getText().toString());
        assertEquals("RT-0042", text(detail, R.id.tv_material_rt_no));
        assertEquals("Sun", text(detail, R.id.tv_user));
        assertEquals("wrong batch", text(detail, R.id.tv_note));
        assertEquals("Zhou", text(detail, R.id.tv_check_person));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_check).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_storage).getVisibility());
        // Deletable on the server, but this list did not offer deleting: no delete button.
        assertEquals(View.GONE, ((TitleBar) activity.findViewById(R.id.title_bar)).getLlRight().getVisibility());
        // The detail request must carry the key and the return id from the intent as query
        // parameters, in this order.
        assertTrue(backend.requests().stream().anyMatch(r -> r.contains("getReturnDetailByReturnId?key=k-225&returnId=r1")));
    }

    @Test
    public void aRepealedReturnCanBeDeleted() throws Exception {
        // Status 1 together with the show-delete extra is the case that must reveal the delete
        // button.
        GF_NorroToDetailActivity activity = open(new Intent().putExtra("material_return_status", 1)
                .putExtra("material_return_show_delete", true));
        // Shown once the details have come back (the task page of a repealed return).
        awaitMain(() -> {
            TextView no = activity.findViewById(R.id.tv_material_rt_no);
            return no != null && no.getText().length() > 0;
        });

        assertEquals(View.VISIBLE, ((TitleBar) activity.findViewById(R.id.title_bar)).getLlRight().getVisibility());
    }

    /** Cancel in the delete question only closes the question: the return stays open and is not deleted. */
    @Test
    public void cancellingTheDeleteKeepsTheReturnOpen() throws Exception {
        GF_NorroToDetailActivity activity = open(new Intent().putExtra("material_return_status", 1)
                .putExtra("material_return_show_delete", true));
        // Waits until the delete area is visible, the state the click below needs.
        awaitMain(() -> ((TitleBar) activity.findViewById(R.id.title_bar)).getLlRight().getVisibility() == View.VISIBLE);

        ((TitleBar) activity.findViewById(R.id.title_bar)).getLlRight().performClick();
        // Idling the main looper lets the click show the question dialog before the latest dialog
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // tv_left is the dialog's cancel button here. Clicking it must close the question without
        // sending a delete request.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // isFinishing staying false shows the detail page was not closed by the cancel.
        assertFalse(activity.isFinishing());
        assertTrue(backend.requests().stream().noneMatch(r -> r.contains("deleteReturnByReturnId")));
    }

    /** As the return list opens it for a return waiting for its conclusion (the list's entity as "data"). */
    private static GF_NorroToFillConclusionActivity openConclusion() {
        // Two materials in materialList must be joined with a comma on the conclusion page, as the
        // first assertion below expects.
        com.belnoria.xiaozhuge.module.norroto.model.NorroToListEntity entity = new com.google.gson.Gson().fromJson(
                "{\"returnId\":\"r1\",\"returnNo\":\"RT-0042\",\"createUserName\":\"Sun\",\"taskNum\":2,"
                        + "\"materialList\":[{\"materialName\":\"Resin\"},{\"materialName\":\"Glass fibre\"}]}",
                com.belnoria.xiaozhuge.module.norroto.model.NorroToListEntity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_NorroToFillConclusionActivity.class)
                .putExtra("material_return_id", "r1").putExtra("data", entity);
        return Robolectric.buildActivity(GF_NorroToFillConclusionActivity.class, intent).setup().get();
    }

    @Test
    public void theConclusionChosenIsSentForTheReturn() throws Exception {
        backend.answer("v1/imm/POST/fillConclusionByReturnId", "null");
        GF_NorroToFillConclusionActivity activity = openConclusion();

        // The decor view is the window's root, so text() can reach views anywhere on the page.
        assertEquals("Resin,Glass fibre", text(activity.getWindow().getDecorView(), R.id.tv_material_name));
        assertEquals("RT-0042", text(activity.getWindow().getDecorView(), R.id.tv_return_material_no));
        // After this click, the request below must carry result=1.
        activity.findViewById(101).performClick(); // "unqualified"
        activity.findViewById(R.id.btn_ok).performClick();
        // Waiting for isFinishing lets the post and the result code be read below without racing
        // the page.
        awaitMain(activity::isFinishing);

        String fill = backend.request("fillConclusionByReturnId");
        // The return id and the result go in a POST, and the check expects them adjacent, in this
        // order.
        assertTrue(fill, fill.startsWith("POST") && fill.contains("returnId=r1&result=1"));
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void noConclusionChosenIsRefused() throws Exception {
        GF_NorroToFillConclusionActivity activity = openConclusion();

        // No result view was clicked, so the page must refuse with a toast.
        activity.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View toast = ShadowToast.getLatestToast().getView();
        // A toast's view is either a TextView or a layout holding the platform message view, so
        // both shapes are read.
        TextView message = toast instanceof TextView ? (TextView) toast : toast.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.please_choose_final_result), message.getText().toString());
        // The refusal must stop the page before any conclusion request is sent.
        assertTrue(backend.requests().stream().noneMatch(r -> r.contains("fillConclusionByReturnId")));
    }
}
