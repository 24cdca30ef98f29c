package com.belnoria.xiaozhuge.module.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.testing.Wait;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import backend.StandInBackend;

/**
 * The task list's refresh layout: pulling the list down asks for page 1 again and closes when the
 * answer is in; loading more then asks for page 2 and adds its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_TaskListActivityPagingTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-22");
        Api.clearApi1();
        DataCacheUtils.clearCache(); // the list shows only this test's answer
        backend.answer("v2/GET/getNormalDropdownOption", "[]");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void pullDownReloadsAndLoadMoreAddsTheNextPage() {
        backend.answer("v2/GET/getAllMacTaskListDynamic", "{\"groups\":[{\"name\":\"Cap\",\"taskNo\":\"T-1\",\"macId\":\"m1\"}]}");
        GF_TaskListActivity activity = Robolectric.buildActivity(GF_TaskListActivity.class).setup().get();
        SmartRefreshLayout refresh = activity.findViewById(R.id.refresh);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter();
        // The first page's row, not the item count: the empty view counts as one item before the
        // answer comes, and an answer that comes during the pull below closes it unopened.
        assertTrue(waitFor(() -> adapter.getData().size() == 1 && refresh.getState() == RefreshState.None));

        drag(refresh, 600);
        assertTrue(waitFor(() -> pages().size() == 2 && refresh.getState() == RefreshState.None));
        assertEquals("pageIndex=1", pages().get(1));

        refresh.autoLoadMore(); // what reaching the end of the list does
        assertTrue(waitFor(() -> adapter.getData().size() == 2));
        assertEquals("pageIndex=2", pages().get(2));
    }

    /** A finger drag down over the refresh layout by dy pixels, then let go. */
    private static void drag(View view, int dy) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1800);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 900, 0));
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 540, 900 + dy * i / 20f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 540, 900 + dy, 0));
    }

    private List<String> pages() {
        return backend.requests().stream().filter(r -> r.contains("getAllMacTaskListDynamic"))
                .map(r -> r.replaceAll(".*[?&](pageIndex=\\d+).*", "$1")).collect(Collectors.toList());
    }

    private static boolean waitFor(BooleanSupplier condition) {
        return Wait.until(condition, 5000, 50, 20);
    }
}
