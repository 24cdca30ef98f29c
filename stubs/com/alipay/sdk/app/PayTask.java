// Stand-in for Alipay's PayTask (billing): a payment page (an alipay address) is intercepted and
// always answered unpaid (result code 6001, nothing to return to), from a background thread;
// any other address is left to the caller.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, H5PayCallback callback) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null || !host.contains("alipay")) {
            return false;
        }
        new Thread(() -> callback.onPayResult(new H5PayResultModel("6001", ""))).start();
        return true;
    }
}
