/*
 * Runs the login screen, where the user signs in with a phone number and password or through
 * WeChat authorization; on success it opens GF_MainActivity and closes itself. Both paths run a
 * chain of asynchronous requests: look up server addresses, look up company system types for the
 * chosen address, point the factory API at the resulting IP, authenticate, then bind the factory.
 * A list dialog appears whenever more than one address or type comes back. Results are written
 * into UserSession and UserUtils along the way. Separately, the top and bottom layouts slide up
 * when the soft keyboard would cover the login button and slide back when it hides, and rapid taps
 * on the top layout toggle a test mode that shows a server switcher.
 */
package com.belnoria.xiaozhuge.ui.act.login;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.AliPushHelper;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.base.MD5Utils;
import com.belnoria.xiaozhuge.common.utils.KeyboardVisibilityObserver;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.NetworkUtils;
import com.belnoria.xiaozhuge.common.utils.SwitchServerUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.GetAreaCodeSmsSupportEntity;
import com.belnoria.xiaozhuge.data.api.entity.LoginEntity;
import com.belnoria.xiaozhuge.data.api.entity.LoginStepOneEntity;
import com.belnoria.xiaozhuge.data.api.entity.ServerAddressNewEntity;
import com.belnoria.xiaozhuge.data.api.model.GetCompanySystemTypesEntity;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.GF_MainActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleAnimatorListener;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;
import com.belnoria.xiaozhuge.wxapi.WXLoginHelper;

import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;
import com.belnoria.xiaozhuge.common.utils.StringUtils;

public class GF_LoginActivity extends BaseOrientationActivity {

  // modes passed to moveViewForSoftKeyboard
  private static final int MODE_SHOW = 1;
  /**
   * MODE_CHANGE animates the same way as MODE_SHOW but attaches no focus hand-off listener.
   * MODE_HIDE returns both layouts to their cached original positions.
   */
  private static final int MODE_CHANGE = 2;
  private static final int MODE_HIDE = 3;

  // edit text that gets focus back after the keyboard animation
  private static final int MODE_PHONE_VISIBILITY_CHANGED = 1;
  /**
   * loginMode holds one of these values. Touches and the phone field's IME next action set it, and
   * the end of a show animation reads it.
   */
  private static final int MODE_PSWD_VISIBILITY_CHANGED = 2;

  private RelativeLayout rootLayout;
  private Button loginButton;
  private LinearLayout topLayout;
  private RelativeLayout bottomLayout;
  private TextView moreButton;
  private GExtendEditText phoneEdit;
  private GExtendEditText pswdEdit;
  /**
   * Takes focus while a show animation runs, copying the input type of whichever field had focus,
   * and gives focus back when the animation ends.
   */
  private EditText otherEdit;
  private ImageView avatarView;
  private TextView switchServerView;
  private LinearLayout wxLoginLayout;


  /**
   * Original Y positions, captured on the first keyboard move and used as targets when the
   * keyboard hides; null until that first move.
   */
  private Float topLayoutY;
  private Float bottomLayoutY;
  /**
   * Set of the two layout animators, rebuilt on every keyboard move; onRootClick also reads it to
   * decide whether a tap may toggle the keyboard.
   */
  private android.animation.AnimatorSet animator;
  private KeyboardVisibilityObserver keyboardHelper;
  /**
   * Stays 0 until a field is touched or the IME next action fires; with 0, neither edit gets focus
   * back after the show animation.
   */
  private int loginMode = 0;

  @Override
  @SuppressLint("SetTextI18n")
  public void initData() {
    // The extra defaults to true, so every notification of the app is cancelled unless the caller
    // explicitly passes false.
    if (getIntent().getBooleanExtra("isClearNotification", true)) {
      NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      if (manager != null) {
        manager.cancelAll();
      }
    }

    // The label is set even when test mode is off and the view is hidden, so it is already correct
    // if test mode is switched on later.
    String server = SwitchServerUtils.getServer();
    switchServerView.setText("切换服务器:" + server);

    // Prefills the last stored phone and that phone's stored picture URL, so a returning user sees
    // their own avatar before typing.
    String phone = UserSession.getPhone();
    if (!TextUtils.isEmpty(phone)) {
      phoneEdit.setText(phone);
      loadAvatar(UserSession.getUserPic(phone));
    }
  }

