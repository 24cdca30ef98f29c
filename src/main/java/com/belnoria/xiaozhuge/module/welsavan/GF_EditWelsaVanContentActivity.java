/*
 * Shows an editable text prefilled from the "alarmContent" intent extra and opens the soft
 * keyboard shortly after the screen is set up. Saving returns the trimmed text to the caller under
 * the same "alarmContent" key with RESULT_OK, while the title bar's back area closes without
 * setting any result, so the caller gets Android's default RESULT_CANCELED.
 */
package com.belnoria.xiaozhuge.module.welsavan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

public class GF_EditWelsaVanContentActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private EditText contentEditText;
    private Button saveButton;

    @Override
    public boolean useSysFinishAnim() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_edit_machine_alarm_content;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        contentEditText = findViewById(R.id.et_content);
        saveButton = findViewById(R.id.btn_save);
    }

    @Override
    public void initData() {
        // A missing extra becomes an empty string, so setText and setSelection below always get a
        // non-null value.
        String alarmContent = getIntent().getStringExtra("alarmContent");
        if (alarmContent == null) {
            alarmContent = "";
        }
        contentEditText.setText(alarmContent);
        // Puts the cursor after the last character, e.g. prefilled "abc" gives selection index 3,
        // and "" gives 0.
        contentEditText.setSelection(alarmContent.length());
        // Posts the keyboard call 50 ms later on the current thread's Looper instead of calling it
        // directly inside initData.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils2.showKeyboard(GF_EditWelsaVanContentActivity.this, contentEditText);
            }
        }, 50);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAct();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Trimming drops leading and trailing whitespace, so input of only spaces comes
                // back as an empty string.
                intent.putExtra("alarmContent", contentEditText.getText().toString().trim());
                setResult(RESULT_OK, intent);
                closeAct();
            }
        });
    }
}
