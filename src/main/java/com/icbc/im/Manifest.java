/*
 * Declares the app's custom receive permission name as a string constant.
 */
package com.icbc.im;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE="com.icbc.im.permission.MIPUSH_RECEIVE";
    }
}
