/*
 * Null-safe equality: two nulls match, a null never matches a non-null, and otherwise the first
 * argument's equals decides.
 */
package com.gardera.nameartmaker.utils;

public class ObjectsUtils {
    public static boolean equals(Object original, Object another){
        return original == null ? another == null : original.equals(another);
    }
}
