package me.zhouzhuo810.magpiex.ui.widget;
public class Indicator2 extends android.widget.LinearLayout {
    public Indicator2(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
