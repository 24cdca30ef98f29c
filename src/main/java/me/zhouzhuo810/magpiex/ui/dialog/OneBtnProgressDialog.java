/*
 * Progress dialog built in code on first show: a title, a horizontal bar, a progress text and one
 * button, stacked vertically. It never updates the progress itself. Once the views exist it hands
 * the bar and both texts to OnProgressListener.onViewsCreated, and the caller drives them from
 * then on. The button closes the dialog and then reports the click.
 */
package me.zhouzhuo810.magpiex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A title, a horizontal progress bar with its text, and one button. The listener receives the
 * views to update the progress, and the button click (which also closes the dialog).
 */
public class OneBtnProgressDialog extends Dialog {

    private final String title;
    private final String msg;
    private final String btnText;
    private final OnProgressListener listener;

    public OneBtnProgressDialog(Context context, String title, String msg, String btnText, OnProgressListener listener) {
        super(context);
        this.title = title;
        this.msg = msg;
        this.btnText = btnText;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // 16 dp in pixels, used as padding on all four sides: density 3.0 gives 48 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView titleTv = new TextView(context);
        titleTv.setText(title);
        titleTv.setGravity(Gravity.CENTER);
        root.addView(titleTv);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Progress runs from 0 to 100, so the caller sets a percentage: setProgress(40) fills 40
        // percent of the bar.
        progressBar.setMax(100);
        root.addView(progressBar);
        TextView progressTv = new TextView(context);
        progressTv.setText(msg);
        progressTv.setGravity(Gravity.CENTER);
        root.addView(progressTv);
        Button button = new Button(context);
        button.setText(btnText);
        button.setOnClickListener(v -> {
            // dismiss comes first, so the listener runs with the dialog already closing; with a
            // null listener the button only closes it.
            dismiss();
            if (listener != null) {
                listener.onButtonClick();
            }
        });
        root.addView(button);
        setContentView(root);
        // Called after setContentView, so the views handed over are already in the dialog;
        // onCreate runs on the first show, so this happens once per instance.
        if (listener != null) {
            listener.onViewsCreated(progressBar, progressTv, titleTv);
        }
    }

    public interface OnProgressListener {
        /**
         * The button was clicked.
         */
        void onButtonClick();

        /**
         * The dialog's views, for the caller to show the progress.
         */
        void onViewsCreated(ProgressBar progressBar, TextView progressTv, TextView titleTv);
    }
}
