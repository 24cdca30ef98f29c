/*
 * Binds two flow items, built from JSON with Gson, into a real RecyclerView and checks the second
 * row's id, name and check box.
 */
package com.belnoria.xiaozhuge.data.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.model.FlowItemListResult;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The flow items to choose one from: each item shows as a row of id and name, checked when chosen. */
@RunWith(RobolectricTestRunner.class)
public class FlowItemSingleChooseRvAdapterTest {

    @Test
    public void eachItemShowsAsARow() {
        Context context = RuntimeEnvironment.getApplication();
        FlowItemSingleChooseRvAdapter adapter = new FlowItemSingleChooseRvAdapter();
        // Only the second item has choose set to true, and it is the row the test reads.
        adapter.setList(new ArrayList<>(Arrays.asList(item("12", "Deburring", false), item("15", "Polishing", true))));
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        // An exact 400 by 2000 px measure and layout give both rows view holders, which
        // findViewHolderForAdapterPosition needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 2000);

        // Position 1 is the chosen Polishing item with id 15.
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("15", ((TextView) second.findViewById(R.id.tv_id)).getText().toString());
        assertEquals("Polishing", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((Checkable) second.findViewById(R.id.cb_check)).isChecked());
    }

    /**
     * Fills the model through its JSON field names itemId, itemName and choose; the flag goes in
     * as a bare true or false.
     */
    private static FlowItemListResult.DataEntity item(String id, String name, boolean chosen) {
        return new Gson().fromJson("{\"itemId\":\"" + id + "\",\"itemName\":\"" + name + "\",\"choose\":" + chosen + "}",
                FlowItemListResult.DataEntity.class);
    }
}
