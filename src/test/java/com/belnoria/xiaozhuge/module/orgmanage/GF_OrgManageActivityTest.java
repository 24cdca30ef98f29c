/*
 * Exercises the organisation screens against StandInBackend. These are the organisation activity
 * in its management mode and its role and department picker modes, the search page it opens,
 * person details and base info, adding a department, and app permission switches for a person or a
 * role. Each test registers answers by request path, builds the activity, and polls with awaitMain
 * until the answer shows on screen. It then checks views and the requests the backend recorded.
 * The data cache is cleared before and after each test, and SlowPictures.forgetGlide runs after
 * each test.
 */
package com.belnoria.xiaozhuge.module.orgmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.module.orgmanage.model.BranchEntity;
import com.belnoria.xiaozhuge.module.orgmanage.model.GetPersonDetailResult;
import com.belnoria.xiaozhuge.testing.Finger;
import com.belnoria.xiaozhuge.testing.Keys;
import com.belnoria.xiaozhuge.testing.PictureStore;
import com.belnoria.xiaozhuge.testing.SlowPictures;
import com.belnoria.xiaozhuge.testing.Wait;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import backend.StandInBackend;

/**
 * Organisation (Workbench > Management > Organisation, code 33): the people tab, grouped by
 * initial, the details of a person tapped there with their app permissions, a man edited and saved
 * as a man, and adding a department under the company; as the role picker, an answer that comes
 * before the pages' views (a quick answer) is shown once they exist. Boxes stand only where several
 * can be chosen, ticked on the chosen rows, and a finger on one chooses its row. A finger on the
 * search bar opens the search, where a word and the keyboard's Enter key search for it. A new
 * employee and a person's edited base info save nothing when the photo failed to upload, and a new
 * photo saved with the base info stays in the picture store.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_OrgManageActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-33");
        Api.clearApi1();
        DataCacheUtils.clearCache(); // the organisation shows only this test's answer
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        Api.clearApi1();
        DataCacheUtils.clearCache(); // nor is it left to later tests
        // Runs after every test, including those that never choose a photo.
        SlowPictures.forgetGlide();
    }

    /**
     * Polls the condition through Wait.tries; answers arrive off the main thread, so screens are
     * read only after this returns.
     */
    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        Wait.tries(done, 100, 50, 50);
    }

    /**
     * Finds the people tab's list once its fragment has a view. It returns null before that, so
     * callers poll on it.
     */
    private static RecyclerView peopleList(GF_OrgManageActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof GF_UserManageFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.rv);
            }
        }
        return null;
    }

    /**
     * Measures and lays the list out at 1000 by 3000 pixels on each call, so views exist for the
     * position before it is looked up. A position that is not laid out comes back null.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void theRolePickerOpensWithAnAnswerThatCameFirst() throws Exception {
        // One role and no departments, so the role page must show that role as its first row.
        backend.answer("v2/GET/getOrganizeList", "{\"company\":{\"pid\":\"c1\",\"name\":\"Acme\","
                + "\"organize\":{\"role\":[{\"pid\":\"r1\",\"name\":\"Foreman\"}],\"branch\":[]}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_OrgManageActivity.class)
                .putExtra("chooseMode", 2);
        List<Throwable> crashes = new ArrayList<>();
        // The collected errors are checked after the activity is shown, so an error thrown by the
        // early answer fails the test instead of going to RxJava's default handler.
        RxJavaPlugins.setErrorHandler(crashes::add); // on a device these end the app
        GF_OrgManageActivity activity;
        try {
            // create() alone leaves the activity before start and resume, so the answer can be
            // taken in while the pages have no views.
            ActivityController<GF_OrgManageActivity> controller = Robolectric.buildActivity(GF_OrgManageActivity.class, intent).create();
            // the answer is taken in before the pages get their views (search then offers its company)
            activity = controller.get();
            // Each poll clicks the search bar. The poll ends when the started search intent
            // carries the company name, which comes only from the organisation answer.
            awaitMain(() -> {
                activity.findViewById(R.id.rl_search).performClick();
                Intent search = shadowOf(activity).getNextStartedActivity();
                return "Acme".equals(search.getStringExtra(GF_OrgManageActivity.SELECTED_COMPANY_NAME));
            });
            // Only now do the pages get their views, and the role page must then show the role
            // that was taken in earlier.
            controller.start().resume().visible();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Reset in finally so the collecting handler never outlives this test, even when the
            // wait or the lifecycle calls throw.
            RxJavaPlugins.reset();
        }

        // The crash list is the message, so a failure shows which errors were caught.
        assertTrue(crashes.toString(), crashes.isEmpty());
        RecyclerView roles = null;
        // The role page's fragment has its view after the resume above, so its list can be read
        // directly.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof GF_RoleManageFragment) {
                roles = f.getView().findViewById(R.id.rv);
            }
        }
        assertEquals("Foreman", ((TextView) row(roles, 0).findViewById(R.id.tv_role)).getText().toString());
    }

    @Test
    public void theDepartmentPickerListsTheDepartments() throws Exception {
        backend.answer("v2/GET/getOrganizeList", "{\"company\":{\"pid\":\"c1\",\"name\":\"Acme\","
                + "\"organize\":{\"role\":[],\"branch\":[{\"pid\":\"b1\",\"name\":\"Assembly\"}]}}}");
        // Mode 1 is the single-choice department picker.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_OrgManageActivity.class).putExtra("chooseMode", 1);
        GF_OrgManageActivity activity = Robolectric.buildActivity(GF_OrgManageActivity.class, intent).setup().get();
        // A one-element array lets the lambda keep the list it found, since a lambda cannot assign
        // a local variable.
        RecyclerView[] depts = new RecyclerView[1];
        awaitMain(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof GF_DeptManageFragment && f.getView() != null) {
                    depts[0] = f.getView().findViewById(R.id.rv);
                }
            }
            return depts[0] != null && depts[0].getAdapter().getItemCount() == 1;
        });
        assertEquals("Assembly", ((TextView) row(depts[0], 0).findViewById(R.id.tv_role)).getText().toString());
    }

    /** The rows of the roles or departments page once it shows count of them, laid out in the window. */
    private static RecyclerView pageRows(GF_OrgManageActivity activity, Class<?> page, int count) throws InterruptedException {
        // Same one-element array as above, so the lambda can hand back the list it found.
        RecyclerView[] rows = new RecyclerView[1];
        awaitMain(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (page.isInstance(f) && f.getView() != null) {
                    rows[0] = f.getView().findViewById(R.id.rv);
                }
            }
            // Counts attached children, not adapter items, so the rows must really be laid out in
            // the window for the wait to end.
            return rows[0] != null && rows[0].getChildCount() == count;
        });
        // Repeats the check after polling, so a timeout fails with the page's class name and the
        // count actually seen.
        assertEquals(page.getSimpleName(), count, rows[0] == null ? 0 : rows[0].getChildCount());
        return rows[0];
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void theSeveralDepartmentsPickerTicksTheChosenAndAFingerOnABoxChooses() throws Exception {
        backend.answer("v2/GET/getOrganizeList", "{\"company\":{\"pid\":\"c1\",\"name\":\"Acme\",\"organize\":{\"role\":[],"
                + "\"branch\":[{\"pid\":\"b1\",\"name\":\"Assembly\"},{\"pid\":\"b2\",\"name\":\"Molding\"}]}}}");
        // as the unqualified-handling page's department row opens it, Assembly chosen before
        BranchEntity before = new BranchEntity();
        before.setPid("b1");
        // Only the pid is set on the chosen department, so ticking the first row must come from
        // the pid alone.
        ArrayList<BranchEntity> chosen = new ArrayList<>(List.of(before));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_OrgManageActivity.class)
                .putExtra("chooseMode", 1).putExtra("isMultiChoose", true).putParcelableArrayListExtra("chosenDataList", chosen);
        GF_OrgManageActivity activity = Robolectric.buildActivity(GF_OrgManageActivity.class, intent).setup().get();
        RecyclerView depts = pageRows(activity, GF_DeptManageFragment.class, 2);
        CheckBox assembly = depts.getChildAt(0).findViewById(R.id.cb_choose);
        CheckBox molding = depts.getChildAt(1).findViewById(R.id.cb_choose);
        assertTrue(assembly.isShown() && assembly.isChecked());
        assertTrue(molding.isShown() && !molding.isChecked());

        View window = activity.getWindow().getDecorView();
        // Tapping the box itself, not the row text, must choose its row.
        Finger.tap(window, molding);
        // The confirm button is found by its text on screen and tapped like a finger would.
        Finger.tap(window, activity.getString(R.string.confirm_text));
        List<BranchEntity> back = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("returnDataList");
        // Two entries: the department chosen before, then the one just tapped, in that order.
        assertEquals(2, back.size());
        assertEquals("b2", back.get(1).getPid());
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void theOneChoicePickersAndTheManagementTabsShowNoBoxes() throws Exception {
        backend.answer("v2/GET/getOrganizeList", "{\"company\":{\"pid\":\"c1\",\"name\":\"Acme\",\"organize\":{"
                + "\"role\":[{\"pid\":\"r1\",\"name\":\"Foreman\"},{\"pid\":\"r2\",\"name\":\"Inspector\"}],"
                + "\"branch\":[{\"pid\":\"b1\",\"name\":\"Assembly\"},{\"pid\":\"b2\",\"name\":\"Molding\"}]}}}");
        // {chooseMode, tab}: the role picker, the department picker, the role and the department management tabs
        for (int[] at : new int[][]{{2, 1}, {1, 2}, {-1, 1}, {-1, 2}}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_OrgManageActivity.class).putExtra("chooseMode", at[0]);
            GF_OrgManageActivity activity = Robolectric.buildActivity(GF_OrgManageActivity.class, intent).setup().get();
            ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(at[1]);
            // Two rows must be laid out on the chosen page before their boxes are checked.
            RecyclerView rows = pageRows(activity, at[1] == 1 ? GF_RoleManageFragment.class : GF_DeptManageFragment.class, 2);
            for (int i = 0; i < 2; i++) {
                // The message names mode, tab and row, so a failure shows which case had a visible
                // box.
                assertTrue(at[0] + " " + at[1] + " " + i, !rows.getChildAt(i).findViewById(R.id.cb_choose).isShown());
            }
        }
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aFingerOnTheSearchHintOpensTheSearchAndTheKeyboardsEnterKeySearches() throws Exception {
        // Two people are answered, though only the request's query is checked here.
        backend.answer("v2/GET/searchOrgManage", "{\"persons\":[{\"pid\":\"u1\",\"name\":\"Wang Wei\"},"
                + "{\"pid\":\"u2\",\"name\":\"Wang Fang\"}],\"branches\":[],\"roles\":[]}");
        GF_OrgManageActivity activity = Robolectric.buildActivity(GF_OrgManageActivity.class).setup().get();
        // Idling lets startup work settle so the hint text is on screen before the tap.
        shadowOf(Looper.getMainLooper()).idle();

        // The tap finds the hint text on screen, so it lands on the search bar as a finger would.
        Finger.tap(activity.getWindow().getDecorView(), activity.getString(R.string.please_input_search));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // A null intent is mapped to null, so a missing start fails as an unequal class name
        // instead of a NullPointerException.
        assertEquals(GF_OrgSearchActivity.class.getName(), opened == null ? null : opened.getComponent().getClassName());

        // The search page is built from the very intent the organisation page started, extras
        // included.
        GF_OrgSearchActivity search = Robolectric.buildActivity(GF_OrgSearchActivity.class, opened).setup().get();
        // Types the word and sends the keyboard's Enter action; no search button is pressed.
        Keys.typeAndEnter((EditText) search.findViewById(R.id.et_search), "Wang");
        awaitMain(() -> backend.requests().stream().anyMatch(r -> r.contains("searchOrgManage")));
        // The search word goes as searchContent right after the key; the whole request list is the
        // failure message.
        assertTrue(backend.requests().toString(), backend.requests().stream()
                .anyMatch(r -> r.contains("searchOrgManage?key=k-33&searchContent=Wang")));
    }

    @Test
    public void listsThePeopleUnderTheirInitials() throws Exception {
        // Three people, two whose names start with L, so the sorted list groups them under one
        // header ahead of the W name.
        backend.answer("v2/GET/getAllPeoples", "[{\"pid\":\"u1\",\"name\":\"Wang Wei\",\"phone\":\"138001\"},"
                + "{\"pid\":\"u2\",\"name\":\"Lu Xun\",\"phone\":\"138002\"},{\"pid\":\"u3\",\"name\":\"Li Lei\",\"phone\":\"138003\"}]");

        GF_OrgManageActivity activity = Robolectric.buildActivity(GF_OrgManageActivity.class).setup().get();
        // peopleList is null until the fragment has a view, and the adapter must then hold all
        // three people.
        awaitMain(() -> peopleList(activity) != null
                && ((BaseQuickAdapter<?, ?>) peopleList(activity).getAdapter()).getData().size() == 3);

        RecyclerView list = peopleList(activity);
        assertEquals(3, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        // The two L names come first under one "L" header, then "W".
        assertEquals("L", ((TextView) row(list, 0).findViewById(R.id.sort_title)).getText().toString());
        // The second L name shares the first one's initial, so its header is hidden.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.sort_title).getVisibility());
        assertEquals("Wang Wei", ((TextView) row(list, 2).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("138001", ((TextView) row(list, 2).findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("W", ((TextView) row(list, 2).findViewById(R.id.sort_title)).getText().toString());
        // The people request must ask with enabled=1 right after the key.
        assertTrue(backend.request("getAllPeoples"), backend.request("getAllPeoples").contains("getAllPeoples?key=k-33&enabled=1"));
    }

    @Test
    public void aPersonShowsTheirDepartmentRolesAndGender() throws Exception {
        // An empty branch string, two roles and gender "0" cover the "none" department, the joined
        // roles and the gender text.
        backend.answer("v2/GET/getPersonDetail", "{\"name\":\"Wang Wei\",\"phone\":\"138001\",\"branch\":\"\","
                + "\"role\":[\"Operator\",\"Inspector\"],\"baseInfo\":{\"workNum\":\"W-12\",\"gender\":\"0\"}}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_PersonDetailActivity.class)
                .putExtra("pid", "u1");
        GF_PersonDetailActivity activity = Robolectric.buildActivity(GF_PersonDetailActivity.class, intent).setup().get();
        TextView role = activity.findViewById(R.id.tv_role);
        // The slash appears only once the two roles are joined, so it marks the answer as shown.
        awaitMain(() -> role.getText().toString().contains("/"));

        assertEquals("Wang Wei", ((TextView) activity.findViewById(R.id.et_username)).getText().toString());
        assertEquals("Operator/Inspector", role.getText().toString());
        // No department: "none" is shown.
        assertEquals(activity.getString(R.string.none), ((TextView) activity.findViewById(R.id.tv_department)).getText().toString());
        // Gender "0" in the answer is shown as the woman text.
        assertEquals(activity.getString(R.string.woman_text), ((TextView) activity.findViewById(R.id.tv_gender)).getText().toString());
        assertTrue(backend.request("getPersonDetail"), backend.request("getPersonDetail").contains("getPersonDetail?key=k-33&pid=u1"));
    }

    @Test
    public void aManIsSavedAsAMan() throws Exception {
        // Gender "1" must show as the man text and go back as gender=1 when saved.
        backend.answer("v2/GET/getPersonDetail", "{\"name\":\"Wang Wei\",\"phone\":\"138001\",\"baseInfo\":{\"workNum\":\"W-12\",\"gender\":\"1\"}}");
        backend.answer("v2/POST/updatePersonInfo", "{}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_PersonDetailActivity.class)
                .putExtra("pid", "u1").putExtra("isEditMode", true);
        GF_PersonDetailActivity activity = Robolectric.buildActivity(GF_PersonDetailActivity.class, intent).setup().get();
        TextView gender = activity.findViewById(R.id.tv_gender);
        // An empty gender text means the answer is not shown yet.
        awaitMain(() -> gender.getText().length() > 0);
        assertEquals(activity.getString(R.string.man_text), gender.getText().toString());

        // In edit mode the save button posts the person's info, which must keep the gender it
        // loaded.
        activity.findViewById(R.id.btn_save).performClick();
        awaitMain(() -> backend.requests().stream().anyMatch(r -> r.startsWith("POST /v2/POST/updatePersonInfo")));
        String save = backend.request("POST /v2/POST/updatePersonInfo");
        // The ampersands on both sides make the check match the whole gender field, not part of
        // another field.
        assertTrue(save, save.contains("&gender=1&"));
    }

    /** As the department tab opens it for the company (its pid and name). */
    private static GF_AddDepartmentActivity openAddDepartment() {
        // The parent id and name are the company's, as the department tab passes them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_AddDepartmentActivity.class)
                .putExtra("parentId", "c1").putExtra("parentName", "Acme Plastics");
        return Robolectric.buildActivity(GF_AddDepartmentActivity.class, intent).setup().get();
    }

    @Test
    public void aDepartmentIsAddedUnderTheCompany() throws Exception {
        backend.answer("v2/POST/addSubSection", "{\"pid\":\"b9\",\"sectionId\":\"c1\"}");
        GF_AddDepartmentActivity activity = openAddDepartment();

        ((android.widget.EditText) activity.findViewById(R.id.et_dept_name)).setText(" Molding ");
        activity.findViewById(R.id.btn_save).performClick();
        // The page finishes after the add, so waiting on isFinishing lets the request and result
        // be read.
        awaitMain(activity::isFinishing);

        String add = backend.request("addSubSection");
        // The parent pid, the trimmed name and the branch organise type go in the POST in this
        // order.
        assertTrue(add, add.startsWith("POST /v2/POST/addSubSection") && add.contains("pid=c1&name=Molding&organizeType=branch"));
        android.content.Intent result = shadowOf(activity).getResultIntent();
        // The result hands back the new pid from the server's answer, the trimmed name and the
        // parent id.
        assertEquals("b9", result.getStringExtra("newDepartmentId"));
        assertEquals("Molding", result.getStringExtra("newDepartmentName"));
        assertEquals("c1", result.getStringExtra("parentId"));
    }

    @Test
    public void theFirstDepartmentOfACompanyWithoutOrganisationIsShownAfterItsAdded() throws Exception {
        // The permission answer lists the add-department path with hasPermission 1.
        backend.answer("v1/GET/hasInterfacePermission", "[{\"path\":\"v2/POST/addSubSection\",\"hasPermission\":\"1\"}]");
        // The company comes with no organize object, so the department page starts with no rows.
        backend.answer("v2/GET/getOrganizeList", "{\"company\":{\"pid\":\"c1\",\"name\":\"Acme\"}}");
        GF_OrgManageActivity activity = Robolectric.buildActivity(GF_OrgManageActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        Intent[] add = new Intent[1];
        // once the company is loaded, the add button opens the add-department page for it
        awaitMain(() -> {
            ((me.zhouzhuo810.magpiex.ui.widget.TitleBar) activity.findViewById(R.id.title_bar)).getLlRight().performClick();
            add[0] = shadowOf(activity).getNextStartedActivity();
            return add[0] != null && "c1".equals(add[0].getStringExtra("parentId"));
        });
        assertEquals(GF_AddDepartmentActivity.class.getName(), add[0].getComponent().getClassName());

        // The next organisation answer holds the new department, so it shows only if the page
        // loads the list again.
        backend.answer("v2/GET/getOrganizeList", "{\"company\":{\"pid\":\"c1\",\"name\":\"Acme\","
                + "\"organize\":{\"role\":[],\"branch\":[{\"pid\":\"b9\",\"name\":\"Molding\"}]}}}");
        // Counts organisation requests made so far, so the last check can prove a new one followed
        // the result.
        int loads = (int) backend.requests().stream().filter(r -> r.contains("getOrganizeList")).count();
        // Hands back the add page's result as RESULT_OK with the extras that page sets.
        shadowOf(activity).receiveResult(add[0], android.app.Activity.RESULT_OK, new Intent()
                .putExtra("newDepartmentName", "Molding").putExtra("newDepartmentId", "b9").putExtra("parentId", "c1"));
        // Exactly one row must appear, the new department from the reloaded answer.
        RecyclerView depts = pageRows(activity, GF_DeptManageFragment.class, 1);
        assertEquals("Molding", ((TextView) depts.getChildAt(0).findViewById(R.id.tv_role)).getText().toString());
        assertTrue(backend.requests().stream().filter(r -> r.contains("getOrganizeList")).count() > loads);
    }

    @Test
    public void aDepartmentWithoutANameIsRefused() throws Exception {
        GF_AddDepartmentActivity activity = openAddDepartment();

        // Saving with an empty name field must be refused.
        activity.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View toast = ShadowToast.getLatestToast().getView();
        TextView message = toast instanceof TextView ? (TextView) toast : toast.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.please_input_department_name), message.getText().toString());
        // No request at all may reach the backend when the name is missing.
        assertTrue(backend.requests().isEmpty());
    }

    @Test
    public void aPersonsAppPermissionGroupIsSwitchedOff() throws Exception {
        // One section switched on with one module; the switch must then turn the section off.
        backend.answer("v3/GET/getAppPermit", "[{\"sectionId\":\"s1\",\"section\":\"Production\",\"on\":\"1\","
                + "\"modules\":[{\"moduleId\":\"md1\",\"moduleName\":\"Task\",\"permitName\":\"View, edit\"}]}]");
        backend.answer("v2/POST/openOrClosePermission", "null");

        // As the person's details open it ("pid" of the person, "pType" 1).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_AppLimitActivity.class)
                .putExtra("pid", "u1").putExtra("pType", "1");
        // pType "1" with a person's pid, as the person's details open this page.
        GF_AppLimitActivity activity = Robolectric.buildActivity(GF_AppLimitActivity.class, intent).setup().get();
        android.widget.ExpandableListView groups = activity.findViewById(R.id.expandable_lv);
        // Waits for the group count, since the adapter is empty until the answer is in.
        awaitMain(() -> groups.getExpandableListAdapter().getGroupCount() > 0);
        // Laying out the list creates its child views for the reads below.
        groups.measure(0, 0);
        groups.layout(0, 0, 1000, 2000);

        // Child 0 is the group header and child 1 its module row, so the group must be shown
        // expanded.
        View header = groups.getChildAt(0);
        assertEquals("Production", ((TextView) header.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((android.widget.CheckBox) header.findViewById(R.id.cb_choose_all)).isChecked());
        assertEquals("Task", ((TextView) groups.getChildAt(1).findViewById(R.id.tv_module_name)).getText().toString());

        // Clicking the ticked choose-all box switches the whole section off.
        header.findViewById(R.id.cb_choose_all).performClick();
        // Waits for at least three requests; the third must be the permission list loaded again
        // after the switch.
        awaitMain(() -> backend.requests().size() >= 3);

        String toggle = backend.request("openOrClosePermission");
        // Switching a section off sends on=0 with category 0, then the pType and pid from the
        // intent.
        assertTrue(toggle, toggle.startsWith("POST /v2/POST/openOrClosePermission") && toggle.contains("permitId=s1&on=0&category=0&pType=1&pid=u1"));
        assertTrue(backend.requests().get(2), backend.requests().get(2).contains("getAppPermit"));
    }

    @Test
    public void aRolesSinglePermitIsSwitchedForTheRole() throws Exception {
        // A module switched on with one permit switched on, so clicking its box switches it off.
        backend.answer("v2/GET/getModulePermit", "{\"moduleId\":\"md1\",\"moduleName\":\"Task\",\"on\":true,"
                + "\"permits\":[{\"permitId\":\"p1\",\"name\":\"View\",\"on\":true}]}");
        backend.answer("v2/POST/openOrClosePermission", "null");

        // As the role tab's permission button opens the app permissions ("pType" 0) and then a module.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_AppModulePermitActivity.class)
                .putExtra("pid", "r1").putExtra("pType", "0").putExtra("moduleId", "md1");
        GF_AppModulePermitActivity activity = Robolectric.buildActivity(GF_AppModulePermitActivity.class, intent).setup().get();
        RecyclerView permits = activity.findViewById(R.id.rv);
        awaitMain(() -> permits.getAdapter().getItemCount() == 1);

        // The permit's box is the first row's cb_choose, clicked while ticked.
        row(permits, 0).findViewById(R.id.cb_choose).performClick();
        awaitMain(() -> backend.requests().stream().anyMatch(r -> r.contains("openOrClosePermission")));
        String toggle = backend.request("openOrClosePermission");
        // A single permit goes with category 2, followed by the role's pType 0 and pid.
        assertTrue(toggle, toggle.contains("permitId=p1&on=0&category=2&pType=0&pid=r1"));
    }

    @Test
    public void aPermissionGroupWithoutModulesIsShown() throws Exception {
        // A section with no modules list at all, switched off.
        backend.answer("v3/GET/getAppPermit", "[{\"sectionId\":\"s1\",\"section\":\"Production\",\"on\":\"0\"}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_AppLimitActivity.class)
                .putExtra("pid", "u1").putExtra("pType", "1");
        GF_AppLimitActivity activity = Robolectric.buildActivity(GF_AppLimitActivity.class, intent).setup().get();
        android.widget.ExpandableListView groups = activity.findViewById(R.id.expandable_lv);
        awaitMain(() -> groups.getExpandableListAdapter().getGroupCount() > 0);
        groups.measure(0, 0);
        groups.layout(0, 0, 1000, 2000);

        // The header must still show with its title when the section has no modules.
        assertEquals("Production", ((TextView) groups.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
    }

    /**
     * A new employee with a photo that the picture store does not take: the save stops and says so,
     * the employee is not added without the photo and the screen stays open.
     */
    @Test
    public void aNewEmployeeWhosePhotoFailsToUploadIsNotAdded() throws Exception {
        // Answered so that, if the save reached it, adding would succeed; only the photo upload
        // may stop the save.
        backend.answer("v2/POST/addPerson", "{\"pid\":\"u9\",\"sectionId\":\"b1\"}");
        // A photo the picture store refuses, per this test's doc comment.
        File photo = PictureStore.refusedPhoto("avatar.jpg");

        GF_AddStaffActivity activity = Robolectric.buildActivity(GF_AddStaffActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_username)).setText("Wang Wei");
        ((EditText) activity.findViewById(R.id.et_work_num)).setText("W-12");
        ((EditText) activity.findViewById(R.id.et_login_phone)).setText("13800138000");
        ((EditText) activity.findViewById(R.id.et_login_pass)).setText("abc123");
        // the department and the service, as their pickers hand them back
        activity.findViewById(R.id.tv_department).performClick();
        // Answers the department picker just started with the chosen id and name.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("departmentId", "b1").putExtra("departmentName", "Assembly"));
        activity.findViewById(R.id.tv_service_attribute).performClick();
        // Answers the service picker the same way with a system type id and name.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("systemTypeId", "s1").putExtra("systemTypeName", "Production"));
        // Calls the photo callback directly, as the picture chooser would when it returns.
        activity.onPhotoChosen(Uri.fromFile(photo.getPath()));
        activity.findViewById(R.id.btn_save).performClick();

        String failed = activity.getString(R.string.save_failed);
        // Waits for either outcome, the failure toast or finishing, so a wrong outcome also ends
        // the wait and fails below.
        awaitMain(() -> failed.equals(latestToast()) || activity.isFinishing());
        assertEquals(failed, latestToast());
        assertFalse(activity.isFinishing());
        // The whole request list is the message, to show what was sent if the add went out anyway.
        assertFalse(backend.requests().toString(), backend.requests().toString().contains("POST /v2/POST/addPerson"));
    }

    /**
     * A person's base info edited with a new photo that the picture store does not take: the save
     * stops and says so, the info is not sent with the old photo and the form stays in edit mode.
     */
    @Test
    public void aPersonsBaseInfoWhoseNewPhotoFailsToUploadIsNotSaved() throws Exception {
        backend.answer("v2/POST/updatePersonInfo", "null");
        File photo = PictureStore.refusedPhoto("avatar.jpg");
        // The base info handed in as the intent extra, with gender "1" and an empty picture url.
        GetPersonDetailResult.BaseInfo info = new GetPersonDetailResult.BaseInfo();
        info.setName("Wang Wei");
        info.setWorkNum("W-12");
        info.setPhone("13800138000");
        info.setGender("1");
        info.setPicUrl("");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_PersonBaseInfoActivity.class)
                .putExtra("pid", "u1").putExtra("baseInfo", (android.os.Parcelable) info);
        GF_PersonBaseInfoActivity activity = Robolectric.buildActivity(GF_PersonBaseInfoActivity.class, intent).setup().get();
        me.zhouzhuo810.magpiex.ui.widget.TitleBar titleBar = activity.findViewById(R.id.title_bar);
        // The same right-hand button first enters edit mode, then saves.
        titleBar.getLlRight().performClick(); // edit
        activity.onPhotoChosen(Uri.fromFile(photo.getPath()));
        titleBar.getLlRight().performClick(); // save

        String failed = activity.getString(R.string.save_failed);
        String saved = activity.getString(R.string.save_success);
        // Waits for either toast, so a save that wrongly succeeded also ends the wait and fails
        // below.
        awaitMain(() -> failed.equals(latestToast()) || saved.equals(latestToast()));
        assertEquals(failed, latestToast());
        // The right button still reading the save text shows the form stayed in edit mode.
        assertEquals(activity.getString(R.string.save_text), titleBar.getTvRight().getText().toString());
        assertFalse(backend.requests().toString(), backend.requests().toString().contains("POST /v2/POST/updatePersonInfo"));
    }

    /**
     * A person's base info saved with a new photo: the photo stays in the picture store, where the
     * saved info points, and is not deleted as an unsaved upload.
     */
    @Test
    public void aPersonsNewPhotoStaysInThePictureStoreOnceSaved() throws Exception {
        backend.answer("v2/POST/updatePersonInfo", "null");
        Application app = RuntimeEnvironment.getApplication();
        // Unlike the refused photo above, this one the picture store accepts.
        File photo = PictureStore.photo("avatar.jpg");
        GetPersonDetailResult.BaseInfo info = new GetPersonDetailResult.BaseInfo();
        info.setName("Wang Wei");
        info.setWorkNum("W-12");
        info.setPhone("13800138000");
        info.setPicUrl("");

        Intent intent = new Intent(app, GF_PersonBaseInfoActivity.class)
                .putExtra("pid", "u1").putExtra("baseInfo", (android.os.Parcelable) info);
        GF_PersonBaseInfoActivity activity = Robolectric.buildActivity(GF_PersonBaseInfoActivity.class, intent).setup().get();
        me.zhouzhuo810.magpiex.ui.widget.TitleBar titleBar = activity.findViewById(R.id.title_bar);
        titleBar.getLlRight().performClick(); // edit
        // A new photo chosen in edit mode must be uploaded before the info is saved.
        activity.onPhotoChosen(Uri.fromFile(photo.getPath()));
        titleBar.getLlRight().performClick(); // save

        String saved = activity.getString(R.string.save_success);
        // The success toast is the sign that both the upload and the post are done.
        awaitMain(() -> saved.equals(latestToast()));
        assertEquals(saved, latestToast());
        // objectKey in the post shows the uploaded photo's key was sent with the info.
        assertTrue(backend.request("POST /v2/POST/updatePersonInfo"), backend.request("POST /v2/POST/updatePersonInfo").contains("objectKey"));
        // a deletion of the saved photo would come from the uploader's threads
        Wait.until(() -> PictureStore.storedPictures().isEmpty(), 1000, 50, 50);
        // Wait.until's result is ignored; it only gives a late deletion time to happen, and the
        // one uploaded picture must still be stored afterwards.
        assertEquals(1, PictureStore.storedPictures().size());
    }

    /**
     * Returns the text of the latest toast, or null when none was shown. It reads either a
     * TextView toast or the platform message view inside a layout.
     */
    private static String latestToast() {
        View toast = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        TextView message = toast == null || toast instanceof TextView ? (TextView) toast : toast.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
