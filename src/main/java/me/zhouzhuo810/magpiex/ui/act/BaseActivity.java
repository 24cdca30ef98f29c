/*
 * Base screen that sets the layout in onCreate when one is given, then runs initView, initData and
 * initEvent in that order, so each screen finds its views before it loads data or wires events. It
 * keeps one field per kind of dialog. Each show method either reuses its dialog or replaces it,
 * and onDestroy closes whichever ones are still showing. Starting and closing screens go through
 * helpers that apply the open or close slide. addOrShowFragment switches between fragments in one
 * container by hiding them rather than removing them.
 */
package me.zhouzhuo810.magpiex.ui.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;

import application.ActivityTracker;
import io.reactivex.rxjava3.disposables.Disposable;
import me.zhouzhuo810.magpiex.ui.dialog.OneBtnProgressDialog;
import me.zhouzhuo810.magpiex.ui.dialog.TwoBtnTextDialog;

/**
 * Base of the screens: inflates {@link #getLayoutId()} and runs initView, initData and initEvent
 * in onCreate, and holds the loading, message, list and progress dialogs, the slide animations
 * and the start/close helpers the screens share.
 */
public abstract class BaseActivity extends AppCompatActivity implements ActivityCallbacks {

    /**
     * This screen as a context, under each name the screens use.
     */
    protected Context mContext;
    protected Context activity;

    /**
     * Built on the first showLoadingDialog call and reused after that; loadingMsgView is the
     * message view inside it, so the two are set together and both stay null until then.
     */
    private Dialog loadingDialog;
    private TextView loadingMsgView;
    private Dialog listDialog;
    private Dialog twoBtnDialog;
    private OneBtnProgressDialog oneBtnProgressDialog;
    private TwoBtnTextDialog twoBtnTextDialog;

    /**
     * The context from ActivityTracker.wrapLocale replaces the base one only when
     * shouldSupportMultiLanguage returns true. This runs before onCreate, so an override must not
     * depend on state set there.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(shouldSupportMultiLanguage() ? ActivityTracker.wrapLocale(newBase) : newBase);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        activity = this;
        int layoutId = getLayoutId();
        // A layout id of 0 inflates nothing here; initView, initData and initEvent still run.
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        initView(savedInstanceState);
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        // Every dialog this screen holds is closed before super.onDestroy, so none stays on a
        // destroyed activity; each call does nothing for a dialog never created or already hidden.
        hideLoadingDialog();
        hideListDialog();
        hideOneBtnProgressDialog();
        dismiss(twoBtnDialog);
        dismiss(twoBtnTextDialog);
        super.onDestroy();
    }

    @Override
    public boolean shouldSupportMultiLanguage() {
        return false;
    }

    /**
     * True closes with the system animation, false with the slide of
     * {@link #closeInAnimation()}/{@link #closeOutAnimation()}.
     */
    public boolean useSysFinishAnim() {
        return true;
    }

    @Override
    public int openInAnimation() {
        return anim("mp_slide_in_right");
    }

    @Override
    public int openOutAnimation() {
        return anim("mp_side_out_left");
    }

    public int closeInAnimation() {
        return anim("mp_slide_in_left");
    }

    public int closeOutAnimation() {
        return anim("mp_side_out_right");
    }

    /**
     * The slide animations are resources merged into the app, so they are looked up by name.
     */
    private int anim(String name) {
        // getIdentifier returns 0 when no such resource exists, and overridePendingTransition
        // treats 0 as no animation for that side.
        return getResources().getIdentifier(name, "anim", getPackageName());
    }

    @Override
    public void closeAct() {
        // overridePendingTransition has to follow finish to apply to this close; with the default
        // true the system close animation is left as it is.
        finish();
        if (!useSysFinishAnim()) {
            overridePendingTransition(closeInAnimation(), closeOutAnimation());
        }
    }

    public void closeActWithOutAnim() {
        finish();
        // Zero for both sides turns the transition off.
        overridePendingTransition(0, 0);
    }

    /**
     * Finishes every open activity, this one included.
     */
    public void closeAllAct() {
        ActivityTracker.finishAll();
        finish();
    }

    public void startAct(Class<? extends Activity> cls) {
        startActWithIntent(new Intent(this, cls));
    }

    public void startActForResult(Class<? extends Activity> cls, int requestCode) {
        startActWithIntentForResult(new Intent(this, cls), requestCode);
    }

    public void startActWithIntent(Intent intent) {
        // Called after startActivity so the slide applies to this start.
        startActivity(intent);
        overridePendingTransition(openInAnimation(), openOutAnimation());
    }

