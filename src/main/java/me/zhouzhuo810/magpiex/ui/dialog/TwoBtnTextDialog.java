/*
 * Confirm dialog built in code on first show: a centred title, a content text, and a row of two
 * text-view buttons below. alignLeft only changes how the content text lines up. Either button
 * closes the dialog first and then calls the listener with the clicked view, so the caller can
 * tell the buttons apart and read their text.
 */
package me.zhouzhuo810.magpiex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title, a text and two buttons (left, right); a click closes the dialog and reaches the
 * listener.
 */
public class TwoBtnTextDialog extends Dialog {

    private final String title;
    private final String content;
    private final String leftText;
    private final String rightText;
    private final boolean alignLeft;
    private final OnTwoBtnClickListener listener;

    public TwoBtnTextDialog(Context context, String title, String content, String leftText, String rightText,
                            boolean alignLeft, OnTwoBtnClickListener listener) {
        super(context);
        this.title = title;
        this.content = content;
        this.leftText = leftText;
        this.rightText = rightText;
        this.alignLeft = alignLeft;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // 16 dp in pixels: density 2.0 gives 32 px of padding around the whole dialog.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView titleTv = new TextView(context);
        titleTv.setText(title);
        titleTv.setGravity(Gravity.CENTER);
        root.addView(titleTv);
        TextView contentTv = new TextView(context);
        contentTv.setText(content);
        // Only the content follows alignLeft; the title stays centred either way.
        contentTv.setGravity(alignLeft ? Gravity.START : Gravity.CENTER);
        // Padding above and below only, separating the content from the title and the buttons.
        contentTv.setPadding(0, pad, 0, pad);
        root.addView(contentTv);
        LinearLayout buttons = new LinearLayout(context);
        TextView leftTv = button(context, leftText);
        TextView rightTv = button(context, rightText);
        // Width 0 with weight 1 on both makes them split the row equally: in a 600 px wide row
        // each button gets 300 px whatever the length of its text.
        buttons.addView(leftTv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(rightTv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        // dismiss runs before the listener, and with a null listener a click still closes the
        // dialog.
        leftTv.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onLeftClick(leftTv);
            }
        });
        rightTv.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onRightClick(rightTv);
            }
        });
        setContentView(root);
    }

    /**
     * The buttons are plain centred TextViews with no button background; their clicks come from
     * the listeners set in onCreate.
     */
    private static TextView button(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public interface OnTwoBtnClickListener {
        /**
         * Left button clicked.
         */
        void onLeftClick(TextView textView);

        /**
         * Right button clicked.
         */
        void onRightClick(TextView textView);
    }
}
