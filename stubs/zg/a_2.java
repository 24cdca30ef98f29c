// Stand-in for ObjectBox's AndroidObjectBrowser (a = start). The in-memory store has no browser:
// start reports that none was started.
package zg;

import io.objectbox.BoxStore;

public class a_2 {

    public a_2(BoxStore boxStore) {
    }

    public boolean a(Object context) {
        return false;
    }
}
