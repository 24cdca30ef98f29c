/*
 * Hosts the main screen: a five-item TabBar whose index picks which fragment is added or shown in
 * the single fgm_container. initView must run before initData and initEvent, since both use the
 * tabBar it looks up. initData hides the tab items, shows tab 0, opens any message carried by a
 * push launch, stores company types in UserSession and asks once for notification permission.
 * scheduleStartup later slides the hidden items in one by one and checks for an app update after a
 * delay. EventBus registration in initEvent is paired with unregistration in onDestroy, and a
 * token-invalid event clears the session and restarts at login.
 */
package com.belnoria.xiaozhuge.ui.act;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import callback.PermissionResultHandler;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ApkDownloadUtils;
import com.belnoria.xiaozhuge.common.utils.AliPushHelper;
import com.belnoria.xiaozhuge.common.utils.EventBusUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.TokenInvalidEvent;
import com.belnoria.xiaozhuge.data.api.entity.UpdateCheckEntity;
import com.belnoria.xiaozhuge.data.api.interceptor.OtherLoginExitController;
import com.belnoria.xiaozhuge.data.api.model.GetCompanySystemTypesEntity;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.login.GF_LoginActivity;
import com.belnoria.xiaozhuge.ui.fgm.main.GF_DashboardFragment;
import com.belnoria.xiaozhuge.ui.fgm.main.GF_FunctionFragment;
import com.belnoria.xiaozhuge.ui.fgm.main.GF_MeFragment;
import com.belnoria.xiaozhuge.ui.fgm.main.GF_ReportFragment;
import com.belnoria.xiaozhuge.ui.fgm.main.GF_CommunityFragment;
import com.belnoria.xiaozhuge.ui.listener.SimpleAnimatorListener;

import android.view.animation.DecelerateInterpolator;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import manager.ActivityStack;

import me.zhouzhuo810.magpiex.ui.widget.TabBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permission.PermissionRequest;

import app.router.MessageRouter;

import util.AppInfoProvider;
import rx.RxSchedulers;

/**
 * 首页
 */
public class GF_MainActivity extends BaseOrientationActivity {

    /**
     * Static flag set to true in initData once the main screen has been set up; it is never reset
     * in this class.
     */
    public static boolean initialized;
    /**
     * Highlighted tab icons, index-aligned with iconIds and with the cases in selectTab, so
     * position 2 is the report tab in all three.
     */
    private static final int[] selectedIconIds = {R.drawable.ic_home_select, R.drawable.ic_workbench_select,
            R.drawable.ic_report_select, R.drawable.ic_faxian_select, R.drawable.ic_mine_select};

    private static final int[] iconIds = {R.drawable.ic_home, R.drawable.ic_workbench, R.drawable.ic_report,
            R.drawable.ic_faxian, R.drawable.ic_mine};

