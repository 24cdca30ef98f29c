package com.belnoria.xiaozhuge.ui.fgm.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.SwitchServerUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.PhoneUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.NotOpenDialogs;
import com.belnoria.xiaozhuge.common.utils.scan.GlobalScanParseUtils;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PushMsgNotReadCountResult;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.orgmanage.model.GetPersonDetailResult;
import com.belnoria.xiaozhuge.ui.act.GF_MainActivity;
import com.belnoria.xiaozhuge.ui.act.GF_WebActivity;
import com.belnoria.xiaozhuge.ui.act.message.GF_MsgCenterActivity;
import com.belnoria.xiaozhuge.ui.act.mine.GF_FeedbackActivity;
import com.belnoria.xiaozhuge.ui.act.mine.GF_SettingActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.WaveView;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.Arrays;
import java.util.List;

import permission.PermissionListener;
import permission.PermissionRequest;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import helper.LanguagePrefs;
import rx.RxSchedulers;
import screen.ScreenUtils;

import scanner.ScanResult;

/**
 * @描述 我
 */
public class GF_MeFragment extends GF_BaseFragment {
    private TitleBar titleBar;

    private ImageView avatarView;
    private TextView nameView;
    private TextView companyView;
    private RelativeLayout msgSettingRow;
    private RelativeLayout feeCenterRow;
    private RelativeLayout serviceRow;
    private RelativeLayout orderRow;
    private RelativeLayout safeRow;
    private RelativeLayout priceToolRow;
    private RelativeLayout languageRow;
    private RelativeLayout feedbackRow;
    private RelativeLayout settingRow;
    private RelativeLayout contactRow;

    private void onMsgSettingClick(View v) {
        NotOpenDialogs.showNotOpenDialog(getHostContext());
    }

    private void openSetting(View v) {
        Intent intent = new Intent(getActivity(), GF_SettingActivity.class);
        openActivity(intent);
    }

    private void onFeeCenterClick(View v) {
        NotOpenDialogs.showNotOpenDialog(getHostContext());
    }

    private void onOrderClick(View v) {
        NotOpenDialogs.showNotOpenDialog(getHostContext());
    }

    private void onSafeClick(View v) {
        NotOpenDialogs.showNotOpenDialog(getHostContext());
    }

    /**
     * The server address has every "highnet/" removed before the static price tool path is
     * appended, so an address ending in "highnet/" becomes its root plus that path.
     */
    private void onPriceToolClick(View v) {
        Intent intent = new Intent(getContext(), GF_WebActivity.class)
                .putExtra(
                        "url",
                        SwitchServerUtils.getServerIp()
                                .replace("highnet/", "")
                                .concat("kq_highnet2_static_web/priceTool/index.html#/"));
        openActivity(intent);
    }

    /**
     * The position is the index in R.array.language_names and is stored as language tag 0, 2 or 4.
     * The array order must match this switch, and any other position does nothing.
     */
    private void onLanguageSelected(int position, String label) {
        switch (position) {
            case 0:
                navigateToTab(0);
                break;
            case 1:
                navigateToTab(2);
                break;
            case 2:
                navigateToTab(4);
                break;
        }
    }

