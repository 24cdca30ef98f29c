// Stand-in for ExoPlayer's Util (as subtitle.CueTimeline names it): searches in sorted arrays.
package media;

public final class MediaUtil {

    private MediaUtil() {
    }

    /**
     * Index of the first element of the sorted array greater than value (inclusive: greater or
     * equal); array.length when there is none, or array.length - 1 when stayInBounds is set.
     */
    public static int binarySearchCeil(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        int low = 0;
        int high = array.length;
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (array[mid] < value || (!inclusive && array[mid] == value)) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        return stayInBounds ? Math.min(array.length - 1, low) : low;
    }
}
