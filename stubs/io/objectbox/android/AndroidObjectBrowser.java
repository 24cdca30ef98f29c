// Stand-in for ObjectBox's AndroidObjectBrowser. The in-memory store has no browser:
// start reports that none was started.
package io.objectbox.android;

import io.objectbox.BoxStore;

public class AndroidObjectBrowser {

    public AndroidObjectBrowser(BoxStore boxStore) {
    }

    public boolean start(Object context) {
        return false;
    }
}
