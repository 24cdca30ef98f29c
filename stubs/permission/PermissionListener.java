// Stand-in for XXPermissions' OnPermissionCallback under the name the callers use: told which of
// the asked permissions were granted (and whether all were) and which denied (and whether for
// good). It is the m5.k_2 stand-in's callback, so both request paths can deliver to it.
package permission;

import m5.k_2;

public interface PermissionListener extends k_2 {
}
