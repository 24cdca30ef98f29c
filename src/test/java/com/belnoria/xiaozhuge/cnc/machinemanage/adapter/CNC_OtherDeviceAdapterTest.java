package com.belnoria.xiaozhuge.cnc.machinemanage.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.machinemanage.model.OtherDeviceEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The CNC shop's other devices: each device shows as a row of name and serial number. */
@RunWith(RobolectricTestRunner.class)
public class CNC_OtherDeviceAdapterTest {

    @Test
    public void eachDeviceShowsAsARow() {
        Context context = RuntimeEnvironment.getApplication();
        CNC_OtherDeviceAdapter adapter = new CNC_OtherDeviceAdapter();
        adapter.setList(new ArrayList<>(Arrays.asList(device("Air compressor", "AC-01", "A"), device("Chiller", "CH-02", "C"))));
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 2000);

        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Chiller", ((TextView) second.findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals("CH-02", ((TextView) second.findViewById(R.id.tv_number)).getText().toString());
    }

    private static OtherDeviceEntity device(String name, String sn, String letter) {
        OtherDeviceEntity device = new OtherDeviceEntity();
        device.setMachineName(name);
        device.setMachineSN(sn);
        device.setSortLetter(letter);
        return device;
    }
}
