package com.belnoria.xiaozhuge.start;

import static org.junit.Assume.assumeTrue;

import android.app.Activity;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.Iterator;
import java.util.List;

import backend.StandInBackend;

/**
 * The start command (README): runs the program under Robolectric as Android starts it and prints
 * what each screen it reaches shows.
 * <pre>
 *   mvn test -Dtest=StartRun -Dstart.data=DIR [-Dstart.user=U -Dstart.password=P]
 *   mvn test -Dtest=StartRun -Dstart.data=DIR -Dstart.screen=CLASS [-Dstart.extras='{"key":"value"}']
 * </pre>
 * It starts the backend stand-in on port {@code start.port} (18080, the port that the test-mode
 * server list test_server.json names) with the data files of {@code start.data}, turns test mode
 * on and points the app's server setting at the stand-in, then launches the launcher and goes on
 * as a user would: agrees to the privacy terms, leaves the guide, takes the native path in the
 * test-mode chooser and logs in. With {@code start.screen} it opens that activity directly with the
 * extras instead. Skipped unless start.data or start.screen is given.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    private StandInBackend backend;
    private int requestsShown;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void run() throws Exception {
        String data = System.getProperty("start.data");
        String screen = System.getProperty("start.screen");
        assumeTrue("no -Dstart.data / -Dstart.screen", data != null || screen != null);

        backend = StandInBackend.start(Integer.getInteger("start.port", 18080), data == null ? null : new File(data));
        System.out.println("backend stand-in: " + backend.url() + " data: " + data);
        AppSetting.pointAt(backend.url());

        ScreenDriver driver = new ScreenDriver();
        if (screen != null) {
            driver.launch(screen, extras(System.getProperty("start.extras")));
            driver.settle(Duration.ofSeconds(2));
            print(driver);
            return;
        }

        driver.launchLauncher();
        for (int screens = 0; screens < 10; screens++) {
            print(driver);
            act(driver);
            if (!driver.followNext()) {
                break;
            }
        }
        driver.settle(Duration.ofSeconds(2));
        print(driver);
    }

    /** What a user does on the screens of the start chain; other screens are only shown. */
    private void act(ScreenDriver driver) {
        if (driver.shows("tv_agree")) {
            driver.click("tv_agree");
        } else if (driver.shows("view_pager") && driver.find("view_pager") instanceof ViewPager) {
            ViewPager pager = (ViewPager) driver.find("view_pager");
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            driver.settle(Duration.ofMillis(200));
            driver.click("btn_ok");
        } else if (driver.shows("btn_login")) {
            driver.type("et_phone", System.getProperty("start.user", "user"));
            driver.type("et_pswd", System.getProperty("start.password", "password"));
            driver.click("btn_login");
            driver.waitFor(() -> org.robolectric.Shadows.shadowOf(driver.current().getApplication())
                    .peekNextStartedActivity() != null, Duration.ofSeconds(20));
        }
        // test mode asks which way to go on: the native screens (Flutter runs no Dart here)
        for (String text : driver.texts()) {
            if (text.equals(AppSetting.NATIVE_ROUTE)) {
                print(driver);
                driver.clickText(AppSetting.NATIVE_ROUTE);
                break;
            }
        }
    }

    private void print(ScreenDriver driver) {
        Activity activity = driver.current();
        System.out.println("== " + (activity == null ? "(none)" : activity.getClass().getName()));
        for (String text : driver.texts()) {
            System.out.println("   " + text.replace("\n", "\n   "));
        }
        List<String> requests = backend.requests();
        for (String request : requests.subList(requestsShown, requests.size())) {
            System.out.println("   (backend) " + request);
        }
        requestsShown = requests.size();
    }

    private static Bundle extras(String json) throws Exception {
        Bundle extras = new Bundle();
        if (json == null) {
            return extras;
        }
        JSONObject object = new JSONObject(json);
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = object.get(key);
            if (value instanceof Boolean) {
                extras.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                extras.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                extras.putLong(key, (Long) value);
            } else if (value instanceof Double) {
                extras.putDouble(key, (Double) value);
            } else {
                extras.putString(key, String.valueOf(value));
            }
        }
        return extras;
    }
}
