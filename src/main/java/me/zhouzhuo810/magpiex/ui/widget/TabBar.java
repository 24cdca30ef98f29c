package me.zhouzhuo810.magpiex.ui.widget;
public class TabBar extends android.widget.LinearLayout {
    public TabBar(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
