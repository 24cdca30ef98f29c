/*
 * Delays text-change callbacks from a fixed set of EditTexts until typing pauses for 500 ms.
 * Callers add views with addEditTexts, set a listener and call attachWatchers. Each view then gets
 * its own DebounceWatcher and its own main-thread DelayHandler. The watcher is also stored as the
 * view's tag, which is how attach and detach find it.
 */
package com.belnoria.xiaozhuge.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextDebouncer {
    private final List<EditText> editTexts = new ArrayList<>();
    private OnTextDebounceListener listener;

    public boolean hasEditTexts() {
        return editTexts.size() > 0;
    }

    public void setListener(OnTextDebounceListener listener) {
        this.listener = listener;
    }

    /**
     * Views are added only while the list is empty; after that, further calls change nothing.
     */
    public void addEditTexts(EditText... editTexts) {
        if (!hasEditTexts()) {
            this.editTexts.addAll(Arrays.asList(editTexts));
        }
    }

    public void attachWatchers() {
        for (EditText et : editTexts) {
            // The tag check stops a second attachWatchers call from adding a duplicate watcher.
            // Any other object held in the tag is replaced.
            if (et.getTag() == null || !(et.getTag() instanceof DebounceWatcher)) {
                DebounceWatcher watcher = new DebounceWatcher(et);
                et.addTextChangedListener(watcher);
                et.setTag(watcher);
            }
        }
    }

    public void detachWatchers() {
        for (EditText et : editTexts) {
            if (et.getTag() != null && et.getTag() instanceof DebounceWatcher) {
                et.removeTextChangedListener((DebounceWatcher) et.getTag());
                et.setTag(null);
            }
        }
    }

    private class DebounceWatcher implements TextWatcher {
        private final DelayHandler handler;

        public DebounceWatcher(EditText editText) {
            this.handler = new DelayHandler(Looper.getMainLooper(), editText);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit cancels the pending message and posts a new one, so the listener fires
            // once, 500 ms after the last edit. Edits at 0, 200 and 400 ms give one callback at
            // about 900 ms.
            if (handler.hasMessages(1312)) {
                handler.removeMessages(1312);
            }
            Message m = new Message();
            m.what = 1312;
            handler.sendMessageDelayed(m, 500);
        }
    }

    private class DelayHandler extends Handler {
        /**
         * The EditText is held weakly, so the listener may receive null if the view has been
         * garbage-collected.
         */
        private final WeakReference<EditText> textRef;

        public DelayHandler(@NonNull Looper looper, EditText et) {
            super(looper);
            this.textRef = new WeakReference<>(et);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The listener is read when the message arrives, so whichever listener is set at that
            // moment is the one called.
            if (listener != null) {
                listener.onDebouncedTextChanged(textRef.get());
            }
        }
    }

    public interface OnTextDebounceListener {
        void onDebouncedTextChanged(EditText view);
    }
}
