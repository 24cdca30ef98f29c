/*
 * Shared base for the app's fragments, built on the magpiex BaseFragment. Rx subscriptions passed
 * to addDisposable collect in one list that cancelRequests empties, and cleanUp, releaseResources
 * and onDestroy all reach it. Progress, photo picking and the host lookup go through
 * getHostBaseActivity and do nothing once the fragment is detached. The Context saved in onAttach
 * feeds the dialog helpers, so the fragment must be attached before they run, and onCreateView
 * hands back the same rootView on later calls instead of inflating again.
 */
package com.belnoria.xiaozhuge.ui.fgm;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.XBaseActivity;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.fgm.BaseFragment;

public abstract class GF_BaseFragment extends BaseFragment {

    /**
     * Owned by this fragment; holds only subscriptions that were still live when added, and each
     * cancelRequests pass empties it.
     */
    private final List<Disposable> disposables = new ArrayList<>();
    /**
     * Null until onAttach runs; the dialog helpers pass it straight to DialogUtils.
     */
    protected Context context;
    /**
     * Set on the first onViewCreated and never reset, so isViewReused returns true from then on.
     */
    private boolean viewCreated = false;

    @Override
    public boolean isViewReused(Bundle savedInstanceState) {
        return viewCreated;
    }

    /**
     * Hook run at the end of every onViewCreated; the flag is already set by then, so isViewReused
     * returns true even inside the first call.
     */
    protected void afterViewCreated() {

    }

    @Override
    protected void initData() {
    }

    /**
     * Disposes every tracked subscription, so their results no longer reach the page.
     */
    public void cancelRequests() {
        for (Disposable disposable : disposables) {
            cancelDisposable(disposable);
        }
        // Clearing after the loop drops the references, so a second call finds nothing left to
        // cancel.
        disposables.clear();
    }

    /**
     * Cancels any delayed progress and the tracked subscriptions.
     */
    public void cleanUp() {
        cancelProgress();
        cancelRequests();
    }

    /**
     * Unlike cleanUp, this leaves any delayed progress pending and only cancels the subscriptions.
     */
    public void releaseResources() {
        cancelRequests();
    }

    /**
     * Whether the page keeps its requests when it is hidden; false by default.
     */
    public boolean shouldSkipCleanup() {
        return false;
    }

    /**
     * Does nothing when getHostBaseActivity returns null, as with the other host calls below.
     */
    public void cancelProgress() {
        XBaseActivity activity = getHostBaseActivity();
        if (activity != null) {
            activity.cancelDelayShowPd();
        }
    }

    protected void choosePhoto(int maxChoose) {
        XBaseActivity activity = getHostBaseActivity();
        if (activity != null) {
            activity.choosePhotoFrom(maxChoose);
        }
    }

    /**
     * Empty by default; subclasses override it to act on a Uri.
     */
    public void handleUri(@NonNull Uri uri) {
    }

    public void showDelayProgress(String message) {
        XBaseActivity activity = getHostBaseActivity();
        if (activity != null) {
            activity.delayShowPd(message);
        }
    }

    /**
     * Null while detached; otherwise the host is cast, so a host that is not a
     * BaseOrientationActivity throws ClassCastException here.
     */
    @Override
    public BaseOrientationActivity getHostBaseActivity() {
        return getActivity() == null ? null : (BaseOrientationActivity) getActivity();
    }

    public BaseOrientationActivity getParentActivity() {
        return getHostBaseActivity();
    }

    public boolean hasActivity() {
        XBaseActivity activity = getHostBaseActivity();
        return activity != null;
    }

    /**
     * Null or already disposed values are skipped; the same object added twice is stored twice.
     */
    public void addDisposable(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposables.add(disposable);
        }
    }

    protected Dialog showMsgDialog(String message, OnTwoBtnClickListener listener) {
        return DialogUtils.showMsgDialog(context, message, listener);
    }

    /**
     * Same dialog as showMsgDialog plus a title and the touchOutClose flag;
     * showCancelableMsgDialog below keeps the flag but drops the title.
     */
    protected Dialog showFullMsgDialog(String title, String message, boolean touchOutClose, OnTwoBtnClickListener listener) {
        return DialogUtils.showMsgDialog(context, title, message, touchOutClose, listener);
    }

    protected Dialog showCancelableMsgDialog(String message, boolean touchOutClose, OnTwoBtnClickListener listener) {
        return DialogUtils.showMsgDialog(context, message, touchOutClose, listener);
    }

    @Override
    public Bundle getOrCreateArguments() {
        return super.getOrCreateArguments();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A non-null rootView means a view was built on an earlier call, so it is returned again
        // without inflating; Android throws IllegalStateException when a view that still has a
        // parent is added to another container, hence the detach in the else branch.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
        } else {
            //如果已加载就复用parentRootView，移除父节点，防止添加失败
            ViewParent parent = rootView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Any delayed progress is cancelled first. Each tracked subscription then goes through cancelDisposable
        // once, and clearing the list keeps a later destroy from handling them again.
        cancelProgress();
        cancelRequests();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Flips only once per instance; later view creations leave it true.
        if (!viewCreated) {
            viewCreated = true;
        }
        afterViewCreated();
    }

    @Override
    protected void onRelease() {
        super.onRelease();
    }
}
