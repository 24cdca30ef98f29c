package me.zhouzhuo810.magpiex.ui.widget;
public class MarkView extends android.widget.LinearLayout {
    public MarkView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
