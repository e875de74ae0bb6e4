/*
 * Holds the app's custom permission name strings, one for JPush messages and one for receiving
 * MiPush messages.
 */
package com.norbeza.adeecar;

public final class Manifest {

    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "com.norbeza.adeecar.permission.JPUSH_MESSAGE";
        public static final java.lang.String MIPUSH_RECEIVE = "com.norbeza.adeecar.permission.MIPUSH_RECEIVE";
    }
}
