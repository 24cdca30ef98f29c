/*
 * Shows a dialog with no title that asks the user to accept the service agreement and the privacy
 * policy, with agree and disagree buttons whose click handlers come from the host. The host may
 * call the two setters before or after the view exists. Each setter stores the listener in a field
 * and also attaches it if the button is already bound, and onViewCreated attaches whatever the
 * fields hold at that time. The body text is built from spans, and the two bracketed titles in it
 * are colored, underlined links that open an in-app agreement page with a URL extra.
 */
package com.belnoria.xiaozhuge.ui.act.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;

import me.zhouzhuo810.magpiex.ui.act.BaseActivity;

import app.span.SpannedText;

import screen.ScreenUtils2;

public class AgreementDialog extends DialogFragment {

    /**
     * Kept here until onViewCreated binds it to the disagree button; while it is null that button
     * has no click handler.
     */
    private View.OnClickListener disagreeListener;

    private View.OnClickListener agreeListener;

    private TextView disagreeText;

    private TextView agreeText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Android requires a window feature to be requested before the dialog's content is set,
        // which is why the title is removed here at view creation.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        View view = inflater.inflate(R.layout.dialog_agreement, container, false);
        ScreenUtils2.scaleView(view);
        // A non-null state means the system recreated this fragment. The listeners live only in
        // plain fields and are not restored, so the recreated dialog closes itself instead of
        // showing buttons that have no handlers.
        if (savedInstanceState != null) {
            dismiss();
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        agreeText = view.findViewById(R.id.tv_agree);
        disagreeText = view.findViewById(R.id.tv_not_agree);

        TextView detailLinkTextView = view.findViewById(R.id.tv_detail_link);

        disagreeText.setOnClickListener(disagreeListener);
        agreeText.setOnClickListener(agreeListener);

        // Only the two bracketed titles get click handlers, each routed to its own open method.
        // The closing sentence names the same titles again as plain text without links.
        SpannedText.EasySpanBuilder.create()
                .append("欢迎使用小诸葛！\n")
                .setTypeface(Typeface.DEFAULT_BOLD)
                .append("在您使用前，请您认真阅读")
                .append("《服务协议》")
                .setTextColor(ResourceUtils.getColor(R.color.text_color_sky_blue))
                .setUnderlined(true)
                .setClickable(true)
                .setClickListener((v, text) -> openServiceContract(v, text))
                .append("和")
                .append("《隐私政策》")
                .setTextColor(ResourceUtils.getColor(R.color.text_color_sky_blue))
                .setUnderlined(true)
                .setClickable(true)
                .setClickListener((v, text) -> openPrivacyPolicy(v, text))
                .append("，以了解我们的服务内容和我们在收集和使用您个人相关信息时的处理规则。\n" +
                        "我们将严格按照《服务协议》和《隐私政策》为您提供服务，保护您的个人信息安全。")
                .applyTo(detailLinkTextView);
    }

    /**
     * Builds an intent for the agreement page with a "url" extra. It returns without doing
     * anything when the fragment is detached and getContext gives null.
     */
    private void openPrivacyPolicy(View v, String text) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, GF_AgreementActivity.class);
        intent.putExtra("url", "https://static.example/web/contract.html");
        // Hosts of type BaseActivity launch through startActWithIntent. Any other context uses plain
        // startActivity.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActWithIntent(intent);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Follows the same flow as openPrivacyPolicy, including the return on a null context and the
     * choice of launch by host type, but with the other page URL.
     */
    private void openServiceContract(View v, String text) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, GF_AgreementActivity.class);
        intent.putExtra("url", "https://static.example/web/serviceContract.html");
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActWithIntent(intent);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Works whether it is called before or after onViewCreated: that method reads the field, and a
     * button that is already bound is updated at once.
     */
    public void setAgreeListener(View.OnClickListener agreeListener) {
        this.agreeListener = agreeListener;
        if (agreeText != null) {
            agreeText.setOnClickListener(agreeListener);
        }
    }

    /**
     * Mirrors setAgreeListener for the disagree button.
     */
    public void setDisagreeListener(View.OnClickListener disagreeListener) {
        this.disagreeListener = disagreeListener;
        if (disagreeText != null) {
            disagreeText.setOnClickListener(disagreeListener);
        }
    }
}
