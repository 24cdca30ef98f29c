/*
 * Source-only annotation with no members, dropped after compilation.
 */
package com.belnoria.xiaozhuge.ui.act.filedisplay;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@interface VerticalFastScroller$State {
}