    public void startActWithIntentForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(openInAnimation(), openOutAnimation());
    }

    /**
     * Reloads the screen's data; screens that load data override it.
     */
    public void refreshData(String... params) {
    }

    /**
     * Shows (or updates the text of) the loading dialog.
     *
     * @param cancelable whether back or a touch outside closes it
     */
    public void showLoadingDialog(@Nullable String title, @Nullable String msg, boolean cancelable) {
        showLoadingDialog(title, msg, cancelable, null);
    }

    public void showLoadingDialog(@Nullable String title, @Nullable String msg, boolean cancelable,
                                  @Nullable DialogInterface.OnCancelListener onCancelListener) {
        // On a screen that is already finishing nothing is built or shown, and the call just
        // returns.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            // 16 dp converted to pixels and truncated: density 2.0 gives 32 px, density 1.5 gives
            // 24 px.
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            root.setPadding(pad, pad, pad, pad);
            root.addView(new ProgressBar(this));
            loadingMsgView = new TextView(this);
            loadingMsgView.setPadding(pad, 0, 0, 0);
            root.addView(loadingMsgView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(root);
        }
        // Title, text, cancel rules and listener are set on every call, so a second call while the
        // dialog shows updates the open dialog instead of stacking another.
        loadingDialog.setTitle(title);
        loadingMsgView.setText(msg);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(cancelable);
        loadingDialog.setOnCancelListener(onCancelListener);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        dismiss(loadingDialog);
    }

    public boolean isLoading() {
        // Also false before the first show, when the dialog does not exist yet.
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public void showTwoBtnDialog(String msg, OnTwoBtnClickListener listener) {
        showTwoBtnDialog(null, msg, true, listener);
    }

    public void showTwoBtnDialog(String msg, boolean cancelable, OnTwoBtnClickListener listener) {
        showTwoBtnDialog(null, msg, cancelable, listener);
    }

    /**
     * A message with a cancel (left) and an OK (right) button.
     */
    public void showTwoBtnDialog(@Nullable String title, String msg, boolean cancelable, OnTwoBtnClickListener listener) {
        // Only one such dialog at a time: a showing one is closed before its field is replaced.
        dismiss(twoBtnDialog);
        twoBtnDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setNegativeButton(android.R.string.cancel, (d, w) -> {
                    if (listener != null) {
                        listener.onLeftClick();
                    }
                })
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    if (listener != null) {
                        listener.onRightClick();
                    }
                })
                .show();
    }

    /**
     * A list of items; a tap closes the dialog and reports the item.
     */
    public void showListDialog(String[] items, boolean cancelable, OnItemClick listener) {
        hideListDialog();
        listDialog = new AlertDialog.Builder(this)
                .setItems(items, (d, which) -> {
                    d.dismiss();
                    if (listener != null) {
                        listener.onItemClick(which, items[which]);
                    }
                })
                .setCancelable(cancelable)
                .show();
    }

    public void hideListDialog() {
        dismiss(listDialog);
    }

    public void showOneBtnProgressDialog(String title, String msg, String btnText, boolean cancelable,
                                         @Nullable DialogInterface.OnDismissListener onDismissListener,
                                         OneBtnProgressDialog.OnProgressListener listener) {
        // Any earlier progress dialog is closed first, and a new instance is built each time, so
        // the listener's onViewsCreated is called again with the new views.
        hideOneBtnProgressDialog();
        oneBtnProgressDialog = new OneBtnProgressDialog(this, title, msg, btnText, listener);
        oneBtnProgressDialog.setCancelable(cancelable);
        oneBtnProgressDialog.setOnDismissListener(onDismissListener);
        oneBtnProgressDialog.show();
    }

    public void hideOneBtnProgressDialog() {
        dismiss(oneBtnProgressDialog);
    }

    /**
     * Title, text and two buttons; the right one confirms.
     *
     * @param cancelable   whether back or a touch outside closes it
     * @param alignLeft    content aligned left (long text) instead of centred
     */
    public void showTwoBtnTextDialog(String title, String content, String leftText, String rightText,
                                     boolean cancelable, boolean alignLeft,
                                     @Nullable DialogInterface.OnDismissListener onDismissListener,
                                     TwoBtnTextDialog.OnTwoBtnClickListener listener) {
        // As with showTwoBtnDialog, a showing dialog is closed before its field is replaced.
        dismiss(twoBtnTextDialog);
        twoBtnTextDialog = new TwoBtnTextDialog(this, title, content, leftText, rightText, alignLeft, listener);
        twoBtnTextDialog.setCancelable(cancelable);
        twoBtnTextDialog.setCanceledOnTouchOutside(cancelable);
        twoBtnTextDialog.setOnDismissListener(onDismissListener);
        twoBtnTextDialog.show();
    }

    public void cancelDisposable(@Nullable Disposable disposable) {
        // A null or already disposed subscription is left alone, so the call can safely be
        // repeated.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Whether dialogs should take the landscape width.
     */
    public boolean isLandscapeDialog() {
        // Reads the current configuration, so the answer follows rotation.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Shows the fragment of class {@code cls} in the container, creating it (with {@code args}) the
     * first time, and hides the other fragments there.
     */
    public <T extends Fragment> T addOrShowFragment(int containerId, Class<T> cls, @Nullable Bundle args) {
        FragmentManager fm = getSupportFragmentManager();
        // The class name is the tag, so through this method each fragment class is added to this
        // manager at most once, whichever container it went to.
        String tag = cls.getName();
        Fragment fragment = fm.findFragmentByTag(tag);
        FragmentTransaction ft = fm.beginTransaction();
        // Every other visible fragment in the same container is hidden in the same transaction, so
        // only the requested one shows. They are hidden, not removed, and keep their state.
        for (Fragment f : fm.getFragments()) {
            if (f != fragment && f.getId() == containerId && !f.isHidden()) {
                ft.hide(f);
            }
        }
        if (fragment == null) {
            try {
                // Needs a public no-argument constructor; any reflection failure is rethrown as
                // IllegalArgumentException carrying the class name.
                fragment = cls.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException(tag, e);
            }
            fragment.setArguments(args);
            ft.add(containerId, fragment, tag);
        } else {
            ft.show(fragment);
        }
        // The transaction runs later on the main thread, so the returned fragment may not be added
        // or have a view yet when this returns. Commits after the state was saved are allowed, but
        // such a change can be lost if the activity is recreated.
        ft.commitAllowingStateLoss();
        return cls.cast(fragment);
    }

    /**
     * Dismisses only a dialog that exists and is showing, so the hide methods do nothing before
     * the first show or after an earlier close.
     */
    private static void dismiss(@Nullable Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Callback of showListDialog: the tapped index and its item text.
     */
    public interface OnItemClick {
        void onItemClick(int position, String item);
    }
}
