/*
 * Reports which RegistryEntry was selected.
 */
package callbacks;

import registry.RegistryEntry;

public interface ItemCallback {
    void onSelected(RegistryEntry itm);
}
