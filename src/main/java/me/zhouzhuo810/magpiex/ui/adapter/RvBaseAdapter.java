/*
 * Base for RecyclerView lists: onCreateViewHolder inflates getLayoutId(viewType) into a
 * ViewHolder, and onBindViewHolder wires the row tap and then passes the item at that position to
 * fillData. The item list may be null, which shows no rows; updateAll swaps in a new list and
 * redraws every row. ViewHolder caches the views it finds by id, and its setters return the holder
 * so one fillData call can chain them.
 */
package me.zhouzhuo810.magpiex.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter: each row is the layout {@link #getLayoutId(int)} bound by
 * {@link #fillData(ViewHolder, Object, int)}; a tap on a row reaches the {@link OnItemClickListener} listener.
 */
public abstract class RvBaseAdapter<T> extends RecyclerView.Adapter<RvBaseAdapter.ViewHolder> {

    protected Context context;
    /**
     * Held by reference, not copied: changes made to it by the caller, or through getData, show
     * only after a notify call.
     */
    protected List<T> data;
    private OnItemClickListener onItemClickListener;

    public RvBaseAdapter(Context context, @Nullable List<T> data) {
        this.context = context;
        this.data = data;
    }

    protected abstract int getLayoutId(int viewType);

    protected abstract void fillData(ViewHolder holder, T item, int position);

    public List<T> getData() {
        return data;
    }

    /**
     * Shows the given list instead (null: an empty one).
     */
    public void updateAll(@Nullable List<T> list) {
        data = list == null ? new ArrayList<>() : list;
        // Redraws every row, since no single change is reported.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false: the parent supplies the layout params, and RecyclerView attaches
        // the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The listener is set on every bind and reads the position when the row is tapped, not
        // when it is bound. A row moved since binding reports its current index, and a row being
        // removed gives NO_POSITION, so the tap is ignored.
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, pos);
            }
        });
        // With a null list getItemCount is 0, so no bind happens and data.get is never reached.
        fillData(holder, data.get(position), position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Row holder: finds the row's views by id (cached) and sets them; the setters return the holder
     * for chaining.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Keyed by view id: the first lookup of an id searches the row, and later ones come from
         * here.
         */
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * The row's view.
         */
        public View getConvertView() {
            return itemView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            // Unchecked: asking for the wrong view type fails with ClassCastException where the
            // result is assigned, for example setText on the id of an ImageView.
            return (V) view;
        }

        public ViewHolder setText(int id, CharSequence text) {
            TextView tv = getView(id);
            tv.setText(text);
            return this;
        }

        public ViewHolder setChecked(int id, boolean checked) {
            CompoundButton button = getView(id);
            button.setChecked(checked);
            return this;
        }

        /**
         * Text colour from a colour resource.
         */
        public ViewHolder setTextColorRes(int id, int colorRes) {
            TextView tv = getView(id);
            // The colour resolves against the row's own context and its theme.
            tv.setTextColor(ContextCompat.getColor(itemView.getContext(), colorRes));
            return this;
        }

        /**
         * Background from a drawable or colour resource.
         */
        public ViewHolder setBackgroundResource(int id, int backgroundRes) {
            getView(id).setBackgroundResource(backgroundRes);
            return this;
        }

        /**
         * Shown, or gone (no space kept).
         */
        public ViewHolder setVisible(int id, boolean visible) {
            getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
            return this;
        }

        /**
         * Gone (no space kept) when true, else shown.
         */
        public ViewHolder setGone(int id, boolean gone) {
            // The two setters are opposites: setGone(id, x) does what setVisible(id, !x) does.
            getView(id).setVisibility(gone ? View.GONE : View.VISIBLE);
            return this;
        }

        public ViewHolder setImageResource(int id, int drawableRes) {
            ImageView iv = getView(id);
            iv.setImageResource(drawableRes);
            return this;
        }

        public ViewHolder setOnClickListener(int id, View.OnClickListener listener) {
            getView(id).setOnClickListener(listener);
            return this;
        }
    }
}
