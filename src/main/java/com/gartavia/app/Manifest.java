/*
 * Holds one permission name constant, a string that starts with a dot.
 */
package com.gartavia.app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = ".permission.C2D_MESSAGE";

    }

}
