/*
 * Linear search of a string array using equals; null entries are skipped, and a null value never
 * matches.
 */
package com.u8.sdk.utils;

public class Arrays {

    /**
     * True when the array holds a string equal to value; a null array holds nothing.
     */
    public static boolean contain(String[] array, String value) {
        if (array == null) {
            return false;
        }
        for (String item : array) {
            if (item != null && item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
