// Stand-in for PhotoPreview's IImageLoader under the name the callers use: loads one item into
// the preview's image view. The same as the sf.b_2 stand-in.
package preview;

public interface ImageLoader extends sf.b_2 {
}
