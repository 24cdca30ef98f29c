/*
 * Lays out a title bar as a FrameLayout with three independent children: a left row, a centred
 * title and a right row. Each row holds an icon, the icon's word, a text and a hidden badge. The
 * constructor reads styled and plain android attributes, builds all views and wires clicks to the
 * shared listener field, so a listener set later still receives them. The icons are Icon
 * instances, which keep their word label in step with the image and visibility; wordOf supplies
 * that word.
 */
package me.zhouzhuo810.magpiex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;

/**
 * Title bar, white on the primary colour (the code tints its icons white): a back button on the
 * left (arrow or the layout's {@code titleLeftImage}, text and badge), the title in the middle (the
 * layout's {@code android:text}) and a button on the right (image, text and badge: the layout's
 * {@code titleRightImage} and {@code titleRightText}; hidden with {@code titleShowRight="false"},
 * where the code shows it later). An icon shows its word beside it ({@link #wordOf}). Clicks reach
 * the listener set with {@link #setOnTitleClickListener(OnTitleClickListener)}.
 */
public class TitleBar extends FrameLayout {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final LinearLayout llLeft;
    private final ImageView ivLeft;
    private final MarkView mvLeft;
    private final TextView tvLeft;
    private final TextView tvTitle;
    private final LinearLayout llRight;
    private final ImageView ivRight;
    private final MarkView mvRight;
    private final TextView tvRight;

    private OnTitleClickListener listener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // 12 dp in pixels, truncated. It gives the row padding, the minimum height of four times
        // that (48 dp) and, divided by three, the gap before each word.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        setMinimumHeight(4 * pad);
        // super has already applied any android:background from the layout, so the primary colour
        // fills in only when none was given.
        if (getBackground() == null) {
            setBackgroundResource(R.color.colorPrimary);
        }

