/*
 * Fills the external storage root with a folder, pdf and text files and a pdf dot-file, starts the
 * picker with one choice, the root and a pdf filter, and checks the list's names in order once it
 * is filled. The second test checks that a recreated FilePickerActivityWrapper starts no activity
 * again.
 */
package com.belnoria.filepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The file picker opened on the storage root, as FilePicker.from(...).setDefaultOpenPath(SDCARD)
 * .setFileExtensions("pdf") starts it: folders first, then the files the filter lets through;
 * hidden files stay out.
 */
@RunWith(RobolectricTestRunner.class)
public class FilePickerActivityTest {

    @Test
    public void listsTheFoldersAndTheChosenKindOfFilesOfTheRoot() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        // all-files access granted in the system settings
        Application app = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // All-files access is set both as an allowed app op for this app's uid and package and as
        // a granted permission.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid,
                app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        File root = Environment.getExternalStorageDirectory();
        // mkdirs returns false when the folder already exists or cannot be made, so the test stops
        // here instead of checking a list it did not build.
        assertTrue(new File(root, "manuals").mkdirs());
        Files.write(new File(root, "b-report.pdf").toPath(), new byte[]{1});
        Files.write(new File(root, "a-notes.txt").toPath(), new byte[]{2});
        // A dot-file with the wanted extension: its absence below shows that hidden files are left
        // out even when the filter would pass them.
        Files.write(new File(root, ".hidden.pdf").toPath(), new byte[]{3});
        // Written last yet expected first among the files, so the check holds only if files are
        // ordered by name.
        Files.write(new File(root, "a-manual.pdf").toPath(), new byte[]{4});

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilePickerActivity.class)
                .putExtra("maxChooseCount", 1)
                .putExtra("defaultOpenPath", "1") // DefaultOpenPath.SDCARD_PATH
                .putExtra("chosenFileExtension", new String[]{"pdf"})
                .putExtra("preferredLayout", "1");
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();

        // idleFor moves the looper's clock while the sleep gives real time to work outside it. The
        // loop ends once the adapter has data or after ten seconds of wall time; on timeout the
        // assertion below meets an empty list.
        long end = System.currentTimeMillis() + 10_000;
        while (adapter.getData().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        List<String> names = new ArrayList<>();
        for (Object file : adapter.getData()) {
            names.add(((File) file).getName());
        }
        // Folder first, then the pdf files by name; the text file and the dot-file are absent.
        assertEquals(List.of("manuals", "a-manual.pdf", "b-report.pdf"), names);
    }

    @Test
    public void theRelayOpensThePickerOnlyOnceWhenRecreated() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilePickerActivityWrapper.class)
                .putExtra("maxChooseCount", 1)
                .putExtra("uuid", "u-1");
        ActivityController<FilePickerActivityWrapper> relay = Robolectric.buildActivity(FilePickerActivityWrapper.class, intent).setup();
        assertNotNull(shadowOf(relay.get()).getNextStartedActivity());

        // e.g. the screen turned while the picker was open
        relay.recreate();
        // getNextStartedActivity removes what it returns, so the start seen after setup is already
        // consumed; null here means the recreated relay started nothing new.
        assertNull(shadowOf(relay.get()).getNextStartedActivity());
    }
}
