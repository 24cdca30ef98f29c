/*
 * Robolectric test for GF_WorkArtDataActivity. It answers getProcessDataList with 20 entries, each
 * holding one attached file named after its index. After scrolling the list 6000 px down and back
 * up, it checks that each visible row's inner file list shows its own entry's file, and that the
 * adapter data still pairs entry i with "File i".
 */
package com.belnoria.xiaozhuge.module.cloudpan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.adapter.WorkArtDataAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInBackend;

/** A task's process data: each entry with the files attached to it. */
@RunWith(RobolectricTestRunner.class)
public class GF_WorkArtDataActivityTest {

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

    /** Scrolling down the entries and back up, every entry still shows its own file. */
    @Test
    public void afterScrollingDownAndBackEachEntryShowsItsOwnFile() throws Exception {
        // Task details are answered empty, so only the process data list fills the screen.
        backend.answer("v2/GET/taskDetailsDetails", "[]");
        // This builds 20 entries; entry 0 gets no leading comma, and entry i has docId "doci" and
        // a single file "File i".
        StringBuilder entries = new StringBuilder("[");
        for (int i = 0; i < 20; i++) {
            entries.append(i == 0 ? "" : ",").append("{\"docId\":\"doc").append(i).append("\",\"title\":\"Entry ").append(i)
                    .append("\",\"craftDataAry\":[{\"attachFileId\":\"f").append(i).append("\",\"annexName\":\"File ").append(i).append("\"}]}");
        }
        backend.answer("v2/GET/getProcessDataList", entries.append("]").toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_WorkArtDataActivity.class).putExtra("taskNo", "T1");
        GF_WorkArtDataActivity activity = Robolectric.buildActivity(GF_WorkArtDataActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        WorkArtDataAdapter adapter = (WorkArtDataAdapter) list.getAdapter();
        // The wait allows up to 10 s for all 20 entries to reach the adapter.
        Wait.orFail(() -> adapter.getData().size() == 20, 10000, 50, 10);

        // Sixty 100 px scrolls move 6000 px down and then the same back up, so rows are recycled
        // and bound to other entries along the way.
        for (int i = 0; i < 60; i++) {
            list.scrollBy(0, 100);
        }
        for (int i = 0; i < 60; i++) {
            list.scrollBy(0, -100);
        }
        // Running the main looper lets any rebinding posted during the scroll finish before the
        // rows are read.
        shadowOf(Looper.getMainLooper()).idle();

        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(i));
            RecyclerView files = row.itemView.findViewById(R.id.rv);
            // The binding position links each visible row back to its entry index, so position 5
            // must show "File 5".
            int entry = row.getBindingAdapterPosition();
            // The first child of the inner list is the entry's single file row, read as a
            // TextView.
            assertEquals("File " + entry, ((TextView) files.getChildAt(0)).getText().toString());
        }
        // each entry still holds its own file, which a tap on it opens
        for (int i = 0; i < 20; i++) {
            assertEquals("File " + i, adapter.getData().get(i).getCraftDataAry().get(0).getAnnexName());
        }
    }
}
