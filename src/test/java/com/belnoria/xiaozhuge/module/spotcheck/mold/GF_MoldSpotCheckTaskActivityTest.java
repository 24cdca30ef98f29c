package com.belnoria.xiaozhuge.module.spotcheck.mold;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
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

import java.util.concurrent.CountDownLatch;

import backend.StandInBackend;
import com.sun.net.httpserver.HttpServer;

/** A scanned mold's spot checks, on the checking tab. */
@RunWith(RobolectricTestRunner.class)
public class GF_MoldSpotCheckTaskActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-29");
        Api.clearApi1();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        Api.clearApi1();
        SlowPictures.forgetGlide();
    }

    /**
     * Scrolling on while a mold's picture is still on its way, its row is used again for a merged
     * check, which keeps the fixed picture once the mold's picture arrives.
     */
    @Test
    public void aRowUsedAgainForAMergedCheckKeepsItsPictureWhenTheOldOneArrives() throws Exception {
        // Each later check names two molds, so i=5 gives "moldId":"m5,n5","moldName":"D-5,E-5".
        assertARowUsedAgainKeepsItsPicture("\"moldId\":\"m%1$d,n%1$d\",\"moldName\":\"D-%1$d,E-%1$d\"");
    }

    /** As above, for a check whose mold has no picture. */
    @Test
    public void aRowUsedAgainForAMoldWithoutAPictureKeepsItsPictureWhenTheOldOneArrives() throws Exception {
        // Each later check names one mold and no picture, so i=5 gives
        // "moldId":"m5","moldName":"D-5".
        assertARowUsedAgainKeepsItsPicture("\"moldId\":\"m%1$d\",\"moldName\":\"D-%1$d\"");
    }

    /** The first check has a mold picture; the twelve after it take laterCheck, formatted with their number. */
    private void assertARowUsedAgainKeepsItsPicture(String laterCheck) throws Exception {
        CountDownLatch arrive = new CountDownLatch(1);
        HttpServer pictures = SlowPictures.serve(arrive);
        try {
            // Only check s0 has a picture, served from the picture server's port.
            StringBuilder tasks = new StringBuilder("[{\"pointCheckId\":\"s0\",\"moldId\":\"m0\",\"moldName\":\"D-00\",\"checkType\":\"Day\","
                    + "\"moldPic\":\"http://127.0.0.1:" + pictures.getAddress().getPort() + "/d-00.png\"}");
            // Checks s1 to s12 follow with laterCheck filled with their number.
            for (int i = 1; i <= 12; i++) {
                tasks.append(",{\"pointCheckId\":\"s").append(i).append("\",\"checkType\":\"Day\",")
                        .append(String.format(laterCheck, i)).append("}");
            }
            backend.answer("moldTally/v2/GET/getListMoldPointCheckTasks", tasks.append("]").toString());
            // The scan extras name mold m0, the same mold as check s0.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_MoldSpotCheckTaskActivity.class)
                    .putExtra("isScanMold", true).putExtra("moldId", "m0").putExtra("moldName", "D-00");
            GF_MoldSpotCheckTaskActivity activity = Robolectric.buildActivity(GF_MoldSpotCheckTaskActivity.class, intent).setup().get();
            activity.findViewById(R.id.rb_ing).performClick();
            RecyclerView list = activity.getIngFragment().getView().findViewById(R.id.rv);
            // Thirteen entries: s0 plus the twelve later checks.
            Wait.orFail(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 13, 5000, 20, 20);
            RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
            ImageView picture = first.itemView.findViewById(R.id.iv_pic);

            // Scrolls half a row at a time, up to 40 times, while the holder is at position 0 or
            // unbound (NO_POSITION, -1).
            for (int i = 0; i < 40 && first.getBindingAdapterPosition() <= 0; i++) {
                list.scrollBy(0, first.itemView.getHeight() / 2);
            }
            assertNotEquals(0, first.getBindingAdapterPosition());
            // Taken after reuse: the drawable the later check's row should keep.
            Drawable fixed = picture.getDrawable();
            arrive.countDown();
            // Its result is ignored; it only gives the released picture time to land before the
            // assertion.
            Wait.until(() -> picture.getDrawable() != fixed, 1500, 20, 20);

            assertSame(fixed, picture.getDrawable());
        } finally {
            // Releases the held picture if the test stopped early, so the server is not left
            // waiting.
            arrive.countDown();
            pictures.stop(0);
        }
    }
}
