// Stand-in for EasyFloat's SidePattern: where a floating window settles after a drag (DEFAULT
// stays where dropped; RESULT_HORIZONTAL moves to the nearer of the left and right edges when
// the drag ends).
package com.lzf.easyfloat.enums;

public enum SidePattern {
    DEFAULT,
    RESULT_HORIZONTAL
}
