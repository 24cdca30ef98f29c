/*
 * Checks that CNC_OtherDeviceAdapter binds each OtherDeviceEntity into a RecyclerView row, reading
 * the name and serial number back from the second row. It also checks that a device picture given
 * as a local file path ends up as a bitmap exactly ScreenUtils2.scaleSize(83) wide. Both tests
 * build a real RecyclerView with a linear layout manager and lay it out at 400 by 2000 pixels so
 * that view holders exist, then look the holders up by adapter position.
 */
package com.belnoria.xiaozhuge.cnc.machinemanage.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.machinemanage.model.OtherDeviceEntity;
import com.belnoria.xiaozhuge.testing.SlowPictures;
import com.belnoria.xiaozhuge.testing.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import screen.ScreenUtils2;

/** The CNC shop's other devices: each device shows as a row of name and serial number. */
@RunWith(RobolectricTestRunner.class)
public class CNC_OtherDeviceAdapterTest {

    /**
     * Runs after every test, passing or failing, so whatever SlowPictures.forgetGlide clears does
     * not carry into the next test.
     */
    @After
    public void tearDown() throws Exception {
        SlowPictures.forgetGlide();
    }

    @Test
    public void eachDeviceShowsAsARow() {
        Context context = RuntimeEnvironment.getApplication();
        CNC_OtherDeviceAdapter adapter = new CNC_OtherDeviceAdapter();
        // Wrapped in an ArrayList because Arrays.asList returns a fixed-size list that rejects add
        // and remove.
        adapter.setList(new ArrayList<>(Arrays.asList(device("Air compressor", "AC-01", "A"), device("Chiller", "CH-02", "C"))));
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        // Exact 400 by 2000 specs followed by layout make the RecyclerView create and bind its
        // rows; without them findViewHolderForAdapterPosition returns null. The 2000 height leaves
        // room for both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 2000);

        // Position 1 is the second device, so a match here shows rows follow list order and do not
        // merely repeat the first binding.
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Chiller", ((TextView) second.findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals("CH-02", ((TextView) second.findViewById(R.id.tv_number)).getText().toString());
    }

    /** The device's picture shows at the row's picture size (as in CNC_MonitorDeviceAdapter), not shrunk to one pixel. */
    @Test
    public void theDevicePictureShowsAtTheRowsPictureSize() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A real 40 by 30 JPEG in the app's files directory, so the loader decodes an actual image
        // whose own width differs from the expected one.
        File file = new File(context.getFilesDir(), "chiller.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        OtherDeviceEntity chiller = device("Chiller", "CH-02", "C");
        // The picture URL is a plain absolute file path.
        chiller.setPicUrl(file.getAbsolutePath());
        CNC_OtherDeviceAdapter adapter = new CNC_OtherDeviceAdapter();
        adapter.setList(new ArrayList<>(Collections.singletonList(chiller)));
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 2000);

        ImageView picture = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_pic);
        // The image is not there right after layout, so the test polls until the view holds a
        // BitmapDrawable and only then reads its bitmap.
        Wait.orFail(() -> picture.getDrawable() instanceof BitmapDrawable, 5000, 20, 20);
        // The 40 pixel source must come out exactly scaleSize(83) wide, so a picture kept at its
        // own width and one shrunk to a single pixel both fail.
        assertEquals(ScreenUtils2.scaleSize(83), ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    /**
     * Builds a bare entity with name, serial number and sort letter; the sort letter is set but no
     * test reads it back.
     */
    private static OtherDeviceEntity device(String name, String sn, String letter) {
        OtherDeviceEntity device = new OtherDeviceEntity();
        device.setMachineName(name);
        device.setMachineSN(sn);
        device.setSortLetter(letter);
        return device;
    }
}