    /**
     * Looked up in initView; every other method here dereferences it, so none may run before
     * initView.
     */
    private TabBar tabBar;
    /**
     * True for two seconds after a first back press; a second press inside that window finishes
     * the activity.
     */
    private boolean exitPending;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_main;
    }

    @Override
    public void initData() {
        // Runs before anything else on entry so the logged-out state from a forced exit is settled
        // first.
        OtherLoginExitController.finishLoginOut();
        // 清除别名
        clearPushAlias();
        initialized = true;

        // Setting both icon arrays before update() lets the bar draw selected and normal states
        // from the same index order.
        tabBar.setSelectedIcons(selectedIconIds)
                .setNormalIcons(iconIds)
                .update();
        // 开始不显示导航栏item
        tabBar.getLl0().setVisibility(View.INVISIBLE);
        // INVISIBLE rather than GONE keeps each item's space and size, which animateTabBarEntrance
        // needs to start its slide from the item's height.
        tabBar.getLl1().setVisibility(View.INVISIBLE);
        tabBar.getLl2().setVisibility(View.INVISIBLE);
        tabBar.getLl3().setVisibility(View.INVISIBLE);
        tabBar.getLl4().setVisibility(View.INVISIBLE);
        // setSelection only moves the TabBar highlight; selectTab(0) is what actually puts the
        // dashboard fragment in the container.
        tabBar.setSelection(0);
        selectTab(0);

        // 通过推送打开的app的话，取传过来的值
        Intent i = getIntent();
        // Only a launch that carries this flag forwards the push message type and id to
        // MessageRouter; a normal launch skips it.
        if (i.getBooleanExtra("isJumpPushMsgActivity", false)) {
            MessageRouter.openMessage(this, i.getStringExtra("pushMsgTypeId"),
                    i.getStringExtra("pushMsgId"));
        }
        loadCompanyTypes();
        // The flag is saved before the request, so the prompt is made at most once even if the
        // user denies it or the request fails.
        if (!UserUtils.isRequestNotificationPermission()) {
            UserUtils.setRequestNotificationPermission(true);
            PermissionRequest.with(this).permission(Manifest.permission.POST_NOTIFICATIONS).request(new PermissionResultHandler());
        }
    }

    @Override
    public void initEvent() {
        tabBar.setOnTabBarClickListener(this::onTabClick);
        EventBusUtils.registerSafely(this);
    }

    /**
     * Only the tapped index matters; the icon, text and selection state passed by the TabBar are
     * ignored.
     */
    private void onTabClick(ImageView iconSelect, TextView textSelect, int index, boolean isSelect) {
        selectTab(index);
    }

    private void selectTab(int index) {
        // After the state is saved a fragment commit would raise IllegalStateException, so a tap
        // arriving then is dropped.
        if (getSupportFragmentManager().isStateSaved()) {
            return;
        }

        switch (index) {
            case 0:
                addOrShowFragment(R.id.fgm_container, GF_DashboardFragment.class, null);
                break;
            case 1:
                addOrShowFragment(R.id.fgm_container, GF_FunctionFragment.class, null);
                break;
            case 2:
                addOrShowFragment(R.id.fgm_container, GF_ReportFragment.class, null);
                break;
            case 3:
                addOrShowFragment(R.id.fgm_container, GF_CommunityFragment.class, null);
                break;
            case 4:
                addOrShowFragment(R.id.fgm_container, GF_MeFragment.class, null);
                break;

            // Indexes outside 0 to 4 change nothing.
            default:
                break;
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Must run before initData and initEvent, which both use tabBar.
        tabBar = findViewById(R.id.tab_bar);
    }

    @Override
    public void onBackPressed() {
        // Example: press at 0 ms shows the toast; a press at 1500 ms finishes, while one at 2500
        // ms finds the flag reset and shows the toast again.
        if (exitPending) {
            finish();
        } else {
            exitPending = true;
            ToastUtils.showNormalToast(getString(R.string.press_angin_exit_text));
            // The TimerTask runs on the Timer's own thread, not the main thread, when it clears
            // the flag after 2000 ms.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches registerSafely in initEvent so the destroyed activity no longer receives events.
        EventBusUtils.unregisterSafely(this);
        ActivityStack.getInstance().remove(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenInvalidEvent(TokenInvalidEvent event) {
        // The session is cleared before the login screen opens, so it starts with no user data.
        UserSession.clearSession();
        closeAllAct();
        Intent intent = new Intent(this, GF_LoginActivity.class);
        // NEW_TASK with CLEAR_TASK starts login in a fresh task with the old activities removed,
        // so back cannot return to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActWithIntent(intent);
    }

    private void checkUpdate() {
        // The stored key and the numeric version code, sent as a string, let the server decide
        // whether a newer build exists.
        Api.getFactoryApi()
                .checkAppUpdate(UserUtils.getKey(), String.valueOf(AppInfoProvider.getVersionCode()))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<UpdateCheckEntity>(this) {
                    @Override
                    public void dispose(int status, @Nullable Response<UpdateCheckEntity> response) {
                        super.dispose(status, response);
                        // A status below 1 means the call did not succeed; the base dispose has
                        // already run and nothing else is done.
                        if (status < 1) {
                            return;
                        }
                        if (response != null && response.getData() != null) {
                            // An empty apkUrl means no newer build, so the user is told they are
                            // current; otherwise the returned entity starts the download.
                            if (TextUtils.isEmpty(response.getData().getApkUrl())) {
                                ToastUtils.showNormalToast(GF_MainActivity.this.getString(R.string.lastest_version_hint));
                            } else {
                                ApkDownloadUtils.create(GF_MainActivity.this, response.getData());
                            }
                        }
                    }
                });
    }

    private void loadCompanyTypes() {
        // The user id and factory id come from UserSession, so a session must exist when initData
        // calls this.
        Requester.request(Api.getCommonApi().getCompanySystemTypes(UserSession.getUserId(), UserSession.getFactoryId()))
                .subscribe(new ResponseObserver<List<GetCompanySystemTypesEntity>>(this) {
                    @Override
                    public void dispose(int status, @Nullable List<GetCompanySystemTypesEntity> response) {
                        super.dispose(status, response);
                        if (status < 1) {
                            return;
                        }
                        // Replaces the stored business list only on success; a failed call leaves
                        // the previous list in place.
                        UserSession.setBusinessList(response);
                    }
                });
    }

    public static void updateCompanyTypes(List entityList, boolean isNeedToast) {
        handleCompanyTypes(entityList, isNeedToast);
    }

    private void animateTabBarEntrance() {
        // Animates absolute y from the item's height down to 0, so each item slides up into place
        // over 400 ms and is made visible only when its slide starts.
        ObjectAnimator animator0 = ObjectAnimator.ofFloat(tabBar.getLl0(), "y",
                tabBar.getLl0().getHeight(), 0f);
        animator0.setDuration(400);
        animator0.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                tabBar.getLl0().setVisibility(View.VISIBLE);
            }
        });

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(tabBar.getLl1(), "y",
                tabBar.getLl1().getHeight(), 0f);
        animator1.setDuration(400);
        animator1.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                tabBar.getLl1().setVisibility(View.VISIBLE);
            }
        });

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(tabBar.getLl2(), "y",
                tabBar.getLl2().getHeight(), 0f);
        animator2.setDuration(400);
        animator2.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                tabBar.getLl2().setVisibility(View.VISIBLE);
            }
        });

        ObjectAnimator animator3 = ObjectAnimator.ofFloat(tabBar.getLl3(), "y",
                tabBar.getLl3().getHeight(), 0f);
        animator3.setDuration(400);
        animator3.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                tabBar.getLl3().setVisibility(View.VISIBLE);
            }
        });

        ObjectAnimator animator4 = ObjectAnimator.ofFloat(tabBar.getLl4(), "y",
                tabBar.getLl4().getHeight(), 0f);
        animator4.setDuration(400);
        animator4.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                tabBar.getLl4().setVisibility(View.VISIBLE);
            }
        });

        // intervalRange emits 0 to 4 with a first delay of 150 ms and then every 150 ms, so the
        // five slides start at 150, 300, 450, 600 and 750 ms.
        addDisposable(Observable.intervalRange(0, 5, 150, 150, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(i -> {
                    switch (i.intValue()) {
                        case 0:
                            animator0.setInterpolator(new DecelerateInterpolator());
                            animator0.start();
                            break;
                        case 1:
                            animator1.setInterpolator(new DecelerateInterpolator());
                            animator1.start();
                            break;
                        case 2:
                            animator2.setInterpolator(new DecelerateInterpolator());
                            animator2.start();
                            break;
                        case 3:
                            animator3.setInterpolator(new DecelerateInterpolator());
                            animator3.start();
                            break;
                        case 4:
                            animator4.setInterpolator(new DecelerateInterpolator());
                            animator4.start();
                            break;

                        default:
                            break;
                    }
                }));
    }

    private static void handleCompanyTypes(List entityList, boolean isNeedToast) {
    }

    /**
     * 清除别名
     */
    private void clearPushAlias() {
        // 如果没有发送过别名。就不用再次重置
        if (TextUtils.isEmpty(AliPushHelper.getAlias())) {
            return;
        }
        // 置空别名
        AliPushHelper.saveAlias(null);
        // The local alias is cleared first; the account is then unbound on both success and
        // failure, so unbinding never depends on removal succeeding.
        AliPushHelper.removeAlias2(null, new AliPushHelper.PushCallback() {
            @Override
            public void onSuccess(String message) {
                // 清空账号和别名的关系
                AliPushHelper.unbindAccount(null);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                AliPushHelper.unbindAccount(null);
            }
        });
    }

    public void scheduleStartup() {
        // The update check waits 3000 ms through a Handler on the current thread's looper.
        new Handler().postDelayed(this::checkUpdate, 3000);
        // Posting to tabBar runs the animation after the bar is laid out, so the item heights used
        // as start positions are measured rather than zero.
        tabBar.post(this::animateTabBarEntrance);
    }
}
