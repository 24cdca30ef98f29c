// Stand-in for Aliyun push's AndroidPopupActivity, opened by a tapped system notification: the
// intent's extras title, summary and extraMap (JSON text) go to onSysNoticeOpened; without them
// onNotPushData is called, and with an extraMap that is no JSON object onParseFailed.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null || (!intent.hasExtra("title") && !intent.hasExtra("summary"))) {
            onNotPushData(intent);
            return;
        }
        Map<String, String> extraMap = null;
        String extra = intent.getStringExtra("extraMap");
        if (extra != null) {
            try {
                JSONObject json = new JSONObject(extra);
                extraMap = new HashMap<>();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    extraMap.put(key, json.optString(key));
                }
            } catch (JSONException e) {
                onParseFailed(intent);
                return;
            }
        }
        onSysNoticeOpened(intent.getStringExtra("title"), intent.getStringExtra("summary"), extraMap);
    }

    public void onNotPushData(Intent intent) {
    }

    public void onParseFailed(Intent intent) {
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap);
}
