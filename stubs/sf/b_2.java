// Stand-in for PhotoPreview's IImageLoader (sf.b_2 in the callers): loads one item into the
// preview's image view.
package sf;

import android.widget.ImageView;

public interface b_2 {

    void onLoadImage(int position, Object item, ImageView imageView);
}
