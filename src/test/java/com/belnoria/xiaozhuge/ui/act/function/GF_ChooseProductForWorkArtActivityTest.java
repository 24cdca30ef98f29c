/*
 * Checks the screen that picks products for a process file, in which the footer counts the
 * products the list shows. The backend returns one related product and two other products, and the
 * adapter holds all three. The footer reads the count followed by the how_many_product text. A
 * search for C-2 narrows the list to one product, and clearing the search brings back all three.
 * The two search checks follow the text change with no wait, so filtering must finish on the same
 * call.
 */
package com.belnoria.xiaozhuge.ui.act.function;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.adapter.ChooseProductForWorkArtAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Keys;
import com.belnoria.xiaozhuge.testing.Wait;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StandInBackend;

/**
 * Choosing products for a process file: the footer counts the products the list shows, after the
 * load, a search and the search's end.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_ChooseProductForWorkArtActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        // The backend's URL becomes the factory address, so the product list request reaches this
        // backend.
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void theFooterCountsTheProductsShown() {
        // relativeData has 1 product and otherData has 2, so the loaded list counts 3: Bracket,
        // Cover and Axle.
        backend.answer("v4/imm/GET/getProductListChoose", "{"
                + "\"relativeData\":[{\"productId\":\"p1\",\"productName\":\"Bracket\",\"productNo\":\"B-100\"}],"
                + "\"otherData\":[{\"productId\":\"p2\",\"productName\":\"Cover\",\"productNo\":\"C-200\"},"
                + "{\"productId\":\"p3\",\"productName\":\"Axle\",\"productNo\":\"A-300\"}]}");
        // The moldId extra goes into the intent that starts the screen; setClassName names the
        // activity by package and class.
        Intent intent = new Intent().putExtra("moldId", "m1")
                .setClassName("com.belnoria.xiaozhuge", GF_ChooseProductForWorkArtActivity.class.getName());
        GF_ChooseProductForWorkArtActivity activity =
                Robolectric.buildActivity(GF_ChooseProductForWorkArtActivity.class, intent).setup().get();
        SwipeRecyclerView list = activity.findViewById(R.id.rv);
        ChooseProductForWorkArtAdapter adapter = (ChooseProductForWorkArtAdapter) list.getOriginAdapter();
        // The footer is the adapter's footer layout, so it stays outside getData() and is not
        // counted.
        TextView footer = adapter.getFooterLayout().findViewById(R.id.tv_foot);
        // The footer text is the count followed by this string, for example "3" + suffix after the
        // load.
        String suffix = activity.getString(R.string.how_many_product);

        // Waits up to 5 s for both groups to be merged into the adapter's data.
        Wait.orFail(() -> adapter.getData().size() == 3, 5000, 50, 20);
        assertEquals("3" + suffix, footer.getText().toString());

        EditText search = activity.findViewById(R.id.et_search);
        // Only Cover's number C-200 contains "C-2", so the count falls to 1.
        Keys.type(search, "C-2");
        assertEquals(1, adapter.getData().size());
        assertEquals("1" + suffix, footer.getText().toString());

        // Clearing the text restores the full list of 3, which shows the search filters a kept
        // copy and does not refetch.
        search.setText("");
        assertEquals(3, adapter.getData().size());
        assertEquals("3" + suffix, footer.getText().toString());
    }
}
