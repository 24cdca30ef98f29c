package com.belnoria.views.edittext;

import com.belnoria.views.ExtendEditText;

/**
 * Callback fired when an ExtendEditText changes focus or content state.
 */
public interface OnEditStateListener {

    /**
     * EditText 获取输入控制状态改变回调
     *
     * @param editText        输入控制view
     * @param editTextFocused 是否获取到焦点
     * @param hasContent      是否有内容
     */
    void onStateChanged(ExtendEditText editText, boolean editTextFocused, boolean hasContent);
}