    private void loadPersonDetail() {
        Api.getApi1()
                .getPersonDetail(UserUtils.getKey(), UserSession.getUserId())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<GetPersonDetailResult>(context) {
                    @Override
                    public void dispose(int code, @Nullable GetPersonDetailResult d) {
                        super.dispose(code, d);
                        if (code < 1 || d == null) {
                            return;
                        }
                        // The WeChat binding flag is saved even when the response has no base
                        // info.
                        UserSession.setBindWx(d.isBindWx());
                        GetPersonDetailResult.BaseInfo baseInfo = d.getBaseInfo();
                        if (baseInfo == null) {
                            return;
                        }
                        updateUserInfo(baseInfo.getName(), baseInfo.getGender(), baseInfo.getPicUrl());
                    }
                });
    }

    /**
     * onVisible calls this with all nulls to show the cached session values. A null argument never
     * overwrites the stored value.
     */
    private void updateUserInfo(String userName, String gender, String picUrl) {
        if (!StringUtils.equalsWithEmptyResult(UserSession.getUserName(), userName, false)) {
            if (userName != null) {
                UserSession.setUserName(userName);
            }
            nameView.setText(UserSession.getUserName());
        }

        String oldGender = UserSession.getGender();
        // Gender "0" means female. Anything else, including no stored gender, shows the male
        // avatar.
        boolean isMale = true;
        if (!TextUtils.isEmpty(oldGender)) {
            isMale = !"0".equals(oldGender);
        }

        // A new non-null gender that differs from the stored one replaces it and decides the
        // avatar.
        if (!StringUtils.equalsWithEmptyResult(oldGender, gender, false)) {
            if (gender != null) {
                UserSession.setGender(gender);
                isMale = !"0".equals(gender);
            }
        }

        // The default avatar is set first, so it shows while the picture loads and when no new
        // picture is fetched.
        avatarView.setImageResource(isMale ? R.drawable.ic_touxiang_man : R.drawable.ic_touxiang_woman);
        // The picture is cached per phone number, and it is reloaded only when the URL differs
        // from the cached one.
        if (!StringUtils.equalsWithEmptyResult(UserSession.getUserPic(UserSession.getPhone()), picUrl, false)) {

            if (picUrl != null) {
                UserSession.setUserPic(UserSession.getPhone(), picUrl);
            }
            // 208 is scaled to the screen so the image is decoded at the displayed size rather
            // than at full resolution.
            int widthAndHeight = ScreenUtils.scale(208);
            OSSGlide.with(getHostContext())
                    .load(picUrl)
                    .override(widthAndHeight, widthAndHeight)
                    .errorDrawable(isMale ? R.drawable.ic_touxiang_man : R.drawable.ic_touxiang_woman)
                    .bitmapTransform(Transform.getCircleTransform())
                    .into(avatarView);
        }
    }

    /**
     * The tag is compared with the stored value, where -1 means nothing is stored yet. Choosing
     * the current tag does nothing. Otherwise a new main activity is opened and the host is closed
     * so the whole UI is rebuilt. The host is assumed to be GF_MainActivity.
     */
    private void navigateToTab(int tab) {
        Integer preSelectTag = LanguagePrefs.getLanguage(-1);
        if (preSelectTag >= 0 && preSelectTag == tab) {
            return;
        }
        LanguagePrefs.setLanguage(tab);
        Intent intent = new Intent(getActivity(), GF_MainActivity.class);
        openActivity(intent);
        if (getActivity() != null) {
            ((GF_MainActivity) getActivity()).closeAct();
        }
    }

    private void loadUnreadCount() {
        Api.getApi1().getQtyUnreadMsg(UserUtils.getKey()).compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<PushMsgNotReadCountResult>(this) {
            @Override
            public void dispose(int code, @Nullable PushMsgNotReadCountResult d) {
                super.dispose(code, d);
                // On a failed request the badge is left as it is. A successful response with no
                // data counts as zero unread.
                if (code < 1) {
                    return;
                }
                long unreadCount = d == null ? 0 : d.getUnReadQty();
                MarkView markView = titleBar.getMvRight();
                markView.setMarkNumber(unreadCount).update();
                // A zero count hides the badge, and any other count shows it.
                if (markView.getMarkNumber() == 0L) {
                    markView.setVisibility(View.GONE);
                } else {
                    if (markView.getVisibility() == View.GONE) {
                        markView.setVisibility(View.VISIBLE);
                    } else {
                        markView.update();
                    }
                }
            }
        });
    }

    private void onScanResult(ScanResult result) {
        GlobalScanParseUtils.parse(this, result);
    }

    /**
     * 扫码
     */
    private void onScanClick(View v) {
        ScanNavigator.scanAny(context, this::onScanResult);
    }

    private void onLanguageClick(View v) {
        String[] labels = getResources().getStringArray(R.array.language_names);
        DialogUtils.showListDialogAuto(
                context, Arrays.asList(labels), this::onLanguageSelected);
    }

    private void onServiceClick(View v) {
        NotOpenDialogs.showNotOpenDialog(getHostContext());
    }

    private void onFeedbackClick(View v) {
        Intent intent = new Intent(getContext(), GF_FeedbackActivity.class);
        openActivity(intent);
    }

    private void onContactUsClick(View v) {
        DialogUtils.showMsgDialog(context, getString(R.string.contact_us_label),
                getString(R.string.service_time),
                getString(R.string.cancel_text),
                getString(R.string.call_service_now), new SimpleTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        PermissionRequest.with(context)
                                .permission(Manifest.permission.CALL_PHONE)
                                .request(new PermissionListener() {
                                    // If calling is refused, the dialer opens with the number
                                    // filled in, so the user can still place the call themselves.
                                    @Override
                                    public void onDenied(List<String> deniedPermissions, boolean isAlways) {
                                        PhoneUtils.dial(context, "0571-00000000");
                                    }

                                    @Override
                                    public void onGranted(List<String> grantedPermissions, boolean isAll) {
                                        PhoneUtils.call(context, "0571-00000000");
                                    }
                                });
                    }
                });
    }

    private void onMsgCenterClick(View v) {
        Intent intent = new Intent(getActivity(), GF_MsgCenterActivity.class);
        // Request code 3 must match the check in onActivityResult, otherwise the unread count is
        // not refreshed on return.
        openActivityForResult(intent, 3);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_me;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(v -> onScanClick(v));
        titleBar.getLlRight().setOnClickListener(v -> onMsgCenterClick(v));
        msgSettingRow.setOnClickListener(v -> onMsgSettingClick(v));
        settingRow.setOnClickListener(v -> openSetting(v));
        feeCenterRow.setOnClickListener(v -> onFeeCenterClick(v));
        orderRow.setOnClickListener(v -> onOrderClick(v));
        safeRow.setOnClickListener(v -> onSafeClick(v));
        priceToolRow.setOnClickListener(v -> onPriceToolClick(v));
        languageRow.setOnClickListener(v -> onLanguageClick(v));
        serviceRow.setOnClickListener(v -> onServiceClick(v));
        feedbackRow.setOnClickListener(v -> onFeedbackClick(v));
        contactRow.setOnClickListener(v -> onContactUsClick(v));
    }

    @Override
    public void initView(@Nullable Bundle bundle) {
        titleBar = rootView.findViewById(R.id.title_bar);
        avatarView = (ImageView) rootView.findViewById(R.id.iv_avator);
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        companyView = (TextView) rootView.findViewById(R.id.tv_com_name);
        msgSettingRow = (RelativeLayout) rootView.findViewById(R.id.rl_msg_setting);
        feeCenterRow = (RelativeLayout) rootView.findViewById(R.id.rl_me_fee_center);
        serviceRow = (RelativeLayout) rootView.findViewById(R.id.rl_me_service);
        orderRow = (RelativeLayout) rootView.findViewById(R.id.rl_my_order);
        safeRow = (RelativeLayout) rootView.findViewById(R.id.rl_me_safe);
        priceToolRow = (RelativeLayout) rootView.findViewById(R.id.rl_bao_jia_qi);
        languageRow = (RelativeLayout) rootView.findViewById(R.id.rl_me_language);
        feedbackRow = (RelativeLayout) rootView.findViewById(R.id.rl_me_feedback);
        settingRow = (RelativeLayout) rootView.findViewById(R.id.rl_me_setting);
        contactRow = (RelativeLayout) rootView.findViewById(R.id.rl_contact_us);
        WaveView waveView = rootView.findViewById(R.id.wave_view);
        waveView.dotAnimate();

        // The badge stays hidden until the first unread count arrives.
        titleBar.getMvRight().setVisibility(View.GONE);
        titleBar.getMvRight().setMaxNumber(99);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The count is reloaded only when the message center finishes with RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3) {
                loadUnreadCount();
            }
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Cached values are shown first so the page is filled before the two requests return and
        // overwrite them.
        companyView.setText(UserSession.getFactoryName());
        updateUserInfo(null, null, null);
        loadUnreadCount();
        loadPersonDetail();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        if (!shouldSkipCleanup()) {
            cleanUp();
        }
    }

}
