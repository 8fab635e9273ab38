/*
 * Holds this app's custom permission name as a compile-time string constant.
 */
package com.zalmeno.irishsportscouncil;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.zalmeno.irishsportscouncil.permission.C2D_MESSAGE";
    }
}
