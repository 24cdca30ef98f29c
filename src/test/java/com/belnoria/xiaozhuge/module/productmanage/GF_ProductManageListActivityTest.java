/*
 * Exercises the product screens of product management against a local backend: the list as a
 * picker, the details screen in edit mode, and the add screen. Each test answers the paths it
 * needs before building an activity, so the screen's first requests get those answers. setUp
 * points UserUtils at a fresh backend with key k-32. tearDown stops it, calls Api.clearApi1 and
 * then SlowPictures.forgetGlide. List tests read rows through row and name, which lay the list out
 * on each call. Edit tests first open the title bar menu and tap its edit item. The save tests
 * check which POST reached the backend.
 */
package com.belnoria.xiaozhuge.module.productmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Keys;
import com.belnoria.xiaozhuge.testing.PictureStore;
import com.belnoria.xiaozhuge.testing.SlowPictures;
import com.belnoria.xiaozhuge.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Product management (code 32, mold company) as the product picker the task form opens: the
 * products of the task's mold come first under the star, the others by letter; a tap returns the
 * product. (Opened from the menu the list waits for the button-permission assets, see README.)
 * A new or edited product whose new picture failed to upload is not saved; a product without a
 * colour shows its details.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_ProductManageListActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-32");
        Api.clearApi1();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        Api.clearApi1();
        // forgetGlide runs after the backend has stopped; it follows the picture tests, which go
        // through onPhotoChosen.
        SlowPictures.forgetGlide();
    }

    private static void awaitMain(BooleanSupplier done) throws InterruptedException {
        Wait.tries(done, 100, 50, 50);
    }

    /**
     * Lays the list out on a 1080 by 5000 area on every call, so rows that arrived since the last
     * call also get views. findViewByPosition returns null for a position with no row.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String name(RecyclerView list, int position) {
        View row = row(list, position);
        // A missing row or name view reads as an empty string. This lets the waits poll before the
        // list is filled, and lets the empty-list test compare with an empty string.
        TextView name = row == null ? null : row.findViewById(R.id.tv_product_name);
        return name == null ? "" : name.getText().toString();
    }

    @Test
    public void listsTheMoldsProductsFirstAndReturnsTheOneTapped() throws Exception {
        // One related product, and two others given out of letter order, Bracket before Axle. The
        // screen must show Cover first, then Axle and Bracket in letter order.
        backend.answer("v4/imm/GET/getProductListChoose", "{\"relativeData\":[{\"productId\":\"p1\",\"productName\":\"Cover\",\"productNo\":\"C-1\"}],"
                + "\"otherData\":[{\"productId\":\"p2\",\"productName\":\"Bracket\",\"productNo\":\"B-1\"},"
                + "{\"productId\":\"p3\",\"productName\":\"Axle\",\"productNo\":\"A-1\"}]}");

        // As GF_AddTaskActivity opens it for a task with one mold.
        Intent intent = new Intent().putExtra("choose", true).putExtra("relMoldId", "m-7");
        // choose puts the list in picker mode, and relMoldId is sent as moldId, as the request
        // check below shows.
        GF_ProductManageListActivity activity = Robolectric.buildActivity(GF_ProductManageListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        // Waits for Bracket at position 2, which is only there once both groups are laid out in
        // their final order.
        awaitMain(() -> "Bracket".equals(name(list, 2)));

        assertEquals("Cover", name(list, 0));
        assertEquals("Axle", name(list, 1));
        assertEquals("Bracket", name(list, 2));
        // Only the related product shows the associated mark; position 1 is the first of the
        // others.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_associated).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_associated).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sidebar).getVisibility());
        assertTrue(backend.request("getProductListChoose"), backend.request("getProductListChoose").contains("getProductListChoose?key=k-32&moldId=m-7"));
        // The footer counts both groups: 1 related plus 2 others gives 3, followed by the
        // how_many_product text.
        assertEquals("3" + activity.getString(R.string.how_many_product),
                ((TextView) activity.findViewById(R.id.tv_foot)).getText().toString());

        // Tapping the related row returns its id, its number and isRelationData true, and finishes
        // the picker.
        row(list, 0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("p1", result.getStringExtra("productId"));
        assertEquals("C-1", result.getStringExtra("productNo"));
        assertTrue(result.getBooleanExtra("isRelationData", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noProductsHidesTheIndexBar() throws Exception {
        // Both lists are empty, so there are no rows and no letters for the sidebar.
        backend.answer("v4/imm/GET/getProductListChoose", "{\"relativeData\":[],\"otherData\":[]}");

        // As GF_AddPlanOrderActivity opens it.
        Intent intent = new Intent().putExtra("choose", true);
        GF_ProductManageListActivity activity = Robolectric.buildActivity(GF_ProductManageListActivity.class, intent).setup().get();
        // The sidebar turning GONE is the sign that the empty answer was handled. name then finds
        // no row at position 0 and reads empty.
        awaitMain(() -> activity.findViewById(R.id.sidebar).getVisibility() == View.GONE);

        assertEquals(View.GONE, activity.findViewById(R.id.sidebar).getVisibility());
        assertEquals("", name(activity.findViewById(R.id.rv), 0));
    }

    @Test
    public void aLonePointTypedAsTheCyclingTimeLeavesTheStandardCountEmpty() throws Exception {
        // Grants updateProductInfo. The wait below keeps tapping the edit item until the cycling
        // time field is enabled, and takes that as the grant having arrived.
        backend.answer("v1/GET/hasInterfacePermission", "[{\"path\":\"v4/imm/POST/updateProductInfo\",\"hasPermission\":\"1\"}]");
        backend.answer("v4/imm/GET/productDetails", "{\"productId\":\"p1\",\"productName\":\"Cover\",\"productNo\":\"C-1\"}");
        Intent intent = new Intent().putExtra("productId", "p1");
        GF_ProductDetailsActivity activity = Robolectric.buildActivity(GF_ProductDetailsActivity.class, intent).setup().get();
        TextView cycling = activity.findViewById(R.id.et_cycling_time);
        // the menu's edit item, once the edit permission has come
        awaitMain(() -> {
            ((me.zhouzhuo810.magpiex.ui.widget.TitleBar) activity.findViewById(R.id.title_bar)).getLlRight().performClick();
            // The latest popup seen by the application's shadow is the menu that the title bar's
            // right button just opened.
            android.widget.PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            menu.getContentView().findViewById(R.id.ll_edit).performClick();
            // The menu is opened and its edit item tapped on every poll, since the permission
            // answer may come after the first tries.
            return cycling.isEnabled();
        });

        // A lone point is not a number, so the standard count stays empty instead of showing a
        // value or failing.
        Keys.type(cycling, ".");
        assertEquals("", ((TextView) activity.findViewById(R.id.et_stand_he_mo_qty)).getText().toString());
        // A digit after the point makes a number, and the standard count is worked out again from
        // the new cycling time.
        Keys.type(cycling, "5");
        assertEquals("7200", ((TextView) activity.findViewById(R.id.et_stand_he_mo_qty)).getText().toString());
    }

    /**
     * A new product with a picture that the picture store does not take: the save stops and says
     * so, the product is not added without its picture and the screen stays open.
     */
    @Test
    public void aNewProductWhosePictureFailsToUploadIsNotAdded() throws Exception {
        // The add path is answered so that a request, if one were made, would get a reply and show
        // up in the log. The last check requires that none is made.
        backend.answer("v4/imm/POST/addProducts", "null");
        Application app = RuntimeEnvironment.getApplication();
        // A photo file that PictureStore sets up to be refused by the picture store.
        File photo = PictureStore.refusedPhoto("cover.jpg");

        GF_AddProductActivity activity = Robolectric.buildActivity(GF_AddProductActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.et_product_no)).setText("C-1");
        ((TextView) activity.findViewById(R.id.et_product_name)).setText("Cover");
        ((TextView) activity.findViewById(R.id.et_cycling_time)).setText("45");
        // onPhotoChosen is called directly, bypassing any picker, with a file Uri built from the
        // photo's path.
        activity.onPhotoChosen(Uri.fromFile(photo.getPath()));
        activity.findViewById(R.id.tv_save).performClick();

        String failed = app.getString(R.string.save_failed);
        // The wait ends on either outcome, the failure toast or the screen finishing. A wrong
        // outcome is then reported by the asserts rather than by the wait.
        awaitMain(() -> failed.equals(latestToast()) || activity.isFinishing());
        assertEquals(failed, latestToast());
        assertFalse(activity.isFinishing());
        // The request log is the failure message, and no addProducts POST may appear in it.
        assertFalse(backend.requests().toString(), backend.requests().toString().contains("POST /v4/imm/POST/addProducts"));
    }

    /**
     * A product edited with a new picture that the picture store does not take: the save stops
     * and says so, the old picture is not saved in its place and the screen stays in edit mode.
     */
    @Test
    public void anEditedProductWhoseNewPictureFailsToUploadIsNotSaved() throws Exception {
        backend.answer("v1/GET/hasInterfacePermission", "[{\"path\":\"v4/imm/POST/updateProductInfo\",\"hasPermission\":\"1\"}]");
        backend.answer("v4/imm/GET/productDetails", "{\"productId\":\"p2\",\"productName\":\"Cover\",\"productNo\":\"C-1\",\"cycletime\":\"45\",\"productColor\":\"Red\",\"picUrl\":\"\"}");
        // The update path is answered only so that a request, if sent, would appear in the log.
        // picUrl is empty, so the product starts without a picture.
        backend.answer("v4/imm/POST/updateProductInfo", "null");
        Application app = RuntimeEnvironment.getApplication();
        File photo = PictureStore.refusedPhoto("cover.jpg");

        Intent intent = new Intent().putExtra("productId", "p2");
        GF_ProductDetailsActivity activity = Robolectric.buildActivity(GF_ProductDetailsActivity.class, intent).setup().get();
        View save = activity.findViewById(R.id.tv_save);
        // the menu's edit item, once the edit permission has come
        awaitMain(() -> {
            ((me.zhouzhuo810.magpiex.ui.widget.TitleBar) activity.findViewById(R.id.title_bar)).getLlRight().performClick();
            android.widget.PopupWindow menu = shadowOf(app).getLatestPopupWindow();
            menu.getContentView().findViewById(R.id.ll_edit).performClick();
            // The save button being shown is the sign of edit mode. The same check after the
            // failed save shows the screen stayed in edit mode.
            return save.isShown();
        });
        // The new photo is chosen once edit mode is on, and the save is pressed right after.
        activity.onPhotoChosen(Uri.fromFile(photo.getPath()));
        save.performClick();

        String failed = app.getString(R.string.save_failed);
        // Waits for either the failure toast or an update POST, so the asserts below can tell
        // which one happened.
        awaitMain(() -> failed.equals(latestToast()) || backend.requests().toString().contains("POST /v4/imm/POST/updateProductInfo"));
        assertEquals(failed, latestToast());
        assertTrue(save.isShown());
        assertFalse(backend.requests().toString(), backend.requests().toString().contains("POST /v4/imm/POST/updateProductInfo"));
    }

    /** A product saved without a colour: its details show all the same, up to the menu. */
    @Test
    public void aProductWithoutAColourShowsItsDetails() throws Exception {
        // The answer has no productColor at all. Weight is the value awaited, so the wait shows
        // the details were filled despite the missing colour.
        backend.answer("v4/imm/GET/productDetails", "{\"productId\":\"p3\",\"productName\":\"Cover\",\"productNo\":\"C-1\",\"weight\":\"2.5\"}");
        Intent intent = new Intent().putExtra("productId", "p3");
        GF_ProductDetailsActivity activity = Robolectric.buildActivity(GF_ProductDetailsActivity.class, intent).setup().get();
        TextView weight = activity.findViewById(R.id.et_weight);
        awaitMain(() -> "2.5".equals(weight.getText().toString()));

        assertEquals("Cover", ((TextView) activity.findViewById(R.id.et_product_name)).getText().toString());
        assertEquals("2.5", weight.getText().toString());
    }

    private static String latestToast() {
        // Unlike latestToastText in the report test, there is no fallback to ShadowToast's text: a
        // toast without its own view reads as null.
        View toast = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        TextView message = toast == null || toast instanceof TextView ? (TextView) toast : toast.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
