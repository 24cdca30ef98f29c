// Stand-in for PhotoPreview's IFindThumbnailView under the name the callers use: the thumbnail a
// preview page opens from. The same as the sf.a_2 stand-in.
package preview;

public interface ThumbnailViewFinder extends sf.a_2 {
}
