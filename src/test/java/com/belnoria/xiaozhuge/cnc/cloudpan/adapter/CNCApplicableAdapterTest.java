/*
 * Binds two scopes to a CNCApplicableAdapter inside a RecyclerView laid out by hand, then checks
 * that the second row shows that scope's product, device and procedure. No activity or backend is
 * involved; the list is built on the application context alone.
 */
package com.belnoria.xiaozhuge.cnc.cloudpan.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.cloudpan.model.CNCWorkFileDetailEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The applicable scopes of a CNC process file: each scope shows as a row of product, device and procedure. */
@RunWith(RobolectricTestRunner.class)
public class CNCApplicableAdapterTest {

    @Test
    public void eachScopeShowsAsARow() {
        Context context = RuntimeEnvironment.getApplication();
        CNCApplicableAdapter adapter = new CNCApplicableAdapter();
        adapter.setList(new ArrayList<>(Arrays.asList(scope("Shaft", "CNC-03", "OP10"), scope("Flange", "CNC-07", "OP20"))));
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        // Exact specs of 400 by 2000 give the list a real size, so both rows are laid out and get
        // view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 2000);

        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Flange", ((TextView) second.findViewById(R.id.tv_applicable_product)).getText().toString());
        assertEquals("CNC-07", ((TextView) second.findViewById(R.id.tv_applicable_device)).getText().toString());
        // The procedure name is shown in the view whose id is tv_applicable_mold.
        assertEquals("OP20", ((TextView) second.findViewById(R.id.tv_applicable_mold)).getText().toString());
    }

    /**
     * Builds a scope with only the three fields the row shows.
     */
    private static CNCWorkFileDetailEntity.ScopeEntity scope(String product, String device, String procedure) {
        CNCWorkFileDetailEntity.ScopeEntity scope = new CNCWorkFileDetailEntity.ScopeEntity();
        scope.setProductName(product);
        scope.setDeviceName(device);
        scope.setProcedureName(procedure);
        return scope;
    }
}
