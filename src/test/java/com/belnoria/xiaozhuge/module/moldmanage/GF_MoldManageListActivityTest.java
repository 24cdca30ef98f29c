package com.belnoria.xiaozhuge.module.moldmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.module.moldmanage.adapter.MoldManageListAdapter;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import backend.StandInBackend;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;


/**
 * Choosing several molds by group (the mold list in multi-choose mode, with molds chosen before);
 * a new mold and a mold's details save nothing when the picture failed to upload.
 */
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
    public void tearDown() throws Exception {
        RxJavaPlugins.reset();
        backend.stop();
        Api.clearApi1();
        SlowPictures.forgetGlide();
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

    /**
     * A new mold with a picture that the picture store does not take: the save stops and says so,
     * the mold is not sent without its picture and the screen stays open.
     */
    @Test
    public void aNewMoldWhosePictureFailsToUploadIsNotSaved() throws Exception {
        backend.answer("v2/POST/addMold", "null");
        File photo = PictureStore.refusedPhoto("mold.jpg");

        GF_AddMoldActivity activity = Robolectric.buildActivity(GF_AddMoldActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_mold_no)).setText("M-01");
        ((EditText) activity.findViewById(R.id.et_mold_name)).setText("Cap");
        ((EditText) activity.findViewById(R.id.et_output)).setText("2");
        activity.onPhotoChosen(Uri.fromFile(photo.getPath()));
        activity.findViewById(R.id.tv_save).performClick();

        String failed = activity.getString(R.string.save_failed);
        Wait.tries(() -> failed.equals(latestToast()) || activity.isFinishing(), 100, 50, 50);
        assertEquals(failed, latestToast());
        assertFalse(activity.isFinishing());
        assertFalse(backend.requests().toString(), backend.requests().toString().contains("POST /v2/POST/addMold"));
    }

    /**
     * A mold of the list, edited in its details with a new picture that the picture store does not
     * take: the save stops and says so, the old picture is not saved in its place and the screen
     * stays open.
     */
    @Test
    public void aMoldWhoseNewPictureFailsToUploadIsNotSaved() throws Exception {
        backend.answer("v1/GET/hasInterfacePermission", "[{\"path\":\"v2/POST/updateMoldInfo\",\"hasPermission\":\"1\"}]");
        backend.answer("v2/GET/getMoldDetails", "{\"moldNo\":\"M-01\",\"moldName\":\"Cap\",\"output\":\"2\",\"picUrl\":\"\"}");
        backend.answer("v2/POST/updateMoldInfo", "null");
        File photo = PictureStore.refusedPhoto("mold.jpg");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_MoldDetailActivity.class).putExtra("moldId", "m1");
        GF_MoldDetailActivity activity = Robolectric.buildActivity(GF_MoldDetailActivity.class, intent).setup().get();
        View save = activity.findViewById(R.id.tv_save);
        // the menu's edit item, once the details and the edit permission have come
        Wait.tries(() -> {
            if (((TextView) activity.findViewById(R.id.et_mold_no)).length() == 0) {
                return false;
            }
            ((TitleBar) activity.findViewById(R.id.title_bar)).getLlRight().performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_edit).performClick();
            return save.isShown();
        }, 100, 50, 50);
        assertTrue(save.isShown());
        activity.onPhotoChosen(Uri.fromFile(photo.getPath()));
        save.performClick();

        String failed = activity.getString(R.string.save_failed);
        Wait.tries(() -> failed.equals(latestToast()) || activity.isFinishing(), 100, 50, 50);
        assertEquals(failed, latestToast());
        assertFalse(activity.isFinishing());
        assertFalse(backend.requests().toString(), backend.requests().toString().contains("POST /v2/POST/updateMoldInfo"));
    }

    private static String latestToast() {
        View toast = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        TextView message = toast == null || toast instanceof TextView ? (TextView) toast : toast.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
