/* Replacement for the authentication SDK's array helper (the SDK cannot be had here). */
package com.hidglobal.ia.activcastle.util;

public final class Arrays {

    private Arrays() {
    }

    /** Overwrites every element, so that secrets do not stay in memory. */
    public static void fill(char[] array, char value) {
        java.util.Arrays.fill(array, value);
    }
}
