package me.zhouzhuo810.magpiex.ui.widget;
public class Indicator extends android.widget.LinearLayout {
    public Indicator(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
