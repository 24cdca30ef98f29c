// Stand-in for PhotoPreview's Config: the loader and the display options of a preview, set by
// subclasses.
package com.wgw.photo.preview;

public class Config {

    public preview.ImageLoader imageLoader;
    public Boolean fullScreen;
    public Boolean openAnimStartHideOrShowStatusBar;
    public int defaultShowPosition;
    public int shapeCornerRadius;
    public int shapeTransformType;
    public java.util.List<?> sources;
}
