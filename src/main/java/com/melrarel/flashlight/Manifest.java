/*
 * Holds the fully qualified name of the app's C2D_MESSAGE permission.
 */
package com.melrarel.flashlight;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.melrarel.flashlight.permission.C2D_MESSAGE";
    }
}
