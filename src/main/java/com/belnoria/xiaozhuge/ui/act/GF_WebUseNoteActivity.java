/*
 * Opens GF_WebActivity's page from other extras; when "use_note_title" is missing or empty, the
 * page's own title is shown.
 */
package com.belnoria.xiaozhuge.ui.act;

/**
 * 使用说明网页: "use_note_url" 的链接, 标题为 "use_note_title"
 */
public class GF_WebUseNoteActivity extends GF_WebActivity {

    @Override
    protected String getUrl() {
        return getIntent().getStringExtra("use_note_url");
    }

    @Override
    protected String getTitleText() {
        return getIntent().getStringExtra("use_note_title");
    }
}
