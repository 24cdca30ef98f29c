package com.belnoria.xiaozhuge.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.belnoria.xiaozhuge.flutter.remake.FlutterCommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A report link opened from outside (VIEW): the manifest hands it to the router, which opens the
 * Flutter report page for the link's date and closes itself.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_H5RouterActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aRunningReportLinkOpensTheBusinessPageForItsDate() {
        GF_H5RouterActivity router = open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://report.example/share/running_report/2026/12")));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FlutterCommonActivity.class.getName(), next.getComponent().getClassName());
        String route = next.getStringExtra("route");
        assertTrue(route, route.startsWith("/BusinessOperationsPage?"));
        assertTrue(route, route.contains("reportDate=202612"));
        assertTrue(route, route.contains("ifPermission=1"));
        assertTrue(router.isFinishing());
    }

    @Test
    public void aSystemReportLinkOpensTheUsagePageAndOtherLinksOnlyClose() {
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://report.example/system_report/20261201")));
        String route = shadowOf(app).getNextStartedActivity().getStringExtra("route");
        assertTrue(route, route.startsWith("/SystemUsagePage?"));
        assertTrue(route, route.contains("reportDate=20261201"));

        GF_H5RouterActivity router = open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://report.example/other/1")));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(router.isFinishing());
    }

    private static GF_H5RouterActivity open(Intent link) {
        link.setClassName(RuntimeEnvironment.getApplication(), GF_H5RouterActivity.class.getName());
        return Robolectric.buildActivity(GF_H5RouterActivity.class, link).setup().get();
    }
}
