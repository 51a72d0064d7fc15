/*
 * Holds one permission-name string constant, grouped under a nested class.
 */
package ua.selvevel.helicopter;

public final class Manifest {
    public static final class permission {
        /**
         * Compile-time constant: callers inline it, so changing it requires recompiling them.
         */
        public static final String C2D_MESSAGE="ua.sampleauthor.helicopter.permission.C2D_MESSAGE";
    }
}
