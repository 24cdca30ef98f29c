/*
 * Covers the product list picker, adding or editing a product with a picture that cannot be
 * uploaded, and product details without a colour, all against a local backend. Unlike the other
 * files, this one drives the main looper itself: waitFor repeats idle(), which runs due
 * main-thread work and then sleeps so replies can come back, until its condition holds or time
 * runs out. footer() lays the list out before reading the count row, because the footer is only
 * bound after layout. latestToast() reads the text of the last toast whatever its view shape, and
 * returns null when there is none.
 */
package com.belnoria.xiaozhuge.cnc.productmanage;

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
import android.widget.EditText;
import android.widget.TextView;


import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.productmanage.adapter.CNC_ProductListAdapter;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.PictureStore;
import com.belnoria.xiaozhuge.testing.SlowPictures;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * Product management of a CNC company (menu 32): the list the server sends, with the products
 * already chosen marked, searched by number, and the chosen product handed back to the caller.
 * A new or edited product whose new picture failed to upload is not saved; a product without a
 * colour shows its details.
 */
@RunWith(RobolectricTestRunner.class)
public class CNC_ProductManageListActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        // A backend per test, its url() used as the factory IP; tearDown stops it and clears the
        // CNC Api state again.
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-1");
        Api.clearCncApi();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        Api.clearCncApi();
        SlowPictures.forgetGlide();
    }

    @Test
    public void choosingAProductFromTheServersList() {
        // Three products; B-100, C-200 and A-300 are the numbers the search below filters on.
        backend.answer("v4/cnc/GET/getProductList", "["
                + "{\"productId\":\"p1\",\"productName\":\"Bracket\",\"productNo\":\"B-100\"},"
                + "{\"productId\":\"p2\",\"productName\":\"Cover\",\"productNo\":\"C-200\"},"
                + "{\"productId\":\"p3\",\"productName\":\"Axle\",\"productNo\":\"A-300\"}]");
        // p2 is passed as already chosen, so its row must come back marked.
        Intent intent = new Intent()
                .putExtra("choose", true)
                .putStringArrayListExtra("chosenData", new ArrayList<>(Arrays.asList("p2")));
        ActivityController<CNC_ProductManageListActivity> controller =
                Robolectric.buildActivity(CNC_ProductManageListActivity.class, intent.setClassName(
                        "com.belnoria.xiaozhuge", CNC_ProductManageListActivity.class.getName())).setup();
        CNC_ProductManageListActivity activity = controller.get();
        SwipeRecyclerView list = activity.findViewById(R.id.rv);
        CNC_ProductListAdapter adapter = (CNC_ProductListAdapter) list.getOriginAdapter();

        // The footer text is the product count followed by how_many_product, so three products
        // read "3" plus that suffix.
        assertTrue(waitFor(() -> adapter.getData().size() == 3));
        String suffix = activity.getString(R.string.how_many_product);
        assertEquals("3" + suffix, footer(list));
        // The request must target the v4 product list path with a query string.
        assertTrue(backend.request("getProductList"), backend.request("getProductList").startsWith("GET /v4/cnc/GET/getProductList?"));
        // the product the caller had chosen comes back marked
        for (int i = 0; i < adapter.getData().size(); i++) {
            // For each row, isChosen must equal whether its id is p2, which gives true for p2 and
            // false for p1 and p3.
            assertEquals(adapter.getData().get(i).getProductId().equals("p2"), adapter.getData().get(i).isChosen());
        }

        ((EditText) activity.findViewById(R.id.et_search)).setText("C-2");
        // After idling, only Cover, whose number C-200 contains C-2, remains, and the footer count
        // follows to 1.
        idle();
        assertEquals(1, adapter.getData().size());
        assertEquals("1" + suffix, footer(list));
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_product_name);
        assertEquals("Cover", name.getText().toString());
        // The filtered row keeps its chosen mark, so the mark survives the search.
        assertTrue(((CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_choose)).isChecked());
        // a product is no device: its row shows no under-repair dot
        assertFalse(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_dot).isShown());

        // Tapping a row while choosing finishes with RESULT_OK and returns that product's id and
        // number.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("p2", result.getStringExtra("productId"));
        assertEquals("C-200", result.getStringExtra("productNo"));
        // The default here is true, so the extra must be present and false for the assertion to
        // pass.
        assertFalse(result.getBooleanExtra("isRelationData", true));
    }

    @Test
    public void aServerErrorLeavesTheListEmpty() {
        // The product list is answered with an error code and message around an empty array; the
        // test expects an empty list and a footer of "0".
        backend.answer("v4/cnc/GET/getProductList", "0", "no rights", "[]");
        Intent intent = new Intent().putExtra("choose", true).setClassName(
                "com.belnoria.xiaozhuge", CNC_ProductManageListActivity.class.getName());
        CNC_ProductManageListActivity activity =
                Robolectric.buildActivity(CNC_ProductManageListActivity.class, intent).setup().get();
        SwipeRecyclerView list = activity.findViewById(R.id.rv);

        // Waits until the request has been sent, then idles once more so the error reply is
        // processed before the counts are read.
        assertTrue(waitFor(() -> backend.requests().toString().contains("getProductList")));
        idle();
        assertEquals(0, ((CNC_ProductListAdapter) list.getOriginAdapter()).getData().size());
        assertEquals("0" + activity.getString(R.string.how_many_product), footer(list));
    }

    /**
     * A new product with a picture that the picture store does not take: the save stops and says
     * so, the product is not added without its picture and the screen stays open.
     */
    @Test
    public void aNewProductWhosePictureFailsToUploadIsNotAdded() throws Exception {
        // The business is saved under another name than in the other test files; the tests below
        // need it for the add and details screens.
        UserSession.saveBusiness("CNC", "Machining");
        // The add path is answered, so a save that reached the backend could succeed; the last
        // assertion checks that it never arrives.
        backend.answer("v4/cnc/POST/addProducts", "null");
        Application app = RuntimeEnvironment.getApplication();
        // A photo file that the picture store refuses, so its upload fails.
        File photo = PictureStore.refusedPhoto("bracket.jpg");

        CNC_AddProductActivity activity = Robolectric.buildActivity(CNC_AddProductActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.et_product_no)).setText("B-100");
        ((TextView) activity.findViewById(R.id.et_product_name)).setText("Bracket");
        // The chosen photo is handed over directly through onPhotoChosen as a file Uri.
        activity.onPhotoChosen(Uri.fromFile(photo.getPath()));
        activity.findViewById(R.id.tv_save).performClick();

        String failed = app.getString(R.string.save_failed);
        // Waits for either the failure toast or the screen closing, so a wrong outcome also ends
        // the wait and is then reported by the assertions below.
        assertTrue(waitFor(() -> failed.equals(latestToast()) || activity.isFinishing()));
        assertEquals(failed, latestToast());
        assertFalse(activity.isFinishing());
        // No addProducts POST appears among the recorded requests, so the save stopped at the
        // failed upload.
        assertFalse(backend.requests().toString(), backend.requests().toString().contains("POST /v4/cnc/POST/addProducts"));
    }

    /**
     * A product edited with a new picture that the picture store does not take: the save stops
     * and says so, the old picture is not saved in its place and the screen stays open.
     */
    @Test
    public void anEditedProductWhoseNewPictureFailsToUploadIsNotSaved() throws Exception {
        UserSession.saveBusiness("CNC", "Machining");
        // the edit permission is asked through Api1
        Api.clearApi1();
        // Grants updateProductInfo, so the edit item in the title bar menu leads to an editable
        // screen.
        backend.answer("v1/GET/hasInterfacePermission", "[{\"path\":\"v4/cnc/POST/updateProductInfo\",\"hasPermission\":\"1\"}]");
        backend.answer("v4/cnc/GET/productDetails", "{\"productName\":\"Bracket\",\"productNo\":\"B-100\",\"productColor\":\"Red\",\"picUrl\":\"\"}");
        // Answered so that a save reaching the backend could succeed; the last assertion checks
        // that no such POST was sent.
        backend.answer("v4/cnc/POST/updateProductInfo", "null");
        Application app = RuntimeEnvironment.getApplication();
        File photo = PictureStore.refusedPhoto("bracket.jpg");

        Intent intent = new Intent().putExtra("productId", "p1");
        // The details screen for product p1 loads the answered details before the menu is used.
        CNC_ProductDetailsActivity activity = Robolectric.buildActivity(CNC_ProductDetailsActivity.class, intent).setup().get();
        View save = activity.findViewById(R.id.tv_save);
        // the menu's edit item, once the details and the edit permission have come
        assertTrue(waitFor(() -> {
            ((TitleBar) activity.findViewById(R.id.title_bar)).getLlRight().performClick();
            // Each poll taps the title bar's right part and, if a popup window is showing, its
            // edit item; the taps repeat until tv_save is shown, which covers polls made before
            // the details and the permission have arrived.
            android.widget.PopupWindow menu = shadowOf(app).getLatestPopupWindow();
            if (menu != null) {
                menu.getContentView().findViewById(R.id.ll_edit).performClick();
            }
            return save.isShown();
        }));
        // The refused photo replaces the picture only after edit mode is open.
        activity.onPhotoChosen(Uri.fromFile(photo.getPath()));
        save.performClick();

        String failed = app.getString(R.string.save_failed);
        assertTrue(waitFor(() -> failed.equals(latestToast()) || activity.isFinishing()));
        assertEquals(failed, latestToast());
        assertFalse(activity.isFinishing());
        // No updateProductInfo POST reached the backend, so the old picture was not saved in place
        // of the new one.
        assertFalse(backend.requests().toString(), backend.requests().toString().contains("POST /v4/cnc/POST/updateProductInfo"));
    }

    /** A product saved without a colour: its details show all the same, and its menu. */
    @Test
    public void aProductWithoutAColourShowsItsDetails() {
        UserSession.saveBusiness("CNC", "Machining");
        // The details have no productColor; a weight of 2.5 is waited on as the sign that the
        // details were bound.
        backend.answer("v4/cnc/GET/productDetails", "{\"productName\":\"Bracket\",\"productNo\":\"B-100\",\"weight\":\"2.5\"}");
        Intent intent = new Intent().putExtra("productId", "p3");
        CNC_ProductDetailsActivity activity = Robolectric.buildActivity(CNC_ProductDetailsActivity.class, intent).setup().get();
        TextView weight = activity.findViewById(R.id.et_weight);
        TitleBar titleBar = activity.findViewById(R.id.title_bar);
        assertTrue(waitFor(() -> "2.5".equals(weight.getText().toString())));

        assertEquals("Bracket", ((TextView) activity.findViewById(R.id.et_product_name)).getText().toString());
        // The title bar's right part is still shown, so the menu is there without a colour.
        assertTrue(titleBar.getLlRight().isShown());
    }

    /**
     * Returns null when no toast was shown or when its view has no message text.
     */
    private static String latestToast() {
        View toast = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        // A toast's view may be the TextView itself or a layout holding android.R.id.message; both
        // cases are read here.
        TextView message = toast == null || toast instanceof TextView ? (TextView) toast : toast.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * Lays the list out at 1080 by 4000 so the footer view is bound, then reads tv_foot from the
     * adapter's footer layout.
     */
    private static String footer(SwipeRecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return ((TextView) ((CNC_ProductListAdapter) list.getOriginAdapter()).getFooterLayout().findViewById(R.id.tv_foot)).getText().toString();
    }

    /**
     * Polls for up to 5000 ms of wall time; returns true as soon as the condition holds after an
     * idle, or false when the time is up.
     */
    private static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Idling before each check lets posted replies reach the views; with about 20 ms of
            // sleep per round, about 250 rounds fit, each moving the looper's clock 50 ms.
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    private static void idle() {
        // Moves the paused main looper's clock 50 ms forward and runs the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            // The real sleep gives work off the main thread time to post its results before the
            // next idle.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Restores the interrupt flag rather than dropping it.
            Thread.currentThread().interrupt();
        }
    }
}