        llLeft = row(context, pad);
        TextView tvLeftWord = text(context, 14);
        tvLeftWord.setPadding(pad / 3, 0, 0, 0);
        ivLeft = new Icon(context, tvLeftWord);
        // Only the built-in back arrow is tinted white; a custom titleLeftImage keeps its own
        // colours.
        if (a.hasValue(R.styleable.TitleBar_titleLeftImage)) {
            ivLeft.setImageResource(a.getResourceId(R.styleable.TitleBar_titleLeftImage, 0));
        } else {
            ivLeft.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
            ivLeft.setColorFilter(Color.WHITE);
        }
        tvLeft = text(context, 14);
        mvLeft = new MarkView(context);
        // The badges start hidden; MarkView re-applies its number when a caller makes it visible.
        mvLeft.setVisibility(GONE);
        llLeft.addView(ivLeft);
        llLeft.addView(tvLeftWord);
        llLeft.addView(tvLeft);
        llLeft.addView(mvLeft);
        addView(llLeft, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));

        tvTitle = text(context, 18);
        tvTitle.setSingleLine(true);
        // A resource reference is tried first, and a literal string is used as given. When the
        // attribute is absent, setText receives null and the title stays empty.
        if (attrs != null) {
            int titleRes = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
            if (titleRes != 0) {
                tvTitle.setText(titleRes);
            } else {
                tvTitle.setText(attrs.getAttributeValue(ANDROID_NS, "text"));
            }
        }
        // Centred on the whole bar, independent of the two rows' widths; setSingleLine keeps it on
        // one line.
        addView(tvTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        llRight = row(context, pad);
        TextView tvRightWord = text(context, 14);
        tvRightWord.setPadding(pad / 3, 0, 0, 0);
        ivRight = new Icon(context, tvRightWord);
        tvRight = text(context, 14);
        mvRight = new MarkView(context);
        mvRight.setVisibility(GONE);
        llRight.addView(ivRight);
        llRight.addView(tvRightWord);
        llRight.addView(tvRight);
        llRight.addView(mvRight);
        tvRight.setText(a.getText(R.styleable.TitleBar_titleRightText));
        // Without titleRightImage this sets id 0, which clears the image; wordOf(0) gives 0, so
        // the word stays hidden too.
        ivRight.setImageResource(a.getResourceId(R.styleable.TitleBar_titleRightImage, 0));
        // The right row is hidden only when the layout sets titleShowRight to false; calling
        // setVisibility through getLlRight shows it again.
        llRight.setVisibility(a.getBoolean(R.styleable.TitleBar_titleShowRight, true) ? VISIBLE : GONE);
        // Recycled only after the last styled attribute has been read; the array must not be read
        // after this.
        a.recycle();
        addView(llRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL));

        // These handlers read the listener field at click time and do nothing while it is null.
        llLeft.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLeftClick(ivLeft, mvLeft, tvLeft);
            }
        });
        tvTitle.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTitleClick(tvTitle);
            }
        });
        llRight.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRightClick(ivRight, mvRight, tvRight);
            }
        });
    }

    private static LinearLayout row(Context context, int pad) {
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        ll.setPadding(pad, 0, pad, 0);
        return ll;
    }

    private static TextView text(Context context, int sp) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * The word of an icon the layouts or the code put on the bar (the icons are plain placeholder
     * shapes), or 0 for none.
     */
    private static int wordOf(int image) {
        // Maps a drawable id to the string id of its word. Several drawables share one word, and
        // any other id, including 0, gives 0, which hides the word.
        switch (image) {
            case R.drawable.ic_jia_green:
                return R.string.add_text;
            case R.drawable.ic_more:
            case R.drawable.more:
                return R.string.more_art;
            case R.drawable.ic_message:
                return R.string.message_text;
            case R.drawable.scanbtn:
                return R.string.scan_art;
            case R.drawable.ic_confirm:
            case R.drawable.ic_save_work_art:
                return R.string.submit_text;
            case R.drawable.ic_download:
                return R.string.export_art;
            case R.drawable.ic_yunpan_cakan:
                return R.string.work_img_file_text;
            case R.drawable.stop_record:
                return R.string.hand_stop_title;
            case R.drawable.ic_saixuan_20_white:
                return R.string.filter_text;
            case R.drawable.ic_delete_20_white:
                return R.string.delete;
            default:
                return 0;
        }
    }

    /**
     * An icon of the bar whose word (beside it) changes with its image and shows while it shows.
     */
    private static final class Icon extends ImageView {
        /**
         * The label beside this icon in the same row; the constructor wires each Icon to the
         * TextView it adds right after it.
         */
        private final TextView word;

        Icon(Context context, TextView word) {
            super(context);
            this.word = word;
        }

        /**
         * Only setImageResource updates the word; setImageDrawable and the other image setters
         * leave the word as it was.
         */
        @Override
        public void setImageResource(int resId) {
            super.setImageResource(resId);
            int text = wordOf(resId);
            // getText keeps any styling in the string resource.
            word.setText(text == 0 ? null : getContext().getText(text));
            showWord();
        }

        @Override
        public void setVisibility(int visibility) {
            super.setVisibility(visibility);
            showWord();
        }

        /**
         * The word shows only while the icon is VISIBLE and the word has text, so an INVISIBLE or
         * GONE icon hides its word. The null check covers calls that come before the constructor
         * assigns word.
         */
        private void showWord() {
            if (word != null) {
                word.setVisibility(getVisibility() == VISIBLE && word.length() > 0 ? VISIBLE : GONE);
            }
        }
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the row's click handler, so the OnTitleClickListener no longer hears left clicks.
     * Passing null leaves the row with no handler, so neither listener hears them.
     */
    public void setOnLeftClickListener(OnButtonClickListener l) {
        llLeft.setOnClickListener(l == null ? null : (View v) -> l.onClick(ivLeft, mvLeft, tvLeft));
    }

    /**
     * Works like setOnLeftClickListener, but for the right row and its onRightClick.
     */
    public void setOnRightClickListener(OnButtonClickListener l) {
        llRight.setOnClickListener(l == null ? null : (View v) -> l.onClick(ivRight, mvRight, tvRight));
    }

    public LinearLayout getLlLeft() {
        return llLeft;
    }

    public LinearLayout getLlRight() {
        return llRight;
    }

    /**
     * Returns the Icon, so calling setImageResource through it also updates the word beside it.
     */
    public ImageView getIvRight() {
        return ivRight;
    }

    public TextView getTvRight() {
        return tvRight;
    }

    public MarkView getMvRight() {
        return mvRight;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    /**
     * Clicks on the left button, the title and the right button.
     */
    public interface OnTitleClickListener {
        void onLeftClick(ImageView ivLeft, MarkView mvLeft, TextView tvLeft);

        void onTitleClick(TextView tvTitle);

        void onRightClick(ImageView ivRight, MarkView mvRight, TextView tvRight);
    }

    /**
     * Adds nothing, so an implementation must still provide all three methods.
     */
    public interface OnTitleClick extends OnTitleClickListener {
    }

    /**
     * Left and right button clicks; the title click may be overridden.
     */
    public interface OnLeftRightClickListener extends OnTitleClickListener {
        @Override
        default void onTitleClick(TextView tvTitle) {
        }
    }

    public interface OnButtonClickListener {
        /**
         * Receives the clicked row's icon, badge and text, in that order.
         */
        void onClick(ImageView iv, MarkView mv, TextView tv);
    }
}
