// Stand-in for PhotoPreview's IFindThumbnailView (sf.a_2 in the callers): the thumbnail a preview
// page opens from (the stand-in does not animate from it).
package sf;

import android.view.View;

public interface a_2 {

    View findView(int index);
}
