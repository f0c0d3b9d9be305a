/*
 * Groups two custom permission name strings as constants in a nested permission class.
 */
package com.priralor.app.mpos;

public final class Manifest {
    public static final class permission {
		public static final String SENDMAIL="oem.permission.SENDMAIL";
        public static final String mpos ="getui.permission.GetuiService.com.priralor.app.mpos";
    }
}
