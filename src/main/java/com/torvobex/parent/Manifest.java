/*
 * Holds two custom permission names, each prefixed with this app's package, as string constants.
 */
package com.torvobex.parent;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.torvobex.parent.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.torvobex.parent.permission.MAPS_RECEIVE";
    }
}
