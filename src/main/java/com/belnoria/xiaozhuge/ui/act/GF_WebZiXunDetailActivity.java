package com.belnoria.xiaozhuge.ui.act;

import com.belnoria.xiaozhuge.common.js.ShopInterface;

/**
 * 资讯详情网页: 社区页面通过 ShopInterface.newPage 打开 "shop_url", 页面内仍可调用同一 JS 接口
 */
public class GF_WebZiXunDetailActivity extends GF_WebActivity {

    @Override
    protected String getUrl() {
        return getIntent().getStringExtra("shop_url");
    }

    @Override
    public void initData() {
        webView.addJavascriptInterface(new ShopInterface(this, webView), "ggc_community");
        super.initData();
    }
}
