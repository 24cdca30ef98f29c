/*
 * Builds an ApplicableAdapter holding two scope entries and hosts it in a RecyclerView that is
 * measured and laid out by hand at 400 by 2000 pixels. It then reads the second row's product,
 * device and mold text views. The scope helper fills one ScopeEntity with the three names.
 */
package com.belnoria.xiaozhuge.module.cloudpan.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.cloudpan.model.WorkFileDetailResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The applicable scopes of a process file: each scope shows as a row of product, device and mold. */
@RunWith(RobolectricTestRunner.class)
public class ApplicableAdapterTest {

    @Test
    public void eachScopeShowsAsARow() {
        Context context = RuntimeEnvironment.getApplication();
        ApplicableAdapter adapter = new ApplicableAdapter();
        // Wrapping the Arrays.asList result in an ArrayList gives setList a resizable list rather
        // than a fixed-size one.
        adapter.setList(new ArrayList<>(Arrays.asList(scope("Bracket", "Press 3", "M-12"), scope("Cover", "Press 5", "M-20"))));
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        // The list has no window, so measure and layout must be called explicitly before any view
        // holder exists; the 2000-pixel height leaves room for both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 2000);

        // Position 1 is checked so that a binding which ignored the position and showed the first
        // entry, Bracket, would fail.
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Cover", ((TextView) second.findViewById(R.id.tv_applicable_product)).getText().toString());
        assertEquals("Press 5", ((TextView) second.findViewById(R.id.tv_applicable_device)).getText().toString());
        assertEquals("M-20", ((TextView) second.findViewById(R.id.tv_applicable_mold)).getText().toString());
    }

    private static WorkFileDetailResult.ScopeEntity scope(String product, String device, String mold) {
        WorkFileDetailResult.ScopeEntity scope = new WorkFileDetailResult.ScopeEntity();
        scope.setProductName(product);
        scope.setDeviceName(device);
        scope.setMoldName(mold);
        return scope;
    }
}
