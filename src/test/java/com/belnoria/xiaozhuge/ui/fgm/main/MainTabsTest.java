/*
 * Robolectric tests of GF_MainActivity's tabs against a fresh StandInBackend. Setup stores the
 * url, the key K1, the user P1, factory F1 named Plant 1 and business IMM. It then calls clearApis
 * and registers default answers: an empty group list and zero unread messages.
 * aFingerChoosesAMachineGroupInThePopup registers the group list again with two groups. Each test
 * registers its own answers before launch, then finds tab fragments by their class-name tag and
 * polls with waitFor. Routing is checked by clearing the started intents, invoking a list's item
 * click and reading the simple class name of the next started intent.
 */
package com.belnoria.xiaozhuge.ui.fgm.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.ServerAddressNewEntity;
import com.belnoria.xiaozhuge.testing.Finger;
import com.belnoria.xiaozhuge.testing.Wait;
import com.belnoria.xiaozhuge.ui.act.GF_MainActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;
import entity.FunctionItem;
import me.zhouzhuo810.magpiex.ui.widget.TabBar;

/**
 * The main screen's tabs against the backend stand-in: the home tab counts the machines by state,
 * the workbench lists the permitted functions in their groups and opens, per company type, the
 * screen the menu map names; the reports tab shows the totals and opens its reports.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private StandInBackend backend;
    /**
     * Set by launch; every helper that reads views goes through it, so launch must run first.
     */
    private GF_MainActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("K1");
        UserSession.setUserId("P1");
        ServerAddressNewEntity factory = new ServerAddressNewEntity();
        factory.setFactoryId("F1");
        factory.setFactoryName("Plant 1");
        UserSession.saveServerAddress(factory);
        UserSession.saveBusiness("IMM", "Injection");
        // Called after all session values are saved.
        clearApis();
        backend.answer("v3/GET/listGroups", "[]");
        backend.answer("v2/GET/getQtyUnreadMsg", "{\"unReadQty\":0}");
    }

    @After
    public void tearDown() {
        backend.stop();
        clearApis();
    }

    /** In the standard card view, a machine of an injection-moulding company shows its cycle time. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void theStandardCardShowsTheCycleTime() {
        backend.answer("v2/GET/homePageMachineList", "[{\"deviceId\":\"D1\",\"deviceName\":\"M-01\",\"deviceState\":\"2\","
                + "\"macType\":\"0\",\"cyclePeriod\":\"35\"}]");
        // The mode is set before launch so the home tab first draws in the standard card view; the
        // simple-card tests set 0.
        UserUtils.setDashboardMode(1);
        launch();
        android.view.View window = activity.getWindow().getDecorView();
        assertTrue(waitFor(() -> Finger.find(window, "M-01") != null));

        // The cycle period 35 is expected to appear as text somewhere in the window.
        assertTrue(Finger.find(window, "35") != null);
    }

    /**
     * In the simple card view a completion rate of exactly 100 shows in its state's colour, also
     * in a row that last showed another machine in another state's colour.
     */
    @Test
    public void theSimpleCardShowsARateOf100InItsStatesColour() {
        // D1 is in state 2 with rate 40, and D2 is in state 0 with rate 100. Filtering to state 0
        // leaves D2 alone, in a row that can be the one that showed D1 before.
        backend.answer("v2/GET/homePageMachineList", "[{\"deviceId\":\"D1\",\"deviceName\":\"M-01\",\"deviceState\":\"2\","
                + "\"macType\":\"0\",\"completionRate\":40,\"T3\":\"40%\"},"
                + "{\"deviceId\":\"D2\",\"deviceName\":\"M-02\",\"deviceState\":\"0\","
                + "\"macType\":\"0\",\"completionRate\":100,\"T3\":\"100%\"}]");
        UserUtils.setDashboardMode(0);
        launch();
        GF_DashboardFragment home = fragment(GF_DashboardFragment.class);
        RecyclerView machines = home.getView().findViewById(R.id.rv);
        assertTrue(waitFor(() -> Finger.find(machines, "100%") != null));

        // the offline tab leaves the second machine alone in the list
        home.getView().findViewById(R.id.tv_offline).performClick();
        idle(Duration.ofMillis(200));
        // Only D2 remains, matching homeTabCountsTheMachinesByStateAndOpensOne, where the one
        // machine in state 0 is counted as offline.
        assertEquals(1, adapter(machines).getData().size());
        TextView percent = (TextView) Finger.find(machines, "100%");
        // colorDiscFrom is the colour this test expects for a rate of exactly 100 in state 0.
        assertEquals(activity.getColor(R.color.colorDiscFrom), percent.getCurrentTextColor());
    }

    /** In the simple card view a rate above 100 shows in white on the blinking alarm background. */
    @Test
    public void theSimpleCardShowsARateAbove100OnTheAlarm() {
        backend.answer("v2/GET/homePageMachineList", "[{\"deviceId\":\"D1\",\"deviceName\":\"M-01\",\"deviceState\":\"2\","
                + "\"macType\":\"0\",\"completionRate\":120,\"T3\":\"120%\"}]");
        UserUtils.setDashboardMode(0);
        launch();
        RecyclerView machines = fragment(GF_DashboardFragment.class).getView().findViewById(R.id.rv);
        assertTrue(waitFor(() -> Finger.find(machines, "120%") != null));

        TextView percent = (TextView) Finger.find(machines, "120%");
        // An AnimationDrawable background is what makes the alarm blink.
        assertTrue(percent.getBackground() instanceof android.graphics.drawable.AnimationDrawable);
        assertEquals(activity.getColor(R.color.white), percent.getCurrentTextColor());
    }

    @Test
    public void homeTabCountsTheMachinesByStateAndOpensOne() {
        // Two machines are in state 2 and one in state 0, which should give all 3, working 2,
        // offline 1 and error 0.
        backend.answer("v2/GET/homePageMachineList", "["
                + machine("D1", "M-01", "2") + "," + machine("D2", "M-02", "0") + "," + machine("D3", "M-03", "2") + "]");
        launch();
        GF_DashboardFragment home = fragment(GF_DashboardFragment.class);
        TextView all = home.getView().findViewById(R.id.tv_all);
        // Each state tab shows its label, a space and its count.
        String allText = activity.getString(R.string.all_text) + " 3";
        assertTrue(backend.requests().toString(), waitFor(() -> allText.equals(all.getText().toString())));
        assertEquals(activity.getString(R.string.work_text) + " 2", text(home, R.id.tv_work));
        assertEquals(activity.getString(R.string.offline_text) + " 1", text(home, R.id.tv_offline));
        assertEquals(activity.getString(R.string.error_text) + " 0", text(home, R.id.tv_error));

        RecyclerView machines = home.getView().findViewById(R.id.rv);
        // the state tabs filter the machines: working, then all again
        home.getView().findViewById(R.id.tv_work).performClick();
        // The filter runs on the click itself; the counts are read with no idle in between.
        assertEquals(2, ((BaseQuickAdapter<?, ?>) machines.getAdapter()).getData().size());
        home.getView().findViewById(R.id.tv_all).performClick();
        assertEquals(3, ((BaseQuickAdapter<?, ?>) machines.getAdapter()).getData().size());
        // Position 1 of the full list is D2, so the extras must carry macId D2 and macName M-02.
        click(machines, 1);
        Intent next = nextStarted();
        assertEquals("GF_MachineDetailsActivity", simpleName(next));
        assertEquals("D2", next.getStringExtra("macId"));
        assertEquals("M-02", next.getStringExtra("macName"));
    }

    @Test
    public void workbenchListsPermittedFunctionsAndRoutesByCompanyType() {
        // task, plan (production); quality, inspection (quality); device repair (maintenance);
        // device, station, mold (management)
        backend.answer("v2/GET/getTableAppSort", "{\"workAppIdSort\":\"1,0,2,16,15\",\"manageAppIdSort\":\"104,105,101\"}");
        // 150 is above 99 and is shown as "99+".
        backend.answer("processHandle/v3/GET/getProcesseQty", "{\"qtyToBeProcessed\":150}");
        launch();
        tab(1);
        GF_FunctionFragment workbench = fragment(GF_FunctionFragment.class);
        RecyclerView production = workbench.getView().findViewById(R.id.rv_production);
        // the functions and the count to handle come in two answers, in either order
        assertTrue(backend.requests().toString(), waitFor(() -> adapter(production).getItemCount() == 2
                && !text(workbench, R.id.tv_wait_dispose_qty).isEmpty()));
        assertEquals("99+", text(workbench, R.id.tv_wait_dispose_qty));
        // The five work ids split into two production, two quality and one maintenance function;
        // the three manage ids give three management functions.
        assertEquals(codes("21", "22"), codes(production));
        RecyclerView quality = workbench.getView().findViewById(R.id.rv_qa);
        assertEquals(codes("216", "23"), codes(quality));
        RecyclerView maintenance = workbench.getView().findViewById(R.id.rv_wb);
        assertEquals(codes("213"), codes(maintenance));
        RecyclerView manage = workbench.getView().findViewById(R.id.rv_manage);
        assertEquals(codes("31", "34", "35"), codes(manage));
        // None of the permitted ids falls into this group, so it stays empty.
        assertEquals(0, adapter(workbench.getView().findViewById(R.id.rv_wl)).getItemCount());

        // A null entry expects open to find no started activity for that company type.
        String[][] routes = {
                // company, task, inspection, device management, station, mold management
                {"IMM", "GF_TaskListActivity", "GF_QualityInspectionActivity", "GF_DeviceManageListActivity", "GF_StationManageActivity", "GF_MoldManageListActivity"},
                {"CNC", "CNC_TaskListActivity", "CNC_QualityInspectionActivity", "CNC_DeviceManageListActivity", "CNC_StationManageActivity", null},
                {"ASSEMBLY", "ASSY_TaskListActivity", "ASSY_QualityInspectionActivity", "ASSY_DeviceManageListActivity", "CNC_StationManageActivity", null},
        };
        for (String[] route : routes) {
            // The business is changed without relaunching, so routing must depend on the business
            // saved at the time of the click.
            UserSession.saveBusiness(route[0], route[0]);
            // Each assertion's message is the company type, so a failure names the row of the
            // table.
            assertEquals(route[0], route[1], open(production, "22"));
            assertEquals(route[0], route[2], open(quality, "216"));
            assertEquals(route[0], route[3], open(manage, "34"));
            assertEquals(route[0], route[4], open(manage, "35"));
            assertEquals(route[0], route[5], open(manage, "31"));
        }
    }

    /** At phone size a tap on the "All" state tab opens the group pop-up; a finger chooses a group there. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aFingerChoosesAMachineGroupInThePopup() {
        // This answer replaces the empty group list registered in setup.
        backend.answer("v3/GET/listGroups", "[{\"id\":7,\"groupName\":\"Line A\"},{\"id\":8,\"groupName\":\"Line B\"}]");
        backend.answer("v2/GET/homePageMachineList", "[" + machine("D1", "M-01", "2") + "]");
        launch();
        GF_DashboardFragment home = fragment(GF_DashboardFragment.class);
        String all = activity.getString(R.string.all_text) + " 1";
        // The drop-down arrow must be shown as well as the count, because the doc comment ties the
        // pop-up to phone size.
        assertTrue(waitFor(() -> all.equals(text(home, R.id.tv_all)) && home.getView().findViewById(R.id.iv_xia_la).isShown()));

        Finger.tap(activity.getWindow().getDecorView(), all);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Finger.tap(popup.getContentView().getRootView(), "Line B");
        // The chosen group's numeric id 8 is stored as the string "8".
        assertEquals("8", UserUtils.getChosenGroupId());
        assertFalse(popup.isShowing());
    }

    /**
     * Home, the factory name: a user of two factories gets the factory picker, each row a finger's
     * height (on a phone 1,200 px wide: the app scales its views to a 1,080 px wide design).
     */
    @Test
    @Config(qualifiers = "w400dp-h800dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFactoryPickersRowsHaveAFingersHeight() {
        // Two factories for the user are what make the factory name open a picker.
        backend.answer("v1/GET/serverAddress", "[{\"factoryId\":\"F1\",\"factoryName\":\"Plant 1\"},"
                + "{\"factoryId\":\"F2\",\"factoryName\":\"Plant 2\"}]");
        backend.answer("v2/GET/homePageMachineList", "[" + machine("D1", "M-01", "2") + "]");
        launch();
        android.view.View window = activity.getWindow().getDecorView();
        assertTrue(waitFor(() -> Finger.find(window, "Plant 1") != null));

        Finger.tap(window, "Plant 1");
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The text view's parent is taken as the row whose height is measured.
        android.view.View row = (android.view.View) Finger.find(popup.getContentView().getRootView(), "Plant 2").getParent();
        float density = activity.getResources().getDisplayMetrics().density;
        // The minimum is 46 dp converted to pixels; at xxhdpi the density is 3, so a row needs at
        // least 138 px.
        assertTrue(row.getHeight() + " px", row.getHeight() >= 46 * density);
    }

    /** At phone size a workbench group shows all its functions: a finger opens the fourth (mold, device, station, energy). */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aFingerOpensAFunctionBeyondTheSecondOfItsGroup() {
        // An empty work list leaves only the four management functions, and energy is the fourth.
        backend.answer("v2/GET/getTableAppSort", "{\"workAppIdSort\":\"\",\"manageAppIdSort\":\"101,104,105,109\"}");
        launch();
        tab(1);
        GF_FunctionFragment workbench = fragment(GF_FunctionFragment.class);
        RecyclerView manage = workbench.getView().findViewById(R.id.rv_manage);
        assertTrue(waitFor(() -> adapter(manage).getItemCount() == 4));

        // Clearing first ensures that the next started intent comes from this tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Finger.tap(activity.getWindow().getDecorView(), "Energy management");
        // 600 ms of looper time, matching click's wait past the menu's debounce.
        idle(Duration.ofMillis(600));
        assertEquals("GF_EnergyManagerActivity", simpleName(nextStarted()));
    }

    @Test
    public void reportsTabShowsTotalsAndOpensTheOeeReportOfTheCompanyType() {
        // Three report ids are sent, with details for two of them; item 41 must carry the value
        // 1200.
        backend.answer("v4/GET/getReportAppSort", "{\"reportAppIdSort\":\"200,206,210\",\"details\":["
                + "{\"appId\":\"200\",\"value\":\"1200\",\"level\":\"1\"},{\"appId\":\"210\",\"hasHistoryReport\":false}]}");
        // The yesterday rate 85.3% is expected in last_day_oee; with level -1, the health state is
        // expected to show cha_label.
        backend.answer("v2/GET/getReportTotalData", "{\"yesterdayMacRate\":\"85.3%\",\"macRateBeyond\":\"60%\","
                + "\"healthRate\":\"72%\",\"level\":\"-1\"}");
        launch();
        tab(2);
        GF_ReportFragment reports = fragment(GF_ReportFragment.class);
        RecyclerView cards = reports.getView().findViewById(R.id.rv);
        assertTrue(backend.requests().toString(), waitFor(() -> adapter(cards).getItemCount() == 2));
        // the company analysis (411) goes when the server has no history report for it
        assertEquals(codes("41", "47"), codes(cards));
        assertEquals("1200", item(cards, "41").getValue());
        assertTrue(waitFor(() -> "85.3%".equals(text(reports, R.id.last_day_oee))));
        assertEquals(activity.getString(R.string.cha_label), text(reports, R.id.tv_health_state));

        assertEquals("GF_OEEReportActivity", open(cards, "47"));
        // Only the business changes; card 41 routes to the same screen after the switch to CNC.
        UserSession.saveBusiness("CNC", "CNC");
        assertEquals("CNC_OEEReportActivity", open(cards, "47"));
        assertEquals("GF_ProduceReportActivity", open(cards, "41"));
    }

    @Test
    public void meTabShowsTheFactoryAndOpensTheSettings() {
        // isBindWx becoming true is the sign below that this answer was handled; gender "0" is
        // expected in the session.
        backend.answer("v2/GET/getPersonDetail", "{\"isBindWx\":true,\"baseInfo\":{\"gender\":\"0\"}}");
        launch();
        tab(4);
        GF_MeFragment me = fragment(GF_MeFragment.class);
        assertTrue(waitFor(() -> UserSession.isBindWx()));
        // The name comes from the factory saved in setup, not from this answer.
        assertEquals("Plant 1", text(me, R.id.tv_com_name));
        assertEquals("0", UserSession.getGender());

        me.getView().findViewById(R.id.rl_me_setting).performClick();
        idle(Duration.ofMillis(100));
        assertEquals("GF_SettingActivity", simpleName(nextStarted()));
    }

    /**
     * Builds one machine's JSON with fixed product, plan 100, finished 40 and completion rate 40;
     * only the id, name and state vary.
     */
    private static String machine(String id, String name, String state) {
        return "{\"deviceId\":\"" + id + "\",\"deviceName\":\"" + name + "\",\"deviceState\":\"" + state
                + "\",\"macType\":\"0\",\"productName\":\"Cap\",\"planNumber\":\"100\",\"finishNumber\":\"40\",\"completionRate\":40}";
    }

    /**
     * setup drives the activity through resume; the 200 ms idle runs the work posted while the
     * tabs start.
     */
    private void launch() {
        activity = Robolectric.buildActivity(GF_MainActivity.class).setup().get();
        idle(Duration.ofMillis(200));
    }

    private void tab(int index) {
        TabBar bar = activity.findViewById(R.id.tab_bar);
        // Indices 0 to 4 map to getLl0 to getLl4; any other index throws
        // ArrayIndexOutOfBoundsException.
        android.view.View[] items = {bar.getLl0(), bar.getLl1(), bar.getLl2(), bar.getLl3(), bar.getLl4()};
        items[index].performClick();
        idle(Duration.ofMillis(200));
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // Class.cast passes null through, so a fragment that is not yet added fails later, at its
        // first use.
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    /** Taps the row with this function code and returns the screen it started (null: none). */
    private String open(RecyclerView list, String code) {
        BaseQuickAdapter<?, ?> adapter = adapter(list);
        // item throws AssertionError when no row has the code, so a position of -1 is never
        // clicked.
        int position = adapter.getData().indexOf(item(list, code));
        // Clearing first makes a null result mean that this click started nothing.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(list, position);
        Intent next = nextStarted();
        return next == null ? null : simpleName(next);
    }

    private void click(RecyclerView list, int position) {
        BaseQuickAdapter<?, ?> adapter = adapter(list);
        // Calls the listener directly, with the list as the clicked view, instead of dispatching a
        // touch.
        adapter.getOnItemClickListener().onItemClick(adapter, list, position);
        // past the menu's debounce interval
        idle(Duration.ofMillis(600));
    }

    /** The menus' lists wrap their adapter (SwipeRecyclerView). */
    private static BaseQuickAdapter<?, ?> adapter(RecyclerView list) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // For a SwipeRecyclerView, the adapter that holds the data is the one getOriginAdapter
        // returns.
        if (list instanceof SwipeRecyclerView) {
            adapter = ((SwipeRecyclerView) list).getOriginAdapter();
        }
        return (BaseQuickAdapter<?, ?>) adapter;
    }

    /**
     * A linear search over the adapter's data; each element is expected to be a FunctionItem.
     */
    private static FunctionItem item(RecyclerView list, String code) {
        for (Object o : (adapter(list)).getData()) {
            if (code.equals(((FunctionItem) o).getCode())) {
                return (FunctionItem) o;
            }
        }
        throw new AssertionError("no item " + code);
    }

    private static TreeSet<String> codes(RecyclerView list) {
        List<String> codes = new ArrayList<>();
        for (Object o : (adapter(list)).getData()) {
            codes.add(((FunctionItem) o).getCode());
        }
        // A TreeSet ignores order and collapses duplicates, so ["22", "21"] equals codes("21",
        // "22").
        return new TreeSet<>(codes);
    }

    private static TreeSet<String> codes(String... codes) {
        return new TreeSet<>(List.of(codes));
    }

    private static Intent nextStarted() {
        // Takes the oldest recorded intent off the queue and returns null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String simpleName(Intent intent) {
        String name = intent.getComponent().getClassName();
        // Keeps the text after the last dot, e.g. ".mine.GF_SettingActivity" gives
        // "GF_SettingActivity"; a null intent throws here.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /**
     * All five clients are cleared, because the tabs, and the company types the routing test
     * switches between, may use any of them.
     */
    private static void clearApis() {
        Api.clearApi1();
        Api.clearCommonApi();
        Api.clearFactoryApi();
        Api.clearCncApi();
        Api.clearAssembleApi();
    }

    private static void idle(Duration duration) {
        // Advances the main looper's clock by the given duration, running the tasks that fall due
        // on the way.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static boolean waitFor(BooleanSupplier condition) {
        return Wait.until(condition, 10000, 50, 10);
    }
}
