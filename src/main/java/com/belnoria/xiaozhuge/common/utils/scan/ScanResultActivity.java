/*
 * Shows a scanned string taken from the "scanResult" intent extra. Every http or https URL inside
 * it becomes a blue, bold, underlined clickable span that fires an ACTION_VIEW intent. initView
 * binds the title bar and text view, which initData and initEvent then rely on. initData fills the
 * text, and initEvent makes the title bar's left area close the screen.
 */
package com.belnoria.xiaozhuge.common.utils.scan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import app.span.SpannedText.EasySpanBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

public class ScanResultActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private TextView resultText;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        resultText = (TextView) findViewById(R.id.tv_scan_result);
    }

    private void onBackClicked(View view) {
        closeAct();
    }

    private void openUrl(View view, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActWithIntent(intent);
    }

    private void showScanResult(String result) {
        Pattern compile = Pattern.compile(
                "(https?)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]");
        Matcher m = compile.matcher(result);

        if (m.find()) {
            int start = m.start();
            int end = m.end();
            List<MatchRange> ranges = new ArrayList<>();
            ranges.add(new MatchRange(start, end));

            // Each search resumes one past the previous end. The length check keeps find(int) from
            // receiving an index beyond the string, which would throw IndexOutOfBoundsException
            // when a URL ends the text.
            while (end + 1 <= result.length() && m.find(end + 1)) {
                start = m.start();
                end = m.end();
                ranges.add(new MatchRange(start, end));
            }

            // The ranges index the original text, and the appended space lies after all of them,
            // so the offsets stay valid.
            EasySpanBuilder builder = EasySpanBuilder.of(result + " ");
            for (MatchRange range : ranges) {
                builder.range(range.start, range.end)
                        .setTextColor(ResourceUtils.getColor(R.color.text_color_blue))
                        .setUnderlined(true).setTypeface(android.graphics.Typeface.DEFAULT_BOLD)
                        .setClickable(true).setClickListener(ScanResultActivity.this::openUrl);
            }

            builder.applyTo(resultText);
        } else {
            resultText.setText(result);
        }
    }

    @Override
    public void initData() {
        String scanResult = getIntent().getStringExtra("scanResult");
        // A missing or empty extra clears the text view instead of running the URL matcher.
        if (TextUtils.isEmpty(scanResult)) {
            resultText.setText(null);
            return;
        }

        showScanResult(scanResult);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClicked);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_result;
    }

    /**
     * Holds one match as Matcher's half-open start and end offsets, which feed
     * EasySpanBuilder.range.
     */
    private static class MatchRange {
        int start;
        int end;

        public MatchRange(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }
}
