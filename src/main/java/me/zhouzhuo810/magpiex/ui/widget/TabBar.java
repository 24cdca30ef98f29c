/*
 * Builds a fixed row of five equal-width tabs, each a vertical icon over a label, and styles them
 * from the selection index and two icon arrays. The constructor creates the views and reads the
 * labels but applies no icons. Icons appear only once update or setSelection runs. A tap records
 * whether that tab was already selected, selects it, then calls the listener with that tab's
 * views.
 */
package me.zhouzhuo810.magpiex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Bottom bar of five tabs, each an icon over a text (the texts: the layout's
 * {@code android:entries} string array). The selected tab shows its selected icon and the
 * highlight colour; a tap selects it and reaches the listener.
 */
public class TabBar extends LinearLayout {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int TAB_COUNT = 5;

    private final LinearLayout[] lls = new LinearLayout[TAB_COUNT];
    private final ImageView[] ivs = new ImageView[TAB_COUNT];
    private final TextView[] tvs = new TextView[TAB_COUNT];
    private int[] selectedIcons;
    private int[] normalIcons;
    private int selection;
    private OnTabBarClickListener listener;

    public TabBar(Context context) {
        this(context, null);
    }

    public TabBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        CharSequence[] texts = null;
        // Only a resource reference counts: getAttributeResourceValue gives 0 for a literal value
        // or a missing attribute, and then no tab gets a label.
        int entries = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "entries", 0);
        if (entries != 0) {
            texts = getResources().getTextArray(entries);
        }
        for (int i = 0; i < TAB_COUNT; i++) {
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(VERTICAL);
            ll.setGravity(Gravity.CENTER);
            ImageView iv = new ImageView(context);
            TextView tv = new TextView(context);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            tv.setGravity(Gravity.CENTER);
            // An array shorter than five leaves the remaining tabs without text; entries past the
            // fifth are ignored.
            if (texts != null && i < texts.length) {
                tv.setText(texts[i]);
            }
            ll.addView(iv);
            ll.addView(tv);
            // A zero width with weight 1 splits the bar's width equally among the five tabs.
            addView(ll, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            lls[i] = ll;
            ivs[i] = iv;
            tvs[i] = tv;
            final int index = i;
            ll.setOnClickListener(v -> {
                // Read before setSelection changes selection; read afterwards it would always be
                // true.
                boolean wasSelected = selection == index;
                setSelection(index);
                if (listener != null) {
                    listener.onTabClick(ivs[index], tvs[index], index, wasSelected);
                }
            });
        }
    }

    /**
     * Index i of the array is the icon of tab i; like setNormalIcons, this takes effect only on
     * the next update.
     */
    public TabBar setSelectedIcons(int[] icons) {
        selectedIcons = icons;
        return this;
    }

    public TabBar setNormalIcons(int[] icons) {
        normalIcons = icons;
        return this;
    }

    /**
     * Shows the icons and colours of the current selection.
     */
    public TabBar update() {
        for (int i = 0; i < TAB_COUNT; i++) {
            boolean on = i == selection;
            int[] icons = on ? selectedIcons : normalIcons;
            // A missing array, or one too short for this index, leaves that tab's current image
            // untouched.
            if (icons != null && i < icons.length) {
                ivs[i].setImageResource(icons[i]);
            }
            tvs[i].setTextColor(on ? 0xFF2196F3 : 0xFF999999);
        }
        return this;
    }

    /**
     * No range check: an index outside 0 to 4 leaves every tab in the normal style.
     */
    public void setSelection(int index) {
        selection = index;
        update();
    }

    public void setOnTabBarClickListener(OnTabBarClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the tab container so callers can change or hide it; getLl1 to getLl4 do the same for
     * the other positions.
     */
    public LinearLayout getLl0() {
        return lls[0];
    }

    public LinearLayout getLl1() {
        return lls[1];
    }

    public LinearLayout getLl2() {
        return lls[2];
    }

    public LinearLayout getLl3() {
        return lls[3];
    }

    public LinearLayout getLl4() {
        return lls[4];
    }

    public interface OnTabBarClickListener {
        /**
         * @param wasSelected whether the tab was the selected one already
         */
        void onTabClick(ImageView icon, TextView text, int index, boolean wasSelected);
    }
}
