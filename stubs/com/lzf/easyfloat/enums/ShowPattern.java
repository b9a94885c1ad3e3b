// Stand-in for EasyFloat 1.x (com.lzf.easyfloat): not served by any registry; only the members the app calls.
package com.lzf.easyfloat.enums;

/** When a float is visible: only over its activity, while the app is in front, while it is not, or always. */
public enum ShowPattern {
    CURRENT_ACTIVITY, FOREGROUND, BACKGROUND, ALL_TIME
}
