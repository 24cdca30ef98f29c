/*
 * Robolectric tests for GF_ChooseUserActivity in choose mode 1100, with an empty-choice hint
 * required. open() builds the intent extras, starts the activity, and waits until
 * GF_ChooseSystemUserFragment's list holds the people that StandInBackend answered. The tests then
 * pick one person by clicking a row, pick two by touching their tick boxes, or confirm with nobody
 * picked. The result code, the "chosenData" list, the finishing state and the toast are checked on
 * the activity's shadow.
 */
package com.belnoria.xiaozhuge.module.choose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.module.choose.user.GF_ChooseSystemUserFragment;
import com.belnoria.xiaozhuge.module.choose.user.GF_ChooseUserActivity;
import com.belnoria.xiaozhuge.testing.Finger;
import com.belnoria.xiaozhuge.testing.Wait;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * The person picker, as nonconforming handling (code 220) opens it to choose who confirms a
 * judgement (choose mode 1100, at least one person required).
 */
@RunWith(RobolectricTestRunner.class)
public class GF_ChooseUserActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-220");
        Api.clearApi1();
        // Dropdown options are answered empty, so only the person list supplies data.
        backend.answer("v2/GET/getNormalDropdownOption", "[]");
        // Two people are answered under "others" and none as frequently used, so the list should
        // show exactly these two rows.
        backend.answer("v2/GET/getAllPersonWithLink", "{\"frequentlyUsed\":[],\"others\":[{\"id\":\"u1\",\"name\":\"Zhou Li\"},{\"id\":\"u2\",\"name\":\"Qian Mo\"}]}");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        Wait.tries(done, 100, 50, 50);
    }

    /**
     * Scans the attached fragments for the system-user fragment and returns its list. It returns
     * null until that fragment exists and has a view, which open() polls for.
     */
    private static RecyclerView people(GF_ChooseUserActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof GF_ChooseSystemUserFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.rv);
            }
        }
        return null;
    }

    /**
     * The extras set the title, choose mode 1100, the hint shown on an empty choice, and the
     * business type sent with the person request.
     */
    private GF_ChooseUserActivity open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_ChooseUserActivity.class)
                .putExtra("title", "Confirming person").putExtra("chooseMode", 1100)
                .putExtra("empty_choose_need_hint", true).putExtra("empty_choose_hint", "Choose at least one")
                .putExtra("businessType", "IMM");
        GF_ChooseUserActivity activity = Robolectric.buildActivity(GF_ChooseUserActivity.class, intent).setup().get();
        // The null check comes first and && short-circuits, so the adapter is read only once the
        // fragment's list exists.
        awaitMain(() -> people(activity) != null && !((BaseQuickAdapter<?, ?>) people(activity).getAdapter()).getData().isEmpty());
        return activity;
    }

    @Test
    public void thePersonTappedIsReturned() throws Exception {
        GF_ChooseUserActivity activity = open();
        RecyclerView list = people(activity);
        assertEquals(2, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        // The businessType extra "IMM" is expected to travel as sysType on the person request,
        // along with the key set in setUp.
        assertTrue(backend.requests().stream().anyMatch(r -> r.contains("getAllPersonWithLink?key=k-220&linkType=6&sysType=IMM")));
        // A layout is needed before the layout manager can return the view at position 0.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        // Clicking the first row chooses that person, and the title bar's right button then
        // confirms the choice.
        list.getLayoutManager().findViewByPosition(0).performClick();
        ((TitleBar) activity.findViewById(R.id.title_bar)).getLlRight().performClick();

        // A confirmed choice ends with RESULT_OK and the chosen people as a parcelable list under
        // "chosenData".
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<Parcelable> chosen = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("chosenData");
        assertEquals(1, chosen.size());
    }

    /** Choosing several, each person shows a tick box; a finger on both boxes chooses both. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void eachPersonShowsATickBoxWhenChoosingSeveral() throws Exception {
        GF_ChooseUserActivity activity = open();

        RecyclerView list = people(activity);
        // In this mode, every row shows its tick box.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_choose).getVisibility());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_choose).getVisibility());
        View window = activity.getWindow().getDecorView();
        // These taps go through the window rather than performClick, so they land on the tick
        // boxes as a finger would.
        Finger.tap(window, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_choose));
        Finger.tap(window, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_choose));
        Finger.tap(window, ((TitleBar) activity.findViewById(R.id.title_bar)).getLlRight());
        // Confirming two people finishes the activity and returns both.
        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(activity).getResultIntent().getParcelableArrayListExtra("chosenData").size());
    }

    @Test
    public void confirmingNobodyIsRefused() throws Exception {
        GF_ChooseUserActivity activity = open();

        ((TitleBar) activity.findViewById(R.id.title_bar)).getLlRight().performClick();
        // Running the main looper lets the toast be posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        View toast = ShadowToast.getLatestToast().getView();
        // The toast view is either the TextView itself or a layout holding android.R.id.message.
        TextView message = toast instanceof TextView ? (TextView) toast : toast.findViewById(android.R.id.message);
        assertEquals("Choose at least one", message.getText().toString());
        // The activity stays open when the choice is refused.
        assertFalse(activity.isFinishing());
    }
}
