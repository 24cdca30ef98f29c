package me.zhouzhuo810.magpiex.ui.fgm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;

import io.reactivex.rxjava3.disposables.Disposable;
import me.zhouzhuo810.magpiex.ui.act.BaseActivity;

/**
 * Base of the pages: inflates {@link #getLayoutId()}, runs initView, initData and initEvent once the
 * view exists, loads the page's data the first time it becomes visible (again on a refresh or on new
 * parameters), and reaches the host activity's start helpers and dialogs.
 * <p>
 * The pages were written against several names for one member; each name is kept here and leads
 * to the same behaviour.
 */
public abstract class BaseFragment extends Fragment implements View.OnTouchListener {

    /**
     * The inflated root view, under each name the pages read it by.
     */
    protected View rootView;
    protected View contentView;
    protected View mRootView;

    /**
     * The host context, set on attach.
     */
    public Context mContext;

    private boolean visible;
    private boolean loaded;
    private boolean viewInitialised;
    private boolean refreshHeld;

    protected abstract int getLayoutId();

    protected void initView(@Nullable Bundle savedInstanceState) {
    }

    protected abstract void initData();

    protected void initEvent() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        rootView = view;
        contentView = view;
        mRootView = view;
        view.setOnTouchListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isViewReused(savedInstanceState)) {
            initView(savedInstanceState);
            initViews(savedInstanceState);
            initData();
            initEvent();
            initListener();
            initListeners();
            bindListeners();
            setListeners();
            initPermissions();
        }
        viewInitialised = true;
        if (refreshHeld) {
            refreshHeld = false;
            refreshData();
        }
    }

    /**
     * Whether the view was set up before (a reused view): then initView/initData/initEvent are not
     * run again.
     */
    public boolean isViewReused(Bundle savedInstanceState) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        setPageVisible(!isHidden() && getUserVisibleHint());
    }

    @Override
    public void onPause() {
        super.onPause();
        setPageVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setPageVisible(!hidden && isResumed() && getUserVisibleHint());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            setPageVisible(isVisibleToUser && !isHidden());
        }
    }

    @Override
    public void onDestroy() {
        onRelease();
        super.onDestroy();
    }

    private void setPageVisible(boolean nowVisible) {
        if (nowVisible == visible) {
            return;
        }
        visible = nowVisible;
        if (nowVisible) {
            if (!loaded) {
                loaded = true;
                onFirstVisible();
                load();
            } else {
                onVisibleAgain();
            }
            onVisible();
            loadOnVisible();
        } else {
            onInvisible();
        }
    }

    /**
     * Runs the page's load hooks: reading its arguments and requesting its data.
     */
    private void load() {
        initArguments();
        initExtra();
        readArguments();
        loadArguments();
        readArgsAndLoad();
        loadArgsAndData();
        initArgumentsAndLoad();
        readArgumentsAndLoad();
        loadPage();
        onLazyLoad();
        lazyLoad();
        loadOnShow();
        onLoadData();
        loadInitialData();
        loadData();
        loadAllData();
        refreshRecords();
        onDataLoaded();
        refreshViews();
        refreshAllViews();
    }

    /**
     * Loads again if the page has loaded before; otherwise its first showing loads it.
     */
    private void loadAgain() {
        if (loaded && viewInitialised) {
            load();
        }
    }

    // ---- hooks the pages override ----

    protected void initViews(@Nullable Bundle savedInstanceState) {
    }

    protected void initListener() {
    }

    protected void initListeners() {
    }

    protected void bindListeners() {
    }

    protected void setListeners() {
    }

    /**
     * Sets the views by the user's rights; runs once the views and listeners are set.
     */
    protected void initPermissions() {
    }

    protected void initArguments() {
    }

    protected void initExtra() {
    }

    protected void readArguments() {
    }

    protected void loadArguments() {
    }

    protected void readArgsAndLoad() {
    }

    protected void loadArgsAndData() {
    }

    protected void initArgumentsAndLoad() {
    }

    protected void readArgumentsAndLoad() {
    }

    protected void loadPage() {
    }

    protected void onLazyLoad() {
    }

    protected void lazyLoad() {
    }

    protected void onLoadData() {
    }

    protected void loadInitialData() {
    }

    protected void loadData() {
    }

    protected void loadAllData() {
    }

    protected void refreshRecords() {
    }

    /**
     * The page's data has been (re)loaded or handed over: show it.
     */
    protected void onDataLoaded() {
    }

    protected void refreshViews() {
    }

    protected void refreshAllViews() {
    }

    protected void onFirstVisible() {
    }

    protected void onVisible() {
    }

    /**
     * Each time the page shows again after its first showing.
     */
    protected void onVisibleAgain() {
    }

    protected void loadOnVisible() {
    }

    /**
     * With the page's loads (its first showing, new parameters, a refresh), not on each showing:
     * the pages act here, once, on the parameters they were handed.
     */
    protected void loadOnShow() {
    }

    protected void onInvisible() {
    }

    /**
     * Releases what the page holds; runs in onDestroy.
     */
    protected void onRelease() {
        releaseData();
    }

    protected void releaseData() {
    }

    /**
     * Back pressed while the page shows; true when the page handled it.
     */
    public boolean onBackPressed() {
        return false;
    }

    public boolean handleBackPressed() {
        return onBackPressed();
    }

    // ---- refresh and new parameters ----
    // New parameters pass down updateData -> setParams -> setArgs -> setAction -> setExtra -> putParams ->
    // setData -> reloadWithParams -> setArgsAndReload -> updateArguments -> refreshData ->
    // refreshData(), so a page overriding any one of them (and calling super) takes them; the last
    // link loads again. Parameters that come before the page's view is set up are shown once it is.

    public void updateData(Object... params) {
        setParams(params);
    }

    public void setParams(Object... params) {
        setArgs(params);
    }

    public void setArgs(Object... params) {
        setAction(params);
    }

    public void setAction(Object... params) {
        setExtra(params);
    }

    public void setExtra(Object... params) {
        putParams(params);
    }

    public void putParams(Object... params) {
        setData(params);
    }

    public void setData(Object... params) {
        reloadWithParams(params);
    }

    public void reloadWithParams(Object... params) {
        setArgsAndReload(params);
    }

    public void setArgsAndReload(Object... params) {
        updateArguments(params);
    }

    public void updateArguments(Object... params) {
        refreshData(params);
    }

    public void refreshData(Object... params) {
        if (viewInitialised) {
            refreshData();
        } else {
            refreshHeld = true;
        }
    }

    public void onDataReceived(Object... params) {
        updateData(params);
    }

    /**
     * Loads again with the parameters the page has; the last link of the parameter chain.
     */
    public void refreshData() {
        loadAgain();
    }

    public void refresh() {
        refreshData();
    }

    public void reload() {
        refreshData();
    }

    public void reloadData() {
        refreshData();
    }

    public void refreshPage() {
        refreshData();
    }

    public void onArgumentsChanged() {
        refreshData();
    }

    /**
     * Puts the values into the page's arguments and loads again.
     */
    public void refreshWithArguments(Bundle args) {
        onNewArguments(args);
    }

    // New arguments pass down onNewArguments -> restoreArguments -> restoreInstanceState, which
    // puts them into the page's arguments and loads again.

    public void onNewArguments(Bundle args) {
        restoreArguments(args);
    }

    public void restoreArguments(Bundle args) {
        restoreInstanceState(args);
    }

    public void restoreInstanceState(Bundle args) {
        if (args != null) {
            getOrCreateArguments().putAll(args);
        }
        loadAgain();
    }

    /**
     * The arguments, created (and set) when the page has none.
     */
    public Bundle getOrCreateArguments() {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        return args;
    }

    public Bundle ensureArguments() {
        return getOrCreateArguments();
    }

    public Bundle getArgumentsBundle() {
        return getOrCreateArguments();
    }

    public Bundle getArgumentBundle() {
        return getOrCreateArguments();
    }

    /**
     * Touches reaching the page's root view; false leaves them unhandled.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    // ---- state ----

    public boolean isVisibleToUser() {
        return visible;
    }

    public boolean isFragmentVisible() {
        return visible;
    }

    public boolean isPageVisible() {
        return visible;
    }

    public boolean isShowing() {
        return visible;
    }

    public boolean isAttachedToUser() {
        return visible;
    }

    /**
     * Whether the page is going away: removed, detached, or its host finishing.
     */
    public boolean isFinishing() {
        Activity host = getActivity();
        return isRemoving() || isDetached() || host == null || host.isFinishing() || host.isDestroyed();
    }

    public boolean isDataLoaded() {
        return loaded;
    }

    public boolean hasLoadedData() {
        return loaded;
    }

    public boolean isViewCreated() {
        return viewInitialised;
    }

    public boolean isViewReady() {
        return viewInitialised;
    }

    // ---- views, host, context ----

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    /**
     * The host activity, or null while detached or when the host is not one of the app's screens.
     */
    public BaseActivity getHostBaseActivity() {
        Activity activity = getActivity();
        return activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseActivity> T getBaseActivity() {
        return (T) getHostBaseActivity();
    }

    public <T extends BaseActivity> T getHostActivity() {
        return getBaseActivity();
    }

    public <T extends BaseActivity> T getBaseAct() {
        return getBaseActivity();
    }

    public <T extends BaseActivity> T getDialogHelper() {
        return getBaseActivity();
    }

    public Context getHostContext() {
        return getContext();
    }

    public Context getAttachedContext() {
        return getContext();
    }

    public Context getSafeContext() {
        return getContext();
    }

    public Context obtainContext() {
        return getContext();
    }

    // ---- starting screens ----

    /**
     * Starts the screen with the host's open animation.
     */
    public void startActWithIntent(Intent intent) {
        BaseActivity host = getHostBaseActivity();
        if (host != null) {
            host.startActWithIntent(intent);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Starts the screen for a result delivered to this page's onActivityResult.
     */
    public void startActWithIntentForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        BaseActivity host = getHostBaseActivity();
        if (host != null) {
            host.overridePendingTransition(host.openInAnimation(), host.openOutAnimation());
        }
    }

    public void openActivity(Intent intent) {
        startActWithIntent(intent);
    }

    public void startPage(Intent intent) {
        startActWithIntent(intent);
    }

    public void launchActivity(Intent intent) {
        startActWithIntent(intent);
    }

    public void startAct(Intent intent) {
        startActWithIntent(intent);
    }

    public void launch(Intent intent) {
        startActWithIntent(intent);
    }

    public void startActForResult(Intent intent, int requestCode) {
        startActWithIntentForResult(intent, requestCode);
    }

    public void launchForResult(Intent intent, int requestCode) {
        startActWithIntentForResult(intent, requestCode);
    }

    public void startForResult(Intent intent, int requestCode) {
        startActWithIntentForResult(intent, requestCode);
    }

    public void launchActivityForResult(Intent intent, int requestCode) {
        startActWithIntentForResult(intent, requestCode);
    }

    public void openActivityForResult(Intent intent, int requestCode) {
        startActWithIntentForResult(intent, requestCode);
    }

    public void startActivityForResultSafely(Intent intent, int requestCode) {
        startActWithIntentForResult(intent, requestCode);
    }

    public void startActivityWithResult(Intent intent, int requestCode) {
        startActWithIntentForResult(intent, requestCode);
    }

    public void startIntentForResult(Intent intent, int requestCode) {
        startActWithIntentForResult(intent, requestCode);
    }

    /**
     * Closes the host screen (nothing without one).
     */
    public void finish() {
        BaseActivity host = getHostBaseActivity();
        if (host != null) {
            host.closeAct();
        }
    }

    // ---- dialogs (the host's) ----

    public void showTwoBtnDialog(String msg, OnTwoBtnClickListener listener) {
        showTwoBtnDialog(null, msg, true, listener);
    }

    public void showTwoBtnDialog(String msg, boolean cancelable, OnTwoBtnClickListener listener) {
        showTwoBtnDialog(null, msg, cancelable, listener);
    }

    public void showTwoBtnDialog(String title, String msg, boolean cancelable, OnTwoBtnClickListener listener) {
        BaseActivity host = getHostBaseActivity();
        if (host != null) {
            host.showTwoBtnDialog(title, msg, cancelable, listener);
        }
    }

    public void showMessageDialog(String msg, OnTwoBtnClickListener listener) {
        showTwoBtnDialog(null, msg, true, listener);
    }

    public void showConfirmDialog(String msg, OnTwoBtnClickListener listener) {
        showTwoBtnDialog(null, msg, true, listener);
    }

    public void showMessageDialogWithTitle(String title, String msg, boolean cancelable, OnTwoBtnClickListener listener) {
        showTwoBtnDialog(title, msg, cancelable, listener);
    }

    // ---- subscriptions ----

    public void cancelDisposable(@Nullable Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void disposeSafely(@Nullable Disposable disposable) {
        cancelDisposable(disposable);
    }
}
