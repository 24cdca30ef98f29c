package me.zhouzhuo810.magpiex.ui.adapter;
public abstract class a_2<T> extends androidx.recyclerview.widget.RecyclerView.Adapter<a_2.e_2> {
    public static class e_2 extends androidx.recyclerview.widget.RecyclerView.ViewHolder { public e_2(android.view.View v) { super(v);} }
    public interface c_2 {}
}
