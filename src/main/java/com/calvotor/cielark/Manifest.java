/*
 * Holds the app's custom permission name strings as constants for use in code.
 */
package com.calvotor.cielark;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.calvotor.cielark.permission.C2D_MESSAGE";
		public static final String LOCAL_MESSAGE="com.calvotor.cielark.permission.LOCAL_MESSAGE";
    }
}
