package com.belnoria.xiaozhuge.module.moldmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.module.moldmanage.adapter.MoldManageListAdapter;
import com.belnoria.xiaozhuge.testing.Wait;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import backend.StandInBackend;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;


/** Choosing several molds by group (the mold list in multi-choose mode, with molds chosen before). */
@RunWith(RobolectricTestRunner.class)
public class GF_MoldManageListActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-31");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        backend.stop();
        Api.clearApi1();
    }

    /**
     * The picks are the main thread's: a group's answer changes them only when the main thread takes
     * it, so a tap on a mold meanwhile is never raced (and the molds chosen before stay chosen).
     */
    @Test
    public void aGroupsAnswerTouchesThePicksOnlyOnTheMainThread() throws Exception {
        backend.answer("v1/GET/getMoldGroupList", "[{\"id\":\"g1\",\"groupName\":\"Injection molds\"}]");
        backend.answer("v1/GET/getMoldListByGroupId", "[{\"moldId\":\"m1\",\"moldName\":\"Cap\"},{\"moldId\":\"m2\",\"moldName\":\"Lid\"}]");
        // The requests start once the screen is up, so its start-up does not take their answers.
        CountDownLatch screenUp = new CountDownLatch(1);
        ExecutorService worker = Executors.newCachedThreadPool();
        Scheduler io = Schedulers.from(task -> worker.execute(() -> {
            try {
                screenUp.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            task.run();
        }));
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_MoldManageListActivity.class)
                .putExtra("isMultiChooseMode", true).putExtra("chosenData", new ArrayList<>(Collections.singletonList("m1")));
        GF_MoldManageListActivity activity = Robolectric.buildActivity(GF_MoldManageListActivity.class, intent).setup().get();
        screenUp.countDown();

        // Runs the main thread a task at a time until it has taken the groups, and so asked for the
        // first group's molds.
        BaseQuickAdapter<?, ?> groups = (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.rv_group)).getAdapter();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 5000;
        while (groups.getData().isEmpty() && System.currentTimeMillis() < end) {
            if (Duration.ZERO.equals(main.getNextScheduledTaskTime())) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
        assertEquals(1, groups.getData().size());
        MoldManageListAdapter adapter = (MoldManageListAdapter) ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter();
        List<String> picks = adapter.getChosenLists()[0];

        // The main thread is held from here on, while the molds' answer comes in.
        for (int i = 0; i < 40 && picks.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertTrue(backend.requests().stream().anyMatch(r -> r.contains("getMoldListByGroupId")));
        assertEquals(Collections.emptyList(), new ArrayList<>(picks));

        Wait.tries(() -> !adapter.getData().isEmpty(), 100, 50, 50);
        assertEquals(Arrays.asList("m1"), picks);
        assertTrue(adapter.getData().get(0).isChosen());
        worker.shutdown();
    }
}
