/*
 * Carries no fields, so only the type itself is of use.
 */
package com.belnoria.xiaozhuge.data.api.entity;

import java.io.Serializable;

public class AddReceiveReturnEntity implements Serializable {
}
