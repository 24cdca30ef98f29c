/*
 * Opens the notify-person picker in choose mode against a backend that answers with a single
 * target of type 1, waits until the list holds its rows, lays the list out and reads each row's
 * name text. The answer is registered before the activity is built, so it is in place whenever the
 * screen asks for the targets.
 */
package com.belnoria.xiaozhuge.module.monitoralarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Alarm rule > notify persons picker, with persons only: the persons' section header and the
 * persons show.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_ChooseNotifyPersonActivityPersonsTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-1");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void showsThePersonsUnderTheirHeader() {
        // One target of type "1" yields two rows, the persons' header at position 0 and Ann at
        // position 1, which is why the wait below looks for a count of 2.
        backend.answer("highnet_alert/v2/GET/getAllAlarmNotifyTarget", "[{\"pid\":\"u1\",\"name\":\"Ann\",\"type\":\"1\"}]");
        Intent intent = new Intent().putExtra("chooseMode", true)
                .setClassName("com.belnoria.xiaozhuge", GF_ChooseNotifyPersonActivity.class.getName());
        GF_ChooseNotifyPersonActivity activity = Robolectric.buildActivity(GF_ChooseNotifyPersonActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2));
        // A measure with 0 (an unspecified size) and an explicit layout make the RecyclerView bind
        // its rows, so findViewHolderForAdapterPosition below returns holders instead of null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);

        assertEquals(activity.getString(R.string.person_label), text(list, 0));
        assertEquals("Ann", text(list, 1));
    }

    /**
     * Reads the tv_name text of the row at an adapter position; the list must have been laid out
     * first, or there is no holder to read.
     */
    private static String text(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * Returns Wait.until's verdict for the condition with this file's fixed arguments, and the
     * caller asserts it.
     */
    private static boolean waitFor(BooleanSupplier condition) {
        return Wait.until(condition, 5000, 20, 20);
    }
}
