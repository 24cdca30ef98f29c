/*
 * Builds CNC_ReportBadTaskAdapter with two chosen tasks and attaches it to a RecyclerView with a
 * linear layout. The list is measured and laid out at a fixed 400 by 2000 size so both rows are
 * bound, then the second row's text and delete icon are checked.
 */
package com.belnoria.xiaozhuge.cnc.reportwork.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.model.TaskChosenEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The tasks chosen for a bad-product report: each task shows as a row of plan and product. */
@RunWith(RobolectricTestRunner.class)
public class CNC_ReportBadTaskAdapterTest {

    @Test
    public void eachTaskShowsAsARow() {
        Context context = RuntimeEnvironment.getApplication();
        CNC_ReportBadTaskAdapter adapter = new CNC_ReportBadTaskAdapter();
        // Each TaskChosenEntity is built from three strings; the row text joins the second and
        // third as "P02 - Gear".
        adapter.setList(new ArrayList<>(Arrays.asList(new TaskChosenEntity("T1", "P01", "Bolt"),
                new TaskChosenEntity("T2", "P02", "Gear"))));
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        // Exact specs plus the layout call are needed before findViewHolderForAdapterPosition
        // returns a holder; without a layout pass it returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 2000);

        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("P02 - Gear", ((TextView) second.findViewById(R.id.tv_task_name)).getText().toString());
        // The delete icon shows on the row.
        assertEquals(View.VISIBLE, second.findViewById(R.id.iv_delete).getVisibility());
    }
}
