// Stand-in for AndroidUtilCode (com.blankj.utilcode.util): the served versions need android.arch; only the members the app calls.
package com.blankj.utilcode.util;

public final class ArrayUtils {

    private ArrayUtils() {
    }

    /** Index of the first element equal to value, or -1. */
    public static int indexOf(int[] array, int value) {
        if (array == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }
}
