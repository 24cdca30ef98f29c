/*
 * Registration screen that binds its fields, hides one view while the soft keyboard appears to be
 * open, and runs a 10-second countdown on the verification button when it is tapped. The keyboard
 * check runs on every global layout pass of the root view. It compares the root's height with the
 * bottom of the visible window frame. The countdown subscription is kept in countdownDisposable,
 * which blocks a second countdown while one is active and is cancelled in onDestroy. initData does
 * nothing, and the title bar reacts only to its left button, which closes the page.
 */
package com.belnoria.xiaozhuge.ui.act.login;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * 注册账号
 */
public class GF_RegisterActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private FrameLayout phoneLayout;
    private EditText phoneEdit;
    private FrameLayout passwordLayout;
    private EditText pswdEdit;
    private FrameLayout verifyLayout;
    private EditText verifyEdit;
    private Button submitButton;
    private Button verifyButton;
    private Disposable countdownDisposable;

    private void bindViews() {
        titleBar = findViewById(R.id.title_bar);
        phoneLayout = findViewById(R.id.ll_phone);
        phoneEdit = findViewById(R.id.et_phone);
        passwordLayout = findViewById(R.id.ll_password);
        pswdEdit = findViewById(R.id.et_pswd);
        verifyLayout = findViewById(R.id.ll_verify_code);
        verifyEdit = findViewById(R.id.et_verify_Code);
        verifyButton = findViewById(R.id.btn_verify_code);
        submitButton = findViewById(R.id.btn_submit);
    }

    /**
     * A gap of more than 100 pixels between the root view's height and the bottom of the visible
     * frame counts as the keyboard being shown. For example, with a root height of 2000 and
     * r.bottom of 1200 the gap is 800, so scrollToView is hidden. With r.bottom of 1950 the gap is
     * 50, so it is shown again. Because this runs on every layout pass, the view's visibility
     * keeps following the keyboard.
     */
    private void toggleOnKeyboardVisibility(final View contentView, final View scrollToView) {
        contentView.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                Rect r = new Rect();

                                contentView.getWindowVisibleDisplayFrame(r);
                                Log.e("TTT", r.toString());

                                int screenHeight = contentView.getRootView().getHeight();

                                if (screenHeight - r.bottom > 100) {
                                    Log.e("VVVVV", "show keyboard");
                                    scrollToView.setVisibility(View.GONE);
                                } else {
                                    Log.e("VVVVV", "hide keyboard");
                                    scrollToView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
    }

    @Override
    public void initEvent() {
        // Only the left button has an action. Right and title clicks are ignored.
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView iv, MarkView mv, TextView tv) {
                closeAct();
            }

            @Override
            public void onRightClick(ImageView iv, MarkView mv, TextView tv) {
            }

            @Override
            public void onTitleClick(TextView tv) {
            }
        });

        // Both ids must exist in gf_activity_register, since the listener dereferences both views
        // on each layout pass.
        View root = findViewById(R.id.root);
        View scrollToView = findViewById(R.id.scroll_to_view);
        toggleOnKeyboardVisibility(root, scrollToView);

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before the guard. A tap that returns early because a
                // countdown is running still leaves the button disabled until that countdown
                // completes.
                verifyButton.setEnabled(false);
                // A countdown that is still active is left alone, so a second tap never starts an
                // overlapping timer.
                if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
                    return;
                }
                // intervalRange(0, 10, 0, 1 s) emits 0 through 9, the first at once. The map turns
                // these into 9 down to 0, so the label counts from 9 s to 0 s before completion.
                countdownDisposable = Observable.intervalRange(0, 10, 0, 1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .map(new Function<Long, Long>() {
                            @Override
                            public Long apply(Long aLong) throws Exception {
                                return 9 - aLong;
                            }
                        })
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                verifyButton.setEnabled(false);
                            }
                        })
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                verifyButton.setText("重新发送" + "（" + aLong + " s ）");
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // An error shows its message in a toast. The completion action
                                // does not run after an error.
                                ToastUtils.showNormalToast("获取失败，错误信息：" + throwable.getMessage());
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                // Runs once after the last tick, restoring the plain retry label
                                // and letting the user tap again.
                                verifyButton.setEnabled(true);
                                verifyButton.setText("重新发送");
                            }
                        });
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_register;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        bindViews();
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a countdown still in progress so its ticks stop updating the button once the
        // activity is destroyed.
        cancelDisposable(countdownDisposable);
    }
}
