/*
 * Lists the hooks an activity supplies to its base: layout id, view, data and event setup,
 * language support, open animations and closing. overridePendingTransition matches Activity's own
 * method, so activities satisfy it without extra code.
 */
package me.zhouzhuo810.magpiex.ui.act;

import android.os.Bundle;

import androidx.annotation.Nullable;

public interface ActivityCallbacks {
    int getLayoutId();

    void initView(@Nullable Bundle savedInstanceState);

    void initData();

    void initEvent();

    boolean shouldSupportMultiLanguage();

    int openInAnimation();

    int openOutAnimation();

    void closeAct();

    void overridePendingTransition(int enterAnim, int exitAnim);
}