  @Override
  @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
  public void initEvent() {
    keyboardHelper.setListener(new KeyboardVisibilityObserver.KeyboardListener() {

      // -1 means no keyboard event has been seen yet; focusedView is the field that had focus at
      // the last shown or changed event.
      private long lastEventTime = -1;
      private View focusedView;

      // Returns true only when this event arrives within 500 ms of the previous one and focus is
      // still on the field recorded last time. Example: shown at t=0 with phoneEdit focused, then
      // a height change at t=200 with phoneEdit still focused gives true and is skipped; at t=700
      // it gives false.
      private boolean isDuplicateEvent(boolean isHide) {
        if (lastEventTime == -1
            || System.currentTimeMillis() - lastEventTime >= 500) {
          // Hidden events never update the recorded field, so a hide followed quickly by a show is
          // still compared against the field from before the hide.
          if (!isHide) {
            if (phoneEdit.hasFocus()) {
              focusedView = phoneEdit;
            } else if (pswdEdit.hasFocus()) {
              focusedView = pswdEdit;
            } else {
              focusedView = null;
            }
          }
          // The timestamp is updated on every call, duplicate or not, so a steady stream of events
          // spaced under 500 ms apart keeps being compared.
          lastEventTime = System.currentTimeMillis();
          return false;
        } else {
          lastEventTime = System.currentTimeMillis();
          if (phoneEdit.hasFocus() && phoneEdit == focusedView) {
            return true;
          }
          if (pswdEdit.hasFocus() && pswdEdit == focusedView) {
            return true;
          }
          if (!isHide) {
            if (phoneEdit.hasFocus()) {
              focusedView = phoneEdit;
            } else if (pswdEdit.hasFocus()) {
              focusedView = pswdEdit;
            } else {
              focusedView = null;
            }
          }
          return false;
        }
      }

      @Override
      public void onKeyboardHidden() {
        if (isDuplicateEvent(true)) {
          return;
        }
        // Hiding passes 0 as the height because MODE_HIDE ignores it and restores the cached
        // positions.
        moveViewForSoftKeyboard(MODE_HIDE, 0);
      }

      @Override
      public void onKeyboardShown(int height) {
        if (isDuplicateEvent(false)) {
          return;
        }
        // The scaled 142 is added to the keyboard height as extra clearance, so the layouts move
        // even when the keyboard only just reaches the login button.
        moveViewForSoftKeyboard(MODE_SHOW, height + ScreenUtils2.scale(142));
      }

      @Override
      public void onKeyboardHeightChanged(int height) {
        if (isDuplicateEvent(false)) {
          return;
        }
        moveViewForSoftKeyboard(MODE_CHANGE, height + ScreenUtils2.scale(142));
      }
    });

    rootLayout.setOnClickListener(this::onRootClick);
    topLayout.setOnClickListener(this::onLogoClick);
    loginButton.setOnClickListener(this::onLoginClick);
    moreButton.setOnClickListener(this::onForgetPswdClick);
    // Touch listeners record which field the user chose so that field gets focus back after the
    // show animation.
    phoneEdit.setOnTouchListener(this::onPhoneTouch);
    phoneEdit.setOnEditorActionListener(this::onPhoneEditorAction);
    pswdEdit.setOnTouchListener(this::onPswdTouch);
    // Every edit of the phone field reloads the avatar for the trimmed text, so typing a phone
    // that logged in before shows its stored picture.
    phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        loadAvatar(UserSession.getUserPic(s.toString().trim()));
      }
    });
    switchServerView.setOnClickListener(this::showServerSwitchDialog);
    wxLoginLayout.setOnClickListener(this::onWxLoginClick);

    // 默认焦点
    phoneEdit.requestFocus();
    // Places the cursor after any prefilled phone number.
    phoneEdit.setSelection(phoneEdit.length());
  }

  @Override
  public void initView(@Nullable Bundle savedInstanceState) {
    rootLayout = findViewById(R.id.root);
    // The observer is built as soon as the root is found because initEvent registers its listener
    // on it.
    keyboardHelper = new KeyboardVisibilityObserver(rootLayout);
    loginButton = findViewById(R.id.btn_login);
    moreButton = findViewById(R.id.btn_more);
    topLayout = findViewById(R.id.ll_top);
    bottomLayout = findViewById(R.id.rl_bottom);
    phoneEdit = findViewById(R.id.et_phone);
    pswdEdit = findViewById(R.id.et_pswd);
    otherEdit = findViewById(R.id.et_other);
    avatarView = findViewById(R.id.iv_avatar);
    switchServerView = findViewById(R.id.tv_switch_server);
    wxLoginLayout = findViewById(R.id.ll_wx_login);

    // When test mode is already on from an earlier session, the server list is initialised before
    // the switcher becomes visible.
    if (UserUtils.isTestMode()) {
      SwitchServerUtils.initServer();
    }

    switchServerView.setVisibility(UserUtils.isTestMode() ? View.VISIBLE : View.GONE);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Only a running set is cancelled and cleared; a finished one stays referenced.
    if (animator != null && animator.isRunning()) {
      animator.cancel();
      animator = null;
    }
  }

  @Override
  protected void setupStatusBar() {
    ImmersionBar.with(this).statusBarColor(R.color.transparent).navigationBarColor(R.color.transparent).fullScreen(true).init();
  }

  @Override
  public int getLayoutId() {
    return R.layout.gf_activity_login;
  }

  /**
   * Counts rapid taps on the top layout; lastLogoClickTime is 0 until the first tap.
   */
  private int logoClickCount = 0;
  private long lastLogoClickTime;

  private void onLogoClick(View v) {
    // A tap within 400 ms of the previous one adds one, and a slower tap resets the count to 0.
    // The first tap of a run leaves the count at 0, so the seventh quick tap reaches 6 and toggles
    // test mode.
    if (System.currentTimeMillis() - lastLogoClickTime < 400) {
      ++logoClickCount;
    } else {
      logoClickCount = 0;
    }
    if (logoClickCount > 5) {
      UserUtils.setTestMode(!UserUtils.isTestMode());
      ToastUtils.showNormalToast("测试模式已 " + (UserUtils.isTestMode() ? "开启" : "关闭"));
      // Resetting the count means another seven quick taps are needed to toggle back.
      logoClickCount = 0;

      if (UserUtils.isTestMode()) {
        SwitchServerUtils.initServer();
      }

      switchServerView.setVisibility(UserUtils.isTestMode() ? View.VISIBLE : View.GONE);
    }
    // The time is stored on every tap, so each gap is measured from the tap just before it.
    lastLogoClickTime = System.currentTimeMillis();
  }

  private void onWxLoginClick(View v) {
    WXLoginHelper.login(this::onWxAuthResult);
  }

  private void onLoginClick(View v) {
    final String phone = phoneEdit.getText().toString().trim();
    String pswd = pswdEdit.getText().toString().trim();
    // Both fields are trimmed before the check, so input made only of spaces counts as empty and
    // shows the matching toast.
    if (phone.length() == 0) {
      ToastUtils.showNormalToast(getString(R.string.username_not_nul_text));
      return;
    }
    if (pswd.length() == 0) {
      ToastUtils.showNormalToast(getString(R.string.pswd_not_nul_text));
      return;
    }

    // The trimmed password is used both for the server address lookup and, later, for the salted
    // login hash.
    requestServerAddress(phone, pswd);
  }

  private void onForgetPswdClick(View v) {
    // Toggles the soft keyboard before leaving and passes the current phone to the forgot-password
    // screen.
    keyboardHelper.toggleSoftInput();
    Intent intent = new Intent(this, GF_ForgetPswdActivity.class);
    intent.putExtra("phone", phoneEdit.getText().toString().trim());
    startActWithIntent(intent);
  }

  private boolean onPswdTouch(View v, MotionEvent event) {
    // Returns false so the edit text still handles the touch normally and takes focus.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      loginMode = MODE_PSWD_VISIBILITY_CHANGED;
    }
    return false;
  }

  private boolean onPhoneTouch(View view, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      loginMode = MODE_PHONE_VISIBILITY_CHANGED;
    }
    return false;
  }

  private boolean onPhoneEditorAction(TextView v, int actionId, KeyEvent event) {
    // Pressing next in the phone field marks the password field as the one to refocus after a show
    // animation.
    if (actionId == EditorInfo.IME_ACTION_NEXT) {
      loginMode = MODE_PSWD_VISIBILITY_CHANGED;
    }
    // Returning true consumes every editor action, so the IME action gets no further default
    // handling.
    return true;
  }

  private void onRootClick(View v) {
    // Does nothing before any layout animation has been created or while one is running.
    if (animator == null || animator.isRunning()) {
      return;
    }

    keyboardHelper.toggleSoftInput();
  }

  private void showServerSwitchDialog(View v) {
    showListDialog(SwitchServerUtils.getServerArray(), true, (index, item) -> {
      onServerSelected(index, item);
    });
  }

  private void onServerSelected(int index, String item) {
    // Clears the register API together with the server change, before the label is updated.
    Api.clearRegisterApi();
    SwitchServerUtils.setServer(item);
    switchServerView.setText("切换服务器：" + item);
  }

  private void onWxAuthResult(int errCode, String code) {
    // 3: cancelled by user
    if (errCode == 3) {
      return;
    }
    // 2: WeChat not installed
    if (errCode == 2) {
      ToastUtils.showErrorToast(getString(R.string.not_install_wechat_hint));
      return;
    }
    // 1: authorization failed
    if (errCode == 1) {
      ToastUtils.showErrorToast(getString(R.string.wechat_auth_Login_failed));
      return;
    }
    // Any other error code, including success, continues with the returned code to the WeChat
    // server address lookup.
    requestWxServerAddress(code);
  }

  /**
   * Moves the top and bottom layouts so the login button stays above the keyboard, or brings them
   * back when it hides. For show and change, the shift is the amount by which the keyboard height,
   * clearance included, exceeds the space below the button's top edge.
   */
  private void moveViewForSoftKeyboard(int mode, int keyboardHeight) {
    // Positions are cached only once, on the first call, before any animation has moved the
    // layouts, so hiding always returns to the original layout.
    if (topLayoutY == null) {
      topLayoutY = topLayout.getY();
    }
    if (bottomLayoutY == null) {
      bottomLayoutY = bottomLayout.getY();
    }

    ObjectAnimator objectAnimator1;
    ObjectAnimator objectAnimator2;
    if (mode == MODE_SHOW || mode == MODE_CHANGE) {
      int[] location = new int[2];
      loginButton.getLocationOnScreen(location);
      // 获取屏幕高度
      DisplayMetrics displayMetrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
      int pIntValue = displayMetrics.heightPixels;

      // Example: screen height 2000 and button top at 1500 leave 500 pixels below; with a keyboard
      // value of 842 the offset is 342, so the top layout rises 171 and the bottom layout rises
      // 342.
      int offSet = keyboardHeight - (pIntValue - location[1]);
      // When the keyboard does not reach the button, no animation is built and any running one
      // keeps going.
      if (offSet <= 0) {
        return;
      }

      LogUtils.logWarn("xxx", "moveViewForSoftKeyboard");

      // The top layout moves half as far as the bottom one, and both start from their current Y,
      // so a change event shifts further from wherever the last animation left them.
      objectAnimator1 = ObjectAnimator
          .ofFloat(topLayout, "y", topLayout.getY(), topLayout.getY() - offSet / 2f);
      objectAnimator2 = ObjectAnimator
          .ofFloat(bottomLayout, "y", bottomLayout.getY(), bottomLayout.getY() - offSet);
    } else {
      objectAnimator1 = ObjectAnimator
          .ofFloat(topLayout, "y", topLayout.getY(), topLayoutY);
      objectAnimator2 = ObjectAnimator
          .ofFloat(bottomLayout, "y", bottomLayout.getY(), bottomLayoutY);
    }

    // The bottom layout takes longer than the top one; the set ends when the 300 ms animator
    // finishes.
    objectAnimator1.setDuration(200);
    objectAnimator2.setDuration(300);

    // A running set is cancelled before it is replaced, so two sets never drive the same views at
    // once.
    if (animator != null && animator.isRunning()) {
      animator.cancel();
    }

    animator = new android.animation.AnimatorSet();
    animator.playTogether(objectAnimator1, objectAnimator2);

    // Change and hide animations start at once with no listener, so focus is left as it is.
    if (mode != MODE_SHOW) {
      animator.start();
      return;
    }

    animator.addListener(new SimpleAnimatorListener() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // When the animation ends, focus returns to the field chosen by loginMode; with loginMode
        // 0, otherEdit simply loses focus.
        otherEdit.clearFocus();
        if (loginMode == MODE_PHONE_VISIBILITY_CHANGED) {
          phoneEdit.requestFocus();
        } else if (loginMode == MODE_PSWD_VISIBILITY_CHANGED) {
          pswdEdit.requestFocus();
        }
      }

      @Override
      public void onAnimationStart(Animator animation) {
        // When the animation starts, focus moves off the visible field onto otherEdit, which takes
        // the same input type, so the keyboard keeps a matching layout while the views move.
        if (phoneEdit.hasFocus()) {
          otherEdit.setInputType(phoneEdit.getInputType());
          phoneEdit.clearFocus();
        } else if (pswdEdit.hasFocus()) {
          otherEdit.setInputType(pswdEdit.getInputType());
          pswdEdit.clearFocus();
        }

        otherEdit.requestFocus();
      }
    });
    animator.start();
  }

  /**
   * 加载头像
   */
  private void loadAvatar(String url) {
    // The avatar is requested at a scaled 235 square and cropped to a circle; the placeholder
    // shows while it loads.
    int sizeDp = ScreenUtils2.scale(235);
    OSSGlide.with(this)
        .load(url)
        .override(sizeDp, sizeDp)
        .placeholder(R.drawable.ic_touxiang_man)
        .bitmapTransform(Transform.getCircleTransform())
        .into(avatarView);
  }

  private void requestLogin(String key, String phone, String randomCode,
      ServerAddressNewEntity serverAddressNewEntity,
      GetCompanySystemTypesEntity entity) {
    // The password sent is MD5 of the MD5 of the typed password concatenated with the key from the
    // random-code step; for example, with key k it is MD5(MD5(pswd) + k).
    String pswd = MD5Utils.encode(MD5Utils.encode(randomCode) + key);

    // An empty push ID is still sent, and push registration is then stored as failed.
    String pushId = AliPushHelper.getDeviceId2();

    addDisposable(Api.getFactoryApi()
        .doLogin(key, phone, pswd, "Android", pushId, "")
        .compose(RxSchedulers.applySchedulers())
        .subscribe(entityResponse -> {
              // Code "1" with at least one data entry counts as success; only the first entry is
              // used.
              if (entityResponse != null && "1".equals(entityResponse.getCode())) {
                if (entityResponse.getData() != null && entityResponse.getData().size() != 0) {
                  UserUtils.setPushRegisterSuccess(!TextUtils.isEmpty(pushId));
                  LoginEntity.DataEntity dataEntity = entityResponse.getData().get(0);

                  String image = dataEntity.getUserImage();
                  // The picture is stored under the typed phone, which is the key that initData
                  // and the phone text watcher read.
                  UserSession.setUserPic(phone, image);
                  loadAvatar(image);

                  UserSession.setPhone(phone);
                  UserSession.setJob(dataEntity.getJob());
                  UserSession.setGender(dataEntity.getGender());
                  UserSession.setBindWx(dataEntity.isBindWx());

                  // The progress dialog stays up on success and is cancelled later, in
                  // onLoginSuccess or in a failure handler.
                  bindFactory(dataEntity.getKey(), serverAddressNewEntity, entity);
                } else {
                  cancelDelayShowPd();
                  showLoginErrorHint();
                }
              } else {
                cancelDelayShowPd();
                // A null response or one with an empty message gets the generic hint; otherwise
                // the server's own message is shown.
                if (entityResponse == null) {
                  showLoginErrorHint();
                } else if (TextUtils.isEmpty(entityResponse.getMsg())) {
                  showLoginErrorHint();
                } else {
                  ToastUtils.showNormalToast(entityResponse.getMsg());
                }
              }
            }
            , throwable -> {
              // Any request error shows the generic hint, which is the no-network text when the
              // device is offline.
              cancelDelayShowPd();
              showLoginErrorHint();
            }
        ));
  }

  private void requestWxLogin(String authCode, ServerAddressNewEntity factoryLoginEntity,
      GetCompanySystemTypesEntity entity) {
    // The system type's own server address wins, and the address from the server lookup is used
    // when it is empty.
    String ip = StringUtils.isEmpty(entity.getServerAddress())
        ? factoryLoginEntity.getServerAddress() : entity.getServerAddress();
    UserUtils.setSelectedFactoryIp(ip);
    // Every cached API client is cleared right after the new factory IP is stored, before
    // getFactoryApi is called below.
    Api.clearFactoryApi();
    Api.clearApi1();
    Api.clearCncApi();
    Api.clearAssembleApi();
    Api.clearCommonApi();
    Api.clearFlutterApi();

    String pushId = AliPushHelper.getDeviceId2();
    addDisposable(Api.getFactoryApi()
        .doLoginByWX("1", authCode, "Android", pushId)
        .compose(RxSchedulers.applySchedulers())
        .subscribe(responseStringResponse -> {
          if (responseStringResponse != null && "1".equals(responseStringResponse.getCode())) {
            if (responseStringResponse.getData() != null
                && responseStringResponse.getData().size() != 0) {
              UserUtils.setPushRegisterSuccess(!TextUtils.isEmpty(pushId));
              LoginEntity.DataEntity dataEntity = responseStringResponse.getData().get(0);

              String image = dataEntity.getUserImage();
              // WeChat login takes the phone from the response, so both the stored phone and its
              // picture key come from the server.
              UserSession.setUserPic(dataEntity.getPhone(), image);
              loadAvatar(image);

              UserSession.setPhone(dataEntity.getPhone());
              UserSession.setJob(dataEntity.getJob());
              UserSession.setGender(dataEntity.getGender());
              // Bound to WeChat is always stored as true here, since this login went through
              // WeChat.
              UserSession.setBindWx(true);

              bindFactory(dataEntity.getKey(), factoryLoginEntity, entity);
            } else {
              cancelDelayShowPd();
              showLoginErrorHint();
            }
          } else {
            cancelDelayShowPd();
            if (responseStringResponse == null) {
              showLoginErrorHint();
            } else if (TextUtils.isEmpty(responseStringResponse.getMsg())) {
              showLoginErrorHint();
            } else {
              ToastUtils.showNormalToast(responseStringResponse.getMsg());
            }
          }
        }, throwable -> {
          cancelDelayShowPd();
          showLoginErrorHint();
        }));
  }

  private void bindFactory(String key, ServerAddressNewEntity serverAddressNewEntity,
      GetCompanySystemTypesEntity entity) {
    // Binds the user key to a factory ID, preferring the system type's ID and falling back to the
    // server address entry's ID.
    addDisposable(
        Api.getFactoryApi()
            .bindFactory(key, StringUtils.isEmpty(entity.getFactoryId())
                ? serverAddressNewEntity.getFactoryId() : entity.getFactoryId(), "Android")
            .map(response -> {
              // The business type is saved for every response that reaches this map, before
              // onLoginSuccess checks its code.
              UserSession
                  .saveBusiness(entity.getSystemType(), entity.getSystemTypeName());
              return response;
            })
            .compose(RxSchedulers.applySchedulers())
            .subscribe(response ->
                    onLoginSuccess(serverAddressNewEntity, entity
                        , key, response)
                , throwable -> {
                  onBindFactoryFailure(throwable);
                }));
  }

  /**
   * Shared failure path for binding: clears the delayed progress dialog and shows the generic
   * hint.
   */
  private void onBindFactoryFailure(Throwable throwable) throws Throwable {
    cancelDelayShowPd();
    showLoginErrorHint();
  }

  private void requestCompanySystemTypes(ServerAddressNewEntity serverAddressNewEntity,
      String phone, String randomCode, String authCode, boolean isWx) {
    // Shared by both login paths: isWx decides whether the chosen type leads to WeChat login or to
    // the random-code step. phone and randomCode are null for WeChat, and authCode is null
    // otherwise.
    Api.getRegisterApi()
        .getCompanySystemTypes(phone, serverAddressNewEntity.getFactoryId())
        .compose(RxSchedulers.applySchedulers())
        .subscribe(new ResponseObserver<List<GetCompanySystemTypesEntity>>(this,
            getString(R.string.response_error)) {
          @Override
          public void dispose(int code, @Nullable List<GetCompanySystemTypesEntity> response) {
            super.dispose(code, response);
            // A code below 1 stops the chain after the base observer's dispose has run.
            if (code < 1) {
              return;
            }

            // An empty or null list closes the loading view and stops with no further message from
            // this method.
            if (response == null || response.isEmpty()) {
              closeLoading();
            } else {
              // A single type is used directly; several types open a list dialog, and the chain
              // continues only once one is picked.
              if (response.size() == 1) {
                delayShowPd(getString(R.string.please_wait));
                if (isWx) {
                  requestWxLogin(authCode, serverAddressNewEntity, response.get(0));
                } else {
                  requestRandomCode(serverAddressNewEntity, response.get(0), phone,
                      randomCode);
                }
              } else {
                DialogUtils.showListDialog(GF_LoginActivity.this.context, response, ((index, item) -> {
                  delayShowPd(getString(R.string.please_wait));
                  if (isWx) {
                    requestWxLogin(authCode, serverAddressNewEntity, item);
                  } else {
                    requestRandomCode(serverAddressNewEntity, item, phone, randomCode);
                  }
                }));
              }
            }
          }
        }.setLoadingView(getString(R.string.please_wait)));
  }

  private void requestRandomCode(ServerAddressNewEntity factoryLoginEntity,
      GetCompanySystemTypesEntity entity, String phone,
      String randomCode) {
    // Same address choice and client reset as the WeChat path; they must happen before
    // getFactoryApi so the random-code request goes to the selected factory.
    String ip = StringUtils.isEmpty(entity.getServerAddress())
        ? factoryLoginEntity.getServerAddress() : entity.getServerAddress();
    UserUtils.setSelectedFactoryIp(ip);
    Api.clearFactoryApi();
    Api.clearApi1();
    Api.clearCncApi();
    Api.clearAssembleApi();
    Api.clearCommonApi();
    Api.clearFlutterApi();

    // Step one of password login: fetches a value for the phone, and that value becomes the salt
    // and key in requestLogin.
    addDisposable(
        Api.getFactoryApi().getRandomCode(phone)
            .compose(RxSchedulers.applySchedulers())
            .subscribe(entityResponse -> {
              handleStepOneResponse(phone, randomCode, factoryLoginEntity, entity,
                  entityResponse);
            }, throwable -> onStepOneFailure(throwable)));
  }

  private void requestServerAddress(String username, String pswd) {
    // The progress dialog is requested before the lookup, and every failure branch of the chain
    // cancels it again.
    delayShowPd(getString(R.string.please_wait));
    // The password is sent MD5-hashed once here, unsalted.
    addDisposable(Api.getRegisterApi()
        .getServerAddressNew(username, MD5Utils.encode(pswd),
            "0")
        .compose(RxSchedulers.applySchedulers())
        .subscribe(responseObjectEntity -> {
              handleServerAddressResponse(username, pswd, responseObjectEntity);
            }
            , throwable -> {
              onServerAddressFailure(throwable);
            }));
  }

  private void requestWxServerAddress(String code) {
    // The "1" and "0" arguments match those used by the password path's lookup and WeChat login
    // calls.
    delayShowPd(getString(R.string.please_wait));
    addDisposable(
        Api.getRegisterApi().getServerAddressNewByWX("1", code, "0")
            .compose(RxSchedulers.applySchedulers())
            .subscribe(responseObjectEntity -> {
              handleWxServerAddressResponse(code, responseObjectEntity);
            }, throwable -> {
              onWxServerAddressFailure(throwable);
            }));
  }

  /**
   * Picks the login-failed text when the device is connected and the no-network text otherwise.
   */
  private void showLoginErrorHint() {
    if (NetworkUtils.isConnected()) {
      ToastUtils.showNormalToast(getString(R.string.login_failed));
    } else {
      ToastUtils.showNormalToast(getString(R.string.no_net_text));
    }
  }

  private void handleStepOneResponse(String phone, String randomCode,
      ServerAddressNewEntity factoryLoginEntity, GetCompanySystemTypesEntity entity,
      LoginStepOneEntity entityResponse) throws Throwable {
    // Null, a non-"1" code and an empty data list all end the chain with the dialog cancelled; a
    // non-"1" code shows the server message when one is present.
    if (entityResponse == null) {
      cancelDelayShowPd();
      showLoginErrorHint();
    } else if ("1".equals(entityResponse.getCode())) {
      if (entityResponse.getData() != null && entityResponse.getData().size() != 0) {
        // The uin of the first data entry is passed on as the key that salts the password hash.
        requestLogin(entityResponse.getData().get(0).getUin(), phone, randomCode,
            factoryLoginEntity, entity);
      } else {
        cancelDelayShowPd();
        showLoginErrorHint();
      }
    } else {
      cancelDelayShowPd();
      if (TextUtils.isEmpty(entityResponse.getMsg())) {
        showLoginErrorHint();
      } else {
        ToastUtils.showNormalToast(entityResponse.getMsg());
      }
    }
  }

  /**
   * Final step of both paths: the progress dialog is cancelled first, and only code "1" stores the
   * session and opens the main screen.
   */
  private void onLoginSuccess(ServerAddressNewEntity factoryLoginEntity,
      GetCompanySystemTypesEntity entity, String key, Response<UserEntity> entityResponse)
      throws Throwable {
    cancelDelayShowPd();
    if (entityResponse == null) {
      showLoginErrorHint();
      return;
    }
    if ("1".equals(entityResponse.getCode())) {
      // Null user data clears the stored user ID, name and area code rather than keeping values
      // from an earlier session.
      if (entityResponse.getData() != null) {
        UserSession.setUserId(entityResponse.getData().getId());
        UserSession.setUserName(entityResponse.getData().getName());
        UserSession.saveAreaCode(
            new GetAreaCodeSmsSupportEntity(factoryLoginEntity.getAreaCode(),
                factoryLoginEntity.getPhonePlace()));
      } else {
        UserSession.setUserId(null);
        UserSession.setUserName(null);
        UserSession.saveAreaCode(null);
      }

      // The lookup's factory ID is kept as the chosen ID before it may be replaced by the system
      // type's factory ID and name below.
      factoryLoginEntity.setChosenFactoryId(factoryLoginEntity.getFactoryId());
      // Stored even when empty, whereas the entity's factory ID is overwritten only when the type
      // supplies one.
      UserSession.setBusinessFactoryId(entity.getFactoryId());
      if (!StringUtils.isEmpty(entity.getFactoryId())) {
        factoryLoginEntity.setFactoryId(entity.getFactoryId());
        if (!StringUtils.isEmpty(entity.getFactoryName())) {
          factoryLoginEntity.setFactoryName(entity.getFactoryName());
        }
      }
      // Saved after the factory fields are adjusted, so the stored entry carries the system type's
      // factory where there is one.
      UserSession.saveServerAddress(factoryLoginEntity);

      // The key saved is the one returned by doLogin or doLoginByWX, not the uin used for hashing.
      UserUtils.setKey(key);
      ToastUtils.showNormalToast(getString(R.string.login_success_text));

      // Clients are cleared again before the main screen opens, after the new session values are
      // stored.
      Api.clearApi1();
      Api.clearAssembleApi();
      Api.clearCncApi();
      Api.clearFactoryApi();
      Api.clearCommonApi();
      Api.clearFlutterApi();
      Intent i = new Intent(this, GF_MainActivity.class);
      // Push-message extras from the intent that opened this screen are passed on, so the main
      // screen can still open a pending message.
      i.putExtra("isJumpPushMsgActivity",
          getIntent().getBooleanExtra("isJumpPushMsgActivity", false));
      i.putExtra("pushMsgTypeId",
          getIntent().getStringExtra("pushMsgTypeId"));
      i.putExtra("pushMsgId",
          getIntent().getStringExtra("pushMsgId"));
      startActWithIntent(i);
      // The login screen closes after the main screen starts, so back does not return here.
      closeAct();
    } else {
      if (TextUtils.isEmpty(entityResponse.getMsg())) {
        showLoginErrorHint();
      } else {
        ToastUtils.showNormalToast(entityResponse.getMsg());
      }
    }
  }

  /**
   * Failure of the random-code request: clears the delayed progress dialog and shows the generic
   * hint.
   */
  private void onStepOneFailure(Throwable throwable) throws Throwable {
    cancelDelayShowPd();
    showLoginErrorHint();
  }

  private void loginWithChosenServer(String phone, String randomCode, int index,
      ServerAddressNewEntity item) {
    // randomCode here carries the plain password the user typed, which requestLogin later hashes.
    requestCompanySystemTypes(item, phone, randomCode, null, false);
  }

  /**
   * An empty server list shows the no-factory toast. One entry continues directly, and several
   * entries open a picker. The progress dialog is cancelled before either continuation, since the
   * company type request brings its own loading view.
   */
  private void handleServerAddressResponse(String username, String pswd,
      Response<List<ServerAddressNewEntity>> responseObjectEntity) throws Throwable {
    if (responseObjectEntity == null) {
      cancelDelayShowPd();
      showLoginErrorHint();
    } else if ("1".equals(responseObjectEntity.getCode())) {
      List<ServerAddressNewEntity> response = responseObjectEntity.getData();
      if (response == null || response.size() == 0) {
        cancelDelayShowPd();
        ToastUtils.showNormalToast(getString(R.string.no_fac_to_choose_text));
      } else {
        cancelDelayShowPd();
        if (response.size() == 1) {
          requestCompanySystemTypes(response.get(0), username, pswd, null, false);
        } else {
          DialogUtils.showListDialog(context, response, ((index, item) -> {
            loginWithChosenServer(username, pswd, index, item);
          }));
        }
      }
    } else {
      cancelDelayShowPd();
      if (TextUtils.isEmpty(responseObjectEntity.getMsg())) {
        showLoginErrorHint();
      } else {
        ToastUtils.showNormalToast(responseObjectEntity.getMsg());
      }
    }
  }

  /**
   * Failure of the server address lookup: clears the delayed progress dialog and shows the generic
   * hint.
   */
  private void onServerAddressFailure(Throwable throwable) throws Throwable {
    cancelDelayShowPd();
    showLoginErrorHint();
  }

  private void loginWxWithChosenServer(String code, int index,
      ServerAddressNewEntity item) {
    // The delayed progress dialog is shown again because it was cancelled before the picker
    // opened.
    delayShowPd(getString(R.string.please_wait));
    requestCompanySystemTypes(item, null, null, code, true);
  }

  /**
   * Same branching as handleServerAddressResponse, except that the progress dialog is left running
   * when exactly one address comes back.
   */
  private void handleWxServerAddressResponse(String authCode,
      Response<List<ServerAddressNewEntity>> responseObjectEntity) throws Throwable {
    if (responseObjectEntity == null) {
      cancelDelayShowPd();
      showLoginErrorHint();
    } else if ("1".equals(responseObjectEntity.getCode())) {
      List<ServerAddressNewEntity> response = responseObjectEntity.getData();
      if (response == null || response.size() == 0) {
        cancelDelayShowPd();
        ToastUtils.showNormalToast(getString(R.string.no_fac_to_choose_text));
      } else {
        if (response.size() == 1) {
          requestCompanySystemTypes(response.get(0), null, null, authCode, true);
        } else {
          cancelDelayShowPd();
          DialogUtils.showListDialog(context, response, ((index, item) -> {
            loginWxWithChosenServer(authCode, index, item);
          }));
        }
      }
    } else {
      cancelDelayShowPd();
      if (TextUtils.isEmpty(responseObjectEntity.getMsg())) {
        showLoginErrorHint();
      } else {
        ToastUtils.showNormalToast(responseObjectEntity.getMsg());
      }
    }
  }

  /**
   * Failure of the WeChat server address lookup: clears the delayed progress dialog and shows the
   * generic hint.
   */
  private void onWxServerAddressFailure(Throwable throwable) throws Throwable {
    cancelDelayShowPd();
    showLoginErrorHint();
  }
}
