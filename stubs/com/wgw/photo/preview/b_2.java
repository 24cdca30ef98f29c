// Stand-in for PhotoPreview's Config (com.wgw.photo.preview.b_2 in the callers): the loader and
// the display options of a preview, set by subclasses.
package com.wgw.photo.preview;

public class b_2 {

    public sf.b_2 imageLoader;
    public Boolean fullScreen;
    public Boolean openAnimStartHideOrShowStatusBar;
    public int defaultShowPosition;
    public int shapeCornerRadius;
    public int shapeTransformType;
    public java.util.List<?> sources;
}
