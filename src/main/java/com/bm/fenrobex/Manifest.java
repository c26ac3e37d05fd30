/*
 * Holds three custom permission name strings, each formed from the app package, ".permission." and
 * a suffix.
 */
package com.bm.fenrobex;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.bm.fenrobex.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE="com.bm.fenrobex.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE="com.bm.fenrobex.permission.MIPUSH_RECEIVE";
    }
}
