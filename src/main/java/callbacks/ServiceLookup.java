/*
 * Returns the RegistryEntry list matching a given service type.
 */
package callbacks;

import java.util.List;

import registry.RegistryEntry;

public interface ServiceLookup {
    List<RegistryEntry> findByType(Class<?> serviceType);
}
