/*
 * Holds, as a constant, the name of the app's own JPush message permission.
 */
package com.zenrilor.mhsg;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.zenrilor.mhsg.permission.JPUSH_MESSAGE";
    }
}
