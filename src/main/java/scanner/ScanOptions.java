/*
 * Holds the scan screen's settings as a chainable builder: each setter stores one field and
 * returns this, and the set-prefixed names forward to the short ones. A new instance shows the
 * album button and the torch button, uses scanType 0 and has an empty scanTypes array. The Parcel
 * constructor and writeToParcel must handle the same fields in the same order, and CREATOR
 * rebuilds the object from the Intent on the scan screen's side.
 */
package scanner;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the scan screen shows and reads: title, hint, the album button, the code types, the
 * torch. It travels to the scan screen in the Intent.
 */
public class ScanOptions implements Parcelable {

    private String title;
    private String hint;
    private boolean useAlbum = true;
    private boolean imgScanFailedBack;
    private String imgScanFailedHint;
    private boolean turnOnLight;
    private boolean showLightButton = true;
    /** 0: every code type. */
    private int scanType;
    /**
     * Starts empty rather than null, so a fresh instance writes a zero-length array and
     * createIntArray reads an empty array back.
     */
    private int[] scanTypes = new int[0];

    public static ScanOptions create() {
        return new ScanOptions();
    }

    public ScanOptions() {
    }

    public ScanOptions title(String title) {
        this.title = title;
        return this;
    }

    public ScanOptions setTitle(String title) {
        return title(title);
    }

    public ScanOptions hint(String hint) {
        this.hint = hint;
        return this;
    }

    public ScanOptions setHint(String hint) {
        return hint(hint);
    }

    public ScanOptions showAlbum(boolean useAlbum) {
        this.useAlbum = useAlbum;
        return this;
    }

    public ScanOptions setUseAlbum(boolean useAlbum) {
        return showAlbum(useAlbum);
    }

    /** Whether a picture that yields no code leaves the scan (with nothing read). */
    public ScanOptions setImgScanFailedBack(boolean imgScanFailedBack) {
        this.imgScanFailedBack = imgScanFailedBack;
        return this;
    }

    public ScanOptions setImgScanFailedHint(String imgScanFailedHint) {
        this.imgScanFailedHint = imgScanFailedHint;
        return this;
    }

    public ScanOptions setTurnOnLight(boolean turnOnLight) {
        this.turnOnLight = turnOnLight;
        return this;
    }

    public ScanOptions setShowLightButton(boolean showLightButton) {
        this.showLightButton = showLightButton;
        return this;
    }

    public ScanOptions scanType(int scanType) {
        this.scanType = scanType;
        return this;
    }

    /** The first code type, and further ones. */
    public ScanOptions setScanTypes(int scanType, int... scanTypes) {
        this.scanType = scanType;
        // An explicit null passed as the varargs becomes an empty array, so the field stays
        // non-null.
        this.scanTypes = scanTypes == null ? new int[0] : scanTypes;
        return this;
    }

    /**
     * Reads the fields in exactly the order and widths writeToParcel writes them; a field added to
     * only one side, or in a different position, shifts every later read onto the wrong bytes.
     */
    protected ScanOptions(Parcel in) {
        title = in.readString();
        hint = in.readString();
        // Booleans travel as one byte each, written as 1 or 0; any nonzero byte reads back as
        // true.
        useAlbum = in.readByte() != 0;
        imgScanFailedBack = in.readByte() != 0;
        imgScanFailedHint = in.readString();
        turnOnLight = in.readByte() != 0;
        showLightButton = in.readByte() != 0;
        scanType = in.readInt();
        scanTypes = in.createIntArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(hint);
        dest.writeByte((byte) (useAlbum ? 1 : 0));
        dest.writeByte((byte) (imgScanFailedBack ? 1 : 0));
        dest.writeString(imgScanFailedHint);
        dest.writeByte((byte) (turnOnLight ? 1 : 0));
        dest.writeByte((byte) (showLightButton ? 1 : 0));
        dest.writeInt(scanType);
        dest.writeIntArray(scanTypes);
    }

    @Override
    public int describeContents() {
        // Nothing in the contents is a file descriptor, so no flags are reported.
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild ScanOptions, or an
     * array of them, from a Parcel.
     */
    public static final Creator<ScanOptions> CREATOR = new Creator<ScanOptions>() {
        @Override
        public ScanOptions createFromParcel(Parcel in) {
            return new ScanOptions(in);
        }

        @Override
        public ScanOptions[] newArray(int size) {
            return new ScanOptions[size];
        }
    };
}
