/*
 * Opens a two-item list dialog through DialogUtils.showListDialogAuto with conclusion entities and
 * runs the main looper. It then lays out the dialog's RecyclerView by hand and reads the second
 * row's name text, which must be the entity's conclusion name.
 */
package com.belnoria.base.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.base.R;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MaintenanceItemEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** A short list dialog shows a picker item by its picker text, as the wheel does. */
@RunWith(RobolectricTestRunner.class)
public class ListDialogPickerTextTest {

    @Test
    public void aConclusionShowsItsName() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DialogUtils.showListDialogAuto(activity, Arrays.asList(conclusion("Pass"), conclusion("Fail")), null, null);
        // Runs the main looper's queued tasks before ShadowDialog is asked for the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        // A manual measure and layout at 1000 by 2000 makes the RecyclerView bind its rows, so
        // getChildAt(1) returns the second row.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals("Fail", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
    }

    /**
     * Sets only the conclusion name, the value the row is expected to show.
     */
    private static MaintenanceItemEntity.OptListConclusionEntity conclusion(String name) {
        MaintenanceItemEntity.OptListConclusionEntity conclusion = new MaintenanceItemEntity.OptListConclusionEntity();
        conclusion.setConclusionName(name);
        return conclusion;
    }
}
