/*
 * Shows image paths or urls in a grid of four columns. The adapter reads the images list and the
 * flags directly, so every setter and every change to the list calls notifyDataSetChanged and all
 * cells are bound again. Each cell is a FrameLayout built in code, with the image, a plus sign and
 * a delete mark as children 0, 1 and 2. Binding turns the cell into either the add cell or an
 * image cell. loadImage tries this box's own loader first, then the global loader for http urls,
 * and otherwise decodes the path through the content resolver.
 */
package me.zhouzhuo.zzimagebox;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.base.uri.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of images (paths or urls), with an add cell at the end while addable and a delete mark on
 * each image while deletable. Taps reach the {@link OnImageClickListener}. The image of a cell has
 * the id {@code iv_pic}.
 */
public class ZzImageBox extends RecyclerView {

    /**
     * Used both as the grid's span count and as the divisor for the cell height.
     */
    private static final int COLUMNS = 4;

    /**
     * Static, so one loader is shared by every box.
     */
    private static OnlineImageLoader globalOnlineImageLoader;

    private final List<String> images = new ArrayList<>();
    private final BoxAdapter adapter = new BoxAdapter();
    /**
     * True by default, so a new box with no images shows only the add cell.
     */
    private boolean addable = true;
    private boolean deletable = true;
    private int imagePadding;
    private OnImageClickListener listener;
    private ImageLoader imageLoader;

    public ZzImageBox(@NonNull Context context) {
        this(context, null);
    }

