// Stand-in for EasyFloat 1.x (com.lzf.easyfloat): not served by any registry; only the members the app calls.
package com.lzf.easyfloat.enums;

/** Where a float goes after a drag: DEFAULT stays where it was dropped, RESULT_HORIZONTAL moves to the nearer side edge. */
public enum SidePattern {
    DEFAULT, RESULT_HORIZONTAL
}
