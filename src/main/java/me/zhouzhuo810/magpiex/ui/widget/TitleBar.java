package me.zhouzhuo810.magpiex.ui.widget;
public class TitleBar extends android.widget.LinearLayout {
    public TitleBar(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