    public ZzImageBox(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZzImageBox(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutManager(new GridLayoutManager(context, COLUMNS));
        setNestedScrollingEnabled(false);
        setAdapter(adapter);
    }

    /**
     * Loads the online images (urls) of every box that has no loader of its own.
     */
    public static void setGlobalOnLineImageLoader(OnlineImageLoader loader) {
        globalOnlineImageLoader = loader;
    }

    /**
     * Rebinds the cells, so the images already shown are loaded again with the new loader.
     */
    public void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
        adapter.notifyDataSetChanged();
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public void setImagePadding(int padding) {
        imagePadding = padding;
        adapter.notifyDataSetChanged();
    }

    public void setAddable(boolean addable) {
        this.addable = addable;
        adapter.notifyDataSetChanged();
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
        adapter.notifyDataSetChanged();
    }

    public void addImage(String path) {
        images.add(path);
        adapter.notifyDataSetChanged();
    }

    /**
     * A position out of range is ignored and nothing is rebound.
     */
    public void removeImage(int position) {
        if (position >= 0 && position < images.size()) {
            images.remove(position);
            adapter.notifyDataSetChanged();
        }
    }

    public void removeAllImages() {
        images.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns a copy, so changing it does not change the box.
     */
    public List<String> getAllImages() {
        return new ArrayList<>(images);
    }

    /**
     * The number of images.
     */
    public int getCount() {
        return images.size();
    }

    /**
     * Passes size, the cell height, as both the width and the height to this box's own loader; the
     * global loader gets 0 for both of its drawable arguments.
     */
    private void loadImage(ImageView iv, String path, int size) {
        if (imageLoader != null) {
            imageLoader.load(getContext(), iv, path, size, size);
        } else if (path != null && path.startsWith("http")) {
            if (globalOnlineImageLoader != null) {
                globalOnlineImageLoader.load(getContext(), iv, path, 0, 0);
            }
        } else if (path != null) {
            android.net.Uri uri = path.contains("://") ? android.net.Uri.parse(path) : android.net.Uri.fromFile(new java.io.File(path));
            try (java.io.InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                iv.setImageBitmap(android.graphics.BitmapFactory.decodeStream(in));
            } catch (java.io.IOException | SecurityException e) {
                iv.setImageDrawable(null);
            }
        }
    }

    private class BoxAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            // Example: 3 images with addable on give 4 items, and index 3 is the add cell.
            return images.size() + (addable ? 1 : 0);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            // Cell height is a quarter of the box's width: 1080 px gives 270. Before layout the
            // width is 0, so the height falls back to WRAP_CONTENT, and holders made then keep
            // that height when they are reused.
            int size = parent.getWidth() > 0 ? parent.getWidth() / COLUMNS : ViewGroup.LayoutParams.WRAP_CONTENT;
            FrameLayout cell = new FrameLayout(context);
            cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            ImageView iv = new ImageView(context);
            // The id is looked up by name at run time; getIdentifier returns 0 when the app has no
            // id called iv_pic.
            iv.setId(getResources().getIdentifier("iv_pic", "id", context.getPackageName()));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(iv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            TextView add = new TextView(context);
            add.setText("+");
            add.setGravity(Gravity.CENTER);
            add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            add.setTextColor(Color.GRAY);
            cell.addView(add, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            TextView delete = new TextView(context);
            // The × sign used as the delete mark.
            delete.setText("\u00D7");
            delete.setTextColor(Color.RED);
            delete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            cell.addView(delete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            FrameLayout cell = (FrameLayout) holder.itemView;
            // These indices match the order in which onCreateViewHolder adds the children;
            // changing that order breaks binding.
            ImageView iv = (ImageView) cell.getChildAt(0);
            View add = cell.getChildAt(1);
            View delete = cell.getChildAt(2);
            // Each side gets half the padding, so two neighbouring cells together leave the full
            // gap: 16 gives 8 on each side and 16 between cells.
            cell.setPadding(imagePadding / 2, imagePadding / 2, imagePadding / 2, imagePadding / 2);
            // Only the add cell has a position at or past the last image.
            if (position >= images.size()) {
                // Clears any image left in a recycled holder.
                iv.setImageDrawable(null);
                add.setVisibility(VISIBLE);
                delete.setVisibility(GONE);
                // The listener is read when the tap happens, so a listener set after binding still
                // receives it.
                cell.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onAddClick();
                        listener.onAddImageClick();
                        listener.onImageReleased();
                    }
                });
                return;
            }
            String path = images.get(position);
            add.setVisibility(GONE);
            delete.setVisibility(deletable ? VISIBLE : GONE);
            // The height can be WRAP_CONTENT (-2) when the holder was created before layout.
            loadImage(iv, path, cell.getLayoutParams().height);
            cell.setOnClickListener(v -> {
                // The position is read when the tap happens, not at binding, because a removal can
                // shift positions; the range check skips a holder that is no longer shown.
                int pos = holder.getBindingAdapterPosition();
                if (listener != null && pos >= 0 && pos < images.size()) {
                    listener.onImageTappedWithView(pos, Uri.parse(images.get(pos)), iv);
                }
            });
            delete.setOnClickListener(v -> {
                int pos = holder.getBindingAdapterPosition();
                if (listener != null && pos >= 0 && pos < images.size()) {
                    Uri uri = Uri.parse(images.get(pos));
                    // The box does not remove the image itself; the listener has to call
                    // removeImage to do so.
                    listener.onDeleteClick(pos, uri);
                    listener.onImageLoaded(pos, uri);
                }
            });
        }
    }

    /**
     * Taps on the box. The add cell reaches onAddClick, onAddImageClick and onImageReleased; an
     * image's delete mark reaches onDeleteClick and onImageLoaded; an image reaches
     * onImageTappedWithView. The box itself adds and removes nothing on a tap.
     */
    public interface OnImageClickListener {
        void onAddClick();

        void onAddImageClick();

        void onImageReleased();

        void onDeleteClick(int position, Uri uri);

        void onImageLoaded(int position, Uri uri);

        void onImageTappedWithView(int position, Uri uri, ImageView imageView);
    }

    public interface ImageLoader {
        void load(Context context, ImageView imageView, String path, int width, int height);
    }

    public interface OnlineImageLoader {
        void load(Context context, ImageView imageView, String url, int errorDrawable, int placeDrawable);
    }
}
