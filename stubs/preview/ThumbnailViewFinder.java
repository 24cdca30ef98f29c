// Stand-in for PhotoPreview's IFindThumbnailView under the name the callers use: the thumbnail a
// preview page opens from (the stand-in does not animate from it).
package preview;

import android.view.View;

public interface ThumbnailViewFinder {

    View findView(int index);
}
