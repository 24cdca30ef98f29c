// Stand-in for PhotoPreview's IImageLoader under the name the callers use: loads one item into
// the preview's image view.
package preview;

import android.widget.ImageView;

public interface ImageLoader {

    void onLoadImage(int position, Object item, ImageView imageView);
}
