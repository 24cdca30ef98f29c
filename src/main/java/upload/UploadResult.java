/*
 * The outcome of uploading one list: two mutable lists that UploadBatch fills, and the getters
 * return the live lists, not copies.
 */
package upload;

import androidx.annotation.NonNull;

import com.belnoria.base.uri.Uri;

import java.util.ArrayList;
import java.util.List;

public class UploadResult {
    private final List<Uri> succeededUris = new ArrayList<>();
    private final List<Uri> failedUris = new ArrayList<>();

    @NonNull
    public List<Uri> getFailedUris() {
        return failedUris;
    }

    @NonNull
    public List<Uri> getSucceededUris() {
        return succeededUris;
    }
}
