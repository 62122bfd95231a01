/*
 * Holds a custom permission name as a string constant, nested under a permission class.
 */
package com.gardera.nameartmaker;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.gardera.nameartmaker.permission.C2D_MESSAGE";
    }
}
