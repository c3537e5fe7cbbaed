/*
 * Declares the app's custom permission name as a string constant.
 */
package net.calririo;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="net.calririo.permission.JPUSH_MESSAGE";
    }
}
