/*
 * Holds the fully qualified name string of the app's C2D_MESSAGE permission.
 */
package com.zenbevel.zenbevel;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zenbevel.zenbevel.permission.C2D_MESSAGE";
    }
}
